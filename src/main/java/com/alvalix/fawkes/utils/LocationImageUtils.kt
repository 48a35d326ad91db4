/*
 * Turns an integer place category id into a pair of drawable resource ids, one small and one
 * large, for the group the id belongs to. Each private enum constant holds a list of
 * GooglePlaceType values together with the two drawables of its group, and those drawables are
 * read from the companion object's fields. resolveIconsForCategory walks the groups in a fixed
 * order. For each group it asks containsCategoryOption whether any listed type has a matching type
 * value, and it builds a CategoryIcons from the first group that matches. An id that no group
 * holds yields -1 for both sizes, so callers must test for that before using either value as a
 * resource.
 */
package com.alvalix.fawkes.utils

import com.alvalix.fawkes.R

/**
 * LocationImageUtils
 *
 * Maps Google place type ids to the small and large drawables of their category.
 */
class LocationImageUtils {

    /**
     * Result of resolveIconsForCategory. Both fields are R.drawable ids, or both are -1 when the
     * id matched no group. Being a data class, two results compare equal when both ids match.
     */
    data class CategoryIcons(val smallDrawable: Int, val largeDrawable: Int)

    /**
     * Groups place types under one icon pair. It is private, so outside code only reaches it
     * through resolveIconsForCategory. The third constructor value is a drawable id just like the
     * second, despite its name. Both are taken from the companion fields when the constants are
     * created.
     */
    private enum class Categories(
        val categoryOptions: List<GooglePlaceType>,
        val associatedSmallDrawable: Int,
        val associatedLargeImage: Int
    ) {
        /**
         * Each type should appear in only one list. resolveIconsForCategory stops at the first
         * group in its own branch order, not in the order of the constants here. A type added to a
         * second list would therefore keep the icons of whichever group that branch order reaches
         * first.
         */
        TRAVEL(
            listOf(
                GooglePlaceType.TYPE_AIRPORT,
                GooglePlaceType.TYPE_LODGING,
                GooglePlaceType.TYPE_CAR_RENTAL,
                GooglePlaceType.TYPE_PARKING,
                GooglePlaceType.TYPE_SUBWAY_STATION,
                GooglePlaceType.TYPE_BUS_STATION,
                GooglePlaceType.TYPE_TAXI_STAND,
                GooglePlaceType.TYPE_TRAIN_STATION,
                GooglePlaceType.TYPE_TRANSIT_STATION
            ), TRAVEL_DRAWABLE_SMALL, TRAVEL_DRAWABLE_LARGE
        ),
        OTHER_ENTERTAINMENT(
            listOf(
                GooglePlaceType.TYPE_BOWLING_ALLEY,
                GooglePlaceType.TYPE_ART_GALLERY,
                GooglePlaceType.TYPE_AQUARIUM
            ), OTHER_ENTERTAINMENT_DRAWABLE_SMALL, OTHER_ENTERTAINMENT_DRAWABLE_LARGE
        ),
        RECREATION(
            listOf(
                GooglePlaceType.TYPE_CAMPGROUND,
                GooglePlaceType.TYPE_RV_PARK,
                GooglePlaceType.TYPE_MUSEUM,
                GooglePlaceType.TYPE_PARK,
                GooglePlaceType.TYPE_ZOO
            ), RECREATION_DRAWABLE_SMALL, RECREATION_DRAWABLE_LARGE
        ),
        SHOPPING(
            listOf(
                GooglePlaceType.TYPE_BICYCLE_STORE,
                GooglePlaceType.TYPE_FURNITURE_STORE,
                GooglePlaceType.TYPE_FLORIST,
                GooglePlaceType.TYPE_CONVENIENCE_STORE,
                GooglePlaceType.TYPE_CLOTHING_STORE,
                GooglePlaceType.TYPE_DEPARTMENT_STORE,
                GooglePlaceType.TYPE_ELECTRONICS_STORE,
                GooglePlaceType.TYPE_HARDWARE_STORE,
                GooglePlaceType.TYPE_HOME_GOODS_STORE,
                GooglePlaceType.TYPE_JEWELRY_STORE,
                GooglePlaceType.TYPE_PET_STORE,
                GooglePlaceType.TYPE_SHOE_STORE,
                GooglePlaceType.TYPE_SHOPPING_MALL,
                GooglePlaceType.TYPE_BOOK_STORE,
                GooglePlaceType.TYPE_CAR_DEALER
            ), SHOPPING_DRAWABLE_SMALL, SHOPPING_DRAWABLE_LARGE
        ),
        OTHER(
            listOf(
                GooglePlaceType.TYPE_CHURCH,
                GooglePlaceType.TYPE_HINDU_TEMPLE,
                GooglePlaceType.TYPE_MOSQUE,
                GooglePlaceType.TYPE_PLACE_OF_WORSHIP,
                GooglePlaceType.TYPE_SYNAGOGUE,
                GooglePlaceType.TYPE_EMBASSY,
                GooglePlaceType.TYPE_CITY_HALL,
                GooglePlaceType.TYPE_SCHOOL,
                GooglePlaceType.TYPE_UNIVERSITY,
                GooglePlaceType.TYPE_HEALTH,
                GooglePlaceType.TYPE_COLLOQUIAL_AREA,
                GooglePlaceType.TYPE_NATURAL_FEATURE,
                GooglePlaceType.TYPE_POLITICAL,
                GooglePlaceType.TYPE_PHARMACY,
                GooglePlaceType.TYPE_CEMETERY,
                GooglePlaceType.TYPE_BEAUTY_SALON,
                GooglePlaceType.TYPE_TRAVEL_AGENCY,
                GooglePlaceType.TYPE_HOSPITAL,
                GooglePlaceType.TYPE_HAIR_CARE,
                GooglePlaceType.TYPE_LAUNDRY
            ), OTHER_DRAWABLE_SMALL, OTHER_DRAWABLE_LARGE
        ),
        NIGHT_LIFE(
            listOf(
                GooglePlaceType.TYPE_CASINO,
                GooglePlaceType.TYPE_NIGHT_CLUB
            ), NIGHT_LIFE_DRAWABLE_SMALL, NIGHT_LIFE_DRAWABLE_LARGE
        ),
        COFFEE(
            listOf(
                GooglePlaceType.TYPE_CAFE
            ), COFFEE_DRAWABLE_SMALL, COFFEE_DRAWABLE_LARGE
        ),
        MOVIES(
            listOf(
                GooglePlaceType.TYPE_MOVIE_RENTAL,
                GooglePlaceType.TYPE_MOVIE_THEATER
            ), MOVIES_DRAWABLE_SMALL, MOVIES_DRAWABLE_LARGE
        ),
        FOOD(
            listOf(
                GooglePlaceType.TYPE_BAKERY,
                GooglePlaceType.TYPE_FOOD,
                GooglePlaceType.TYPE_RESTAURANT,
                GooglePlaceType.TYPE_MEAL_DELIVERY,
                GooglePlaceType.TYPE_MEAL_TAKEAWAY
            ), FOOD_DRAWABLE_SMALL, FOOD_DRAWABLE_LARGE
        ),
        LEISURE_ACTIVITIES(
            listOf(
                GooglePlaceType.TYPE_LIBRARY,
                GooglePlaceType.TYPE_GYM,
                GooglePlaceType.TYPE_SPA
            ), LEISURE_ACTIVITIES_DRAWABLE_SMALL, LEISURE_ACTIVITIES_DRAWABLE_LARGE
        ),
        DRINKS(
            listOf(
                GooglePlaceType.TYPE_LIQUOR_STORE,
                GooglePlaceType.TYPE_BAR
            ), DRINKS_DRAWABLE_SMALL, DRINKS_DRAWABLE_LARGE
        ),
        NEIGHBORHOOD(
            listOf(
                GooglePlaceType.TYPE_COUNTRY,
                GooglePlaceType.TYPE_INTERSECTION,
                GooglePlaceType.TYPE_LOCALITY,
                GooglePlaceType.TYPE_NEIGHBORHOOD,
                GooglePlaceType.TYPE_POINT_OF_INTEREST,
                GooglePlaceType.TYPE_STREET_ADDRESS,
                GooglePlaceType.TYPE_SUBLOCALITY,
                GooglePlaceType.TYPE_SUBLOCALITY_LEVEL_1,
                GooglePlaceType.TYPE_SUBLOCALITY_LEVEL_2,
                GooglePlaceType.TYPE_SUBLOCALITY_LEVEL_3,
                GooglePlaceType.TYPE_SUBLOCALITY_LEVEL_4,
                GooglePlaceType.TYPE_SUBLOCALITY_LEVEL_5
            ), NEIGHBORHOOD_DRAWABLE_SMALL, NEIGHBORHOOD_DRAWABLE_LARGE
        ),
        SPORTS(
            listOf(
                GooglePlaceType.TYPE_STADIUM
            ), SPORTS_DRAWABLE_SMALL, SPORTS_DRAWABLE_LARGE
        ),
        ADVENTURE(
            listOf(
                GooglePlaceType.TYPE_AMUSEMENT_PARK
            ), ADVENTURE_DRAWABLE_SMALL, ADVENTURE_DRAWABLE_LARGE
        )
    }

    /**
     * Holds the fallback value, the drawable ids passed into the enum constants, the matching
     * helper and the public lookup. Callers reach resolveIconsForCategory through the class name,
     * without creating an instance.
     */
    companion object {
        /**
         * Sentinel used for both sizes when the id matches no group. It stands apart from the
         * R.drawable ids below, so a caller can tell a miss from a hit.
         */
        private var NO_IMAGE: Int = -1

        /**
         * Small icons, one per group. Each value is passed to its enum constant as the second
         * constructor argument, so swapping a group's small image means changing only this block.
         */
        private var TRAVEL_DRAWABLE_SMALL: Int = R.drawable.airplane_small
        private var OTHER_ENTERTAINMENT_DRAWABLE_SMALL: Int = R.drawable.bowling_small
        private var RECREATION_DRAWABLE_SMALL: Int = R.drawable.elephant_small
        private var SHOPPING_DRAWABLE_SMALL: Int = R.drawable.shopping_bag_small
        private var OTHER_DRAWABLE_SMALL: Int = R.drawable.worship_small
        private var NIGHT_LIFE_DRAWABLE_SMALL: Int = R.drawable.disco_small
        private var COFFEE_DRAWABLE_SMALL: Int = R.drawable.coffee_small
        private var MOVIES_DRAWABLE_SMALL: Int = R.drawable.movie_small
        private var FOOD_DRAWABLE_SMALL: Int = R.drawable.eat_small
        private var LEISURE_ACTIVITIES_DRAWABLE_SMALL: Int = R.drawable.gym_small
        private var DRINKS_DRAWABLE_SMALL: Int = R.drawable.wine_small
        private var NEIGHBORHOOD_DRAWABLE_SMALL: Int = R.drawable.outdoors_small
        private var SPORTS_DRAWABLE_SMALL: Int = R.drawable.stadium_small
        private var ADVENTURE_DRAWABLE_SMALL: Int = R.drawable.camping_small

        /**
         * Large counterparts, passed as each constant's third argument. Small and large are paired
         * by group; for example, TRAVEL gets airplane_small and airplane_large.
         */
        private var TRAVEL_DRAWABLE_LARGE: Int = R.drawable.airplane_large
        private var OTHER_ENTERTAINMENT_DRAWABLE_LARGE: Int = R.drawable.bowling_large
        private var RECREATION_DRAWABLE_LARGE: Int = R.drawable.elephant_large
        private var SHOPPING_DRAWABLE_LARGE: Int = R.drawable.shopping_bag_large
        private var OTHER_DRAWABLE_LARGE: Int = R.drawable.worship_large
        private var NIGHT_LIFE_DRAWABLE_LARGE: Int = R.drawable.disco_large
        private var COFFEE_DRAWABLE_LARGE: Int = R.drawable.coffee_large
        private var MOVIES_DRAWABLE_LARGE: Int = R.drawable.movie_large
        private var FOOD_DRAWABLE_LARGE: Int = R.drawable.eat_large
        private var LEISURE_ACTIVITIES_DRAWABLE_LARGE: Int = R.drawable.gym_large
        private var DRINKS_DRAWABLE_LARGE: Int = R.drawable.wine_large
        private var NEIGHBORHOOD_DRAWABLE_LARGE: Int = R.drawable.outdoors_large
        private var SPORTS_DRAWABLE_LARGE: Int = R.drawable.stadium_large
        private var ADVENTURE_DRAWABLE_LARGE: Int = R.drawable.camping_large

        /**
         * Reports whether any entry of placeTypes has a type value equal to filter. It compares
         * plain integers rather than enum identity, so callers pass the raw id they received.
         */
        private fun containsCategoryOption(
            filter: Int,
            placeTypes: List<GooglePlaceType>
        ): Boolean {
            // Linear scan that stops at the first hit. The return inside the lambda leaves
            // containsCategoryOption itself, which Kotlin allows because forEach is inline.
            placeTypes.forEach {
                if (it.type == filter) {
                    return true
                }
            }
            // Reached when no entry matched, including when placeTypes is empty.
            return false
        }

        /**
         * Maps categoryId to its group's icons. For an id equal to the type value of
         * GooglePlaceType.TYPE_CAFE, the first branch matches COFFEE and returns
         * CategoryIcons(coffee_small, coffee_large). For an id equal to the type value of
         * TYPE_STADIUM, every branch before SPORTS scans its list and fails, and then SPORTS
         * returns the stadium pair.
         */
        fun resolveIconsForCategory(categoryId: Int) : CategoryIcons {
            // Branches are tried top to bottom and the first true condition wins. A single call
            // may therefore scan several lists, and its cost grows with the number of types listed
            // in the groups checked before the matching one.
            return when {
                containsCategoryOption(categoryId, Categories.COFFEE.categoryOptions) ->  {
                    CategoryIcons(Categories.COFFEE.associatedSmallDrawable, Categories.COFFEE.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.ADVENTURE.categoryOptions) ->  {
                    CategoryIcons(Categories.ADVENTURE.associatedSmallDrawable, Categories.ADVENTURE.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.TRAVEL.categoryOptions) ->  {
                    CategoryIcons(Categories.TRAVEL.associatedSmallDrawable, Categories.TRAVEL.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.OTHER_ENTERTAINMENT.categoryOptions) ->  {
                    CategoryIcons(Categories.OTHER_ENTERTAINMENT.associatedSmallDrawable, Categories.OTHER_ENTERTAINMENT.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.RECREATION.categoryOptions) ->  {
                    CategoryIcons(Categories.RECREATION.associatedSmallDrawable, Categories.RECREATION.associatedLargeImage)
                }
                // Store types, plus car dealers, all resolve to the shopping bag pair.
                containsCategoryOption(categoryId, Categories.SHOPPING.categoryOptions) ->  {
                    CategoryIcons(Categories.SHOPPING.associatedSmallDrawable, Categories.SHOPPING.associatedLargeImage)
                }
                // Worship, civic, school, health and personal service types share the worship
                // pair. This group holds the largest number of entries, so a miss costs the most
                // here.
                containsCategoryOption(categoryId, Categories.OTHER.categoryOptions) ->  {
                    CategoryIcons(Categories.OTHER.associatedSmallDrawable, Categories.OTHER.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.NIGHT_LIFE.categoryOptions) ->  {
                    CategoryIcons(Categories.NIGHT_LIFE.associatedSmallDrawable, Categories.NIGHT_LIFE.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.COFFEE.categoryOptions) ->  {
                    CategoryIcons(Categories.COFFEE.associatedSmallDrawable, Categories.COFFEE.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.MOVIES.categoryOptions) ->  {
                    CategoryIcons(Categories.MOVIES.associatedSmallDrawable, Categories.MOVIES.associatedLargeImage)
                }
                // Bakeries, restaurants and delivery or takeaway types all resolve to the eat
                // pair. Cafes never reach this branch because the COFFEE branch comes first.
                containsCategoryOption(categoryId, Categories.FOOD.categoryOptions) ->  {
                    CategoryIcons(Categories.FOOD.associatedSmallDrawable, Categories.FOOD.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.LEISURE_ACTIVITIES.categoryOptions) ->  {
                    CategoryIcons(Categories.LEISURE_ACTIVITIES.associatedSmallDrawable, Categories.LEISURE_ACTIVITIES.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.DRINKS.categoryOptions) ->  {
                    CategoryIcons(Categories.DRINKS.associatedSmallDrawable, Categories.DRINKS.associatedLargeImage)
                }
                // Address-like and area types resolve to the outdoors pair. These include country,
                // locality, street address and each sublocality level from 1 to 5.
                containsCategoryOption(categoryId, Categories.NEIGHBORHOOD.categoryOptions) ->  {
                    CategoryIcons(Categories.NEIGHBORHOOD.associatedSmallDrawable, Categories.NEIGHBORHOOD.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.SPORTS.categoryOptions) ->  {
                    CategoryIcons(Categories.SPORTS.associatedSmallDrawable, Categories.SPORTS.associatedLargeImage)
                }
                containsCategoryOption(categoryId, Categories.ADVENTURE.categoryOptions) ->  {
                    CategoryIcons(Categories.ADVENTURE.associatedSmallDrawable, Categories.ADVENTURE.associatedLargeImage)
                }
                else -> {
                    // Reached for any id found in no group, such as a negative or unlisted value.
                    // Both fields are -1, so a caller must check before passing either one to a
                    // resource loader.
                    CategoryIcons(NO_IMAGE, NO_IMAGE)
                }
            }
        }
    }
}

/*
 * Realm-persisted, Gson-mapped display data for a stream entry: curation flag, categories,
 * attribution, text, photos, address, location and timing. equals and hashCode cover the same ten
 * properties, comparing curated with == and the rest through null-safe Objects.equals, and both
 * leave when_ out. toString builds a multi-line dump that passes every property, when_ included,
 * through toIndentedString. Nested objects' own multi-line output then stays indented under their
 * label.
 */
package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

import java.util.Objects

/**
 * DisplayModel
 */
open class DisplayModel : RealmObject() {
    @SerializedName("curated")
    var curated: Boolean? = null
    /**
     * Starts as an empty RealmList, so a fresh instance has no categories rather than null.
     */
    @SerializedName("categories")
    var categories: RealmList<RealmString> = RealmList()
    @SerializedName("attribution")
    var attribution: DisplayModelAttribution? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("photos")
    var photos: RealmList<DisplayModelPhoto> = RealmList()
    @SerializedName("address")
    var address: String? = null
    @SerializedName("geoPoint")
    var geoPoint: DisplayModelGeoPoint? = null
    @SerializedName("geoViewport")
    var geoViewport: DisplayModelGeoViewport? = null
    @SerializedName("userCount")
    var userCount: Int? = null
    /**
     * Named when_ because when is a Kotlin keyword, and SerializedName maps it back to the JSON
     * key when.
     */
    @SerializedName("when")
    var when_: DisplayWhenModel? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        // Class equality was checked above, so this cast and the !! below cannot fail.
        val that = other as DisplayModel?
        return curated == that!!.curated &&
            Objects.equals(this.categories, that.categories) &&
            Objects.equals(this.attribution, that.attribution) &&
            Objects.equals(this.title, that.title) &&
            Objects.equals(this.description, that.description) &&
            Objects.equals(this.photos, that.photos) &&
            Objects.equals(this.address, that.address) &&
            Objects.equals(this.geoPoint, that.geoPoint) &&
            Objects.equals(this.geoViewport, that.geoViewport) &&
            Objects.equals(this.userCount, that.userCount)
    }

    override fun hashCode(): Int {
        return Objects.hash(curated, categories, attribution, title, description, photos, address, geoPoint, geoViewport, userCount)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // For example, a title of "A" yields the line "    title: A" between the opening and
        // closing braces.
        sb.append("class DisplayModel {\n")
        sb.append("    curated: ").append(toIndentedString(curated)).append("\n")
        sb.append("    categories: ").append(toIndentedString(categories)).append("\n")
        sb.append("    attribution: ").append(toIndentedString(attribution)).append("\n")
        sb.append("    title: ").append(toIndentedString(title)).append("\n")
        sb.append("    description: ").append(toIndentedString(description)).append("\n")
        sb.append("    photos: ").append(toIndentedString(photos)).append("\n")
        sb.append("    address: ").append(toIndentedString(address)).append("\n")
        sb.append("    geoPoint: ").append(toIndentedString(geoPoint)).append("\n")
        sb.append("    geoViewport: ").append(toIndentedString(geoViewport)).append("\n")
        sb.append("    userCount: ").append(toIndentedString(userCount)).append("\n")
        sb.append("    when: ").append(toIndentedString(when_)).append("\n")
        sb.append("}")
        return sb.toString()
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private fun toIndentedString(o: Any?): String {
        // For example, a nested value printing "x\ny" becomes "x\n    y", so its later lines line
        // up under the parent field's indent, while null prints as the text null.
        return if (o == null) {
            "null"
        } else o.toString().replace("\n", "\n    ")
    }
}

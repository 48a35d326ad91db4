/*
 * Describes the screens and other states the app can advance to in its analytics services. Each
 * subclass supplies a fixed name and a value, which AnalyticsManager.advanceToState passes
 * together to Leanplum.advanceTo.
 */
package com.alvalix.fawkes.analytics

/**
 * A state that can be advanced to in the analytics services.
 */
sealed class AnalyticsState {

    /**
     * The name is always "Screen" and the value comes from the chosen type, so
     * Screen(ScreenType.WHERE_SEARCH) is reported as "Screen" with "where_search".
     */
    class Screen(screenType: ScreenType) : AnalyticsState() {
        override val stateName = "Screen"
        override val stateValue = screenType.value

        /**
         * Only the value strings are reported, so renaming a constant changes nothing sent, while
         * editing a string changes the reported value.
         */
        enum class ScreenType(val value: String) {
            IDEAS("ideas"),
            CAPTURE("capture"),
            EDIT_IDEA("edit_idea"),
            WHERE_SELECTION("where_selection"),
            WHERE_SEARCH("where_search"),
            WHERE_NEARBY("where_nearby"),
            WHERE_IDEAS("where_ideas"),
            WHERE_MAP_DETAILS("where_map_details"),
            WHEN_SELECTION("when_selection"),
            WHEN_BETWEEN("when_between"),
            WHEN_AFTER("when_after"),
            WHEN_BEFORE("when_before"),
            WHEN_PICK_A_TIME("when_pick_a_time"),
            IMAGE_SEARCH("image_search"),
            IMAGE_CAMERA("image_camera"),
            IMAGE_GALLERY("image_gallery"),
            WHO_SELECTION("who_selection"),
            WHO("who"),
            PLANS("plans"),
            PLAN_SHELL("plan_shell"),
            INBOX("inbox"),
            PROFILE("profile"),
            SETTINGS("settings"),
            INSTABUG("instabug"),
            PROFILE_EDIT("profile_edit"),
            SPLASH_SCREEN("splash_screen"),
            ONBOARDING_PROFILE_BUILDER("onboarding_profile_builder"),
            WAITLIST("waitlist"),
            DISCOVERY("discovery")
        }
    }

    abstract val stateName: String
    abstract val stateValue: String

    /**
     * AnalyticsManager logs this text when advancing to a state fails.
     */
    override fun toString(): String {
        return "AnalyticsState(stateValue='$stateValue', stateName='$stateName')"
    }
}

/*
 * Stores the map area for a display model as its north-east and south-west corners, each a
 * DisplayModelGeoPoint that Realm keeps as a linked object. Equality compares the corners through
 * DisplayModelGeoPoint.equals, so two viewports match when the lat and lon of both corners match.
 */
package com.alvalix.fawkes.api.stream.models

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * The map area that shows a display model, given by two corners.
 */
open class DisplayModelGeoViewport : RealmObject() {
    @SerializedName("northEast")
    var northEast: DisplayModelGeoPoint? = null

    @SerializedName("southWest")
    var southWest: DisplayModelGeoPoint? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DisplayModelGeoViewport
        return northEast == other.northEast && southWest == other.southWest
    }

    override fun hashCode(): Int = java.util.Objects.hash(northEast, southWest)

    override fun toString(): String = "DisplayModelGeoViewport(northEast=$northEast, southWest=$southWest)"
}

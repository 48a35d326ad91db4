package com.alvalix.connectcom.util;

/**
 * Keeps the left half of the circle-cut picture (a group picture made of several members' pictures).
 */
public class LeftHalfMoonTransformation extends CircleSectorTransformation {

    public LeftHalfMoonTransformation() {
        super(0f, 0f, 0.5f, 1f, "left_half_moon");
    }
}

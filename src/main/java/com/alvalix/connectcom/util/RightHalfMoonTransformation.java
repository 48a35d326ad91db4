package com.alvalix.connectcom.util;

/**
 * Keeps the right half of the circle-cut picture (a group picture made of several members' pictures).
 */
public class RightHalfMoonTransformation extends CircleSectorTransformation {

    public RightHalfMoonTransformation() {
        super(0.5f, 0f, 0.5f, 1f, "right_half_moon");
    }
}

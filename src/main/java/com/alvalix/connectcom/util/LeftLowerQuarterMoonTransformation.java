package com.alvalix.connectcom.util;

/**
 * Keeps the lower left quarter of the circle-cut picture (a group picture made of several members' pictures).
 */
public class LeftLowerQuarterMoonTransformation extends CircleSectorTransformation {

    public LeftLowerQuarterMoonTransformation() {
        super(0f, 0.5f, 0.5f, 0.5f, "left_lower_quarter_moon");
    }
}

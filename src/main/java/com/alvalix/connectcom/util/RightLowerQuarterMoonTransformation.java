package com.alvalix.connectcom.util;

/**
 * Keeps the lower right quarter of the circle-cut picture (a group picture made of several members' pictures).
 */
public class RightLowerQuarterMoonTransformation extends CircleSectorTransformation {

    public RightLowerQuarterMoonTransformation() {
        super(0.5f, 0.5f, 0.5f, 0.5f, "right_lower_quarter_moon");
    }
}

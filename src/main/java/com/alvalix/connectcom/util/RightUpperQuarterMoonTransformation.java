package com.alvalix.connectcom.util;

/**
 * Keeps the upper right quarter of the circle-cut picture (a group picture made of several members' pictures).
 */
public class RightUpperQuarterMoonTransformation extends CircleSectorTransformation {

    public RightUpperQuarterMoonTransformation() {
        super(0.5f, 0f, 0.5f, 0.5f, "right_upper_quarter_moon");
    }
}

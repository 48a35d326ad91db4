package com.alvalix.connectcom.util;

/**
 * Keeps the upper left quarter of the circle-cut picture (a group picture made of several members' pictures).
 */
public class LeftUpperQuarterMoonTransformation extends CircleSectorTransformation {

    public LeftUpperQuarterMoonTransformation() {
        super(0f, 0f, 0.5f, 0.5f, "left_upper_quarter_moon");
    }
}

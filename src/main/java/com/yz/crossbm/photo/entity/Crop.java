package com.yz.crossbm.photo.entity;

/**
 * The crop ratio, width to height.
 */
public class Crop {
    private int widthRatio;
    private int heightRatio;

    public int getWidthRatio() {
        return widthRatio;
    }

    public int getHeightRatio() {
        return heightRatio;
    }
}

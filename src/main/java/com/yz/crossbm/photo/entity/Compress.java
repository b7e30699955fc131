package com.yz.crossbm.photo.entity;

/**
 * The largest file size, in the unit ("k" or "m").
 */
public class Compress {
    private int sizeLimit;
    private String unit;

    public int getSizeLimit() {
        return sizeLimit;
    }

    public String getUnit() {
        return unit;
    }
}

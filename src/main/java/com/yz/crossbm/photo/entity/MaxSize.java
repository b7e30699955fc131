package com.yz.crossbm.photo.entity;

/**
 * The largest width and height in pixels.
 */
public class MaxSize {
    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}

package com.yz.crossbm.photo.entity;

/**
 * What a page asks of takePicture and selectPicture: compression, size, crop, format and how many.
 */
public class Photo {
    private Compress compress;
    private MaxSize maxSize;
    private Crop crop;
    private String format;
    private int maxNum;

    public Compress getCompress() {
        return compress;
    }

    public MaxSize getMaxSize() {
        return maxSize;
    }

    public Crop getCrop() {
        return crop;
    }

    public String getFormat() {
        return format;
    }

    public int getMaxNum() {
        return maxNum;
    }
}

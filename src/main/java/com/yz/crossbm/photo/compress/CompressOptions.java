/*
 * Holds the limits that TakePhotoImpl.compress applies: pixel scaling is on by default and needs
 * both a positive width and height, and a max size of 0 means no file-size limit. ofLuban copies
 * all three limits from a LubanOptions. The Builder sets only the max size, so options it creates
 * do no pixel scaling.
 */
package com.yz.crossbm.photo.compress;

import com.yz.crossbm.photo.model.LubanOptions;

import java.io.Serializable;

/** Compression limits of a take or pick: largest width, height and file size (bytes). */
public class CompressOptions implements Serializable {
    private int maxWidth;
    private int maxHeight;
    private int maxSize;
    private boolean pixelCompress = true;

    public static CompressOptions ofLuban(LubanOptions luban) {
        CompressOptions options = new CompressOptions();
        options.maxWidth = luban.getMaxWidth();
        options.maxHeight = luban.getMaxHeight();
        // A unit of "m" multiplies the size by 1024, so a size of 2 becomes 2048; any other unit,
        // null included, keeps the number as given.
        options.maxSize = "m".equalsIgnoreCase(luban.getUnit()) ? luban.getMaxSize() * 1024 : luban.getMaxSize();
        return options;
    }

    public void enablePixelCompress(boolean enable) {
        pixelCompress = enable;
    }

    public boolean isPixelCompress() {
        return pixelCompress;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        /**
         * create returns this same instance each time, so a later setMaxSize call changes options
         * already handed out.
         */
        private final CompressOptions options = new CompressOptions();

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public CompressOptions create() {
            return options;
        }
    }
}

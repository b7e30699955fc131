package com.yz.crossbm.photo.model;

import java.io.Serializable;

/** Compression limits: the largest width and height in pixels and the largest file size. */
public class LubanOptions implements Serializable {
    private int maxWidth;
    private int maxHeight;
    private int maxSize;
    private String unit;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /** In bytes when the unit is "k" or empty; the unit "m" counts it in kilobytes. */
    public int getMaxSize() {
        return maxSize;
    }

    public String getUnit() {
        return unit;
    }

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public Builder setUnit(String unit) {
            options.unit = unit;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}

/*
 * Crop settings are filled only through the nested Builder, which writes straight into one
 * instance and returns that same instance from create. Nothing checks the values: fields left
 * unset stay 0 or null. Calling create twice returns the same object, so setter calls after create
 * still change options already handed out.
 */
package com.yz.crossbm.photo.model;

import java.io.Serializable;

/**
 * How to crop: to an aspect ratio (aspectX:aspectY) or to an output size (outputX x outputY),
 * saved in a format ("png", else JPEG).
 */
public class CropOptions implements Serializable {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private String format;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public String getFormat() {
        return format;
    }

    public static class Builder {
        /**
         * One instance per Builder; each setter changes it and returns the builder so calls chain.
         */
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setFormat(String format) {
            options.format = format;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}

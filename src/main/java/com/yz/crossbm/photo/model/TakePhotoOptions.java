/*
 * Carries one flag, set through the nested Builder, which fills a single instance and returns that
 * same instance from create. A flag that is never set stays false, so no upright turning is asked
 * for.
 */
package com.yz.crossbm.photo.model;

import java.io.Serializable;

/** Whether a photo taken sideways is turned upright. */
public class TakePhotoOptions implements Serializable {
    private boolean correctImage;

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}

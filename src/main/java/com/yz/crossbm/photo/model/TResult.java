/*
 * Wraps a list of pictures. of builds a one-item list, or an empty list for null, so getImage then
 * returns null instead of failing. PermissionManager's failure reports pass TResult.of(null).
 */
package com.yz.crossbm.photo.model;

import java.util.ArrayList;
import java.util.List;

/** The pictures one take or pick gave. */
public class TResult {
    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images;
    }

    public static TResult of(TImage image) {
        List<TImage> images = new ArrayList<>();
        if (image != null) {
            images.add(image);
        }
        return new TResult(images);
    }

    public List<TImage> getImages() {
        return images;
    }

    /** The first picture, or null. */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    @Override
    public String toString() {
        return "TResult{images=" + images + "}";
    }
}

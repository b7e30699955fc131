package com.yz.crossbm.photo.model;

/** One picture: the file as taken or picked, and its compressed copy (null when not compressed). */
public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    @Override
    public String toString() {
        return "TImage{originalPath='" + originalPath + "', compressPath='" + compressPath + "'}";
    }
}

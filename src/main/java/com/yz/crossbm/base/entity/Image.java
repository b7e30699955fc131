/*
 * Serializable holder of a list of photo file paths and the index of the current photo; it exposes
 * getters only, no setters.
 */
package com.yz.crossbm.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Image implements Serializable {
    /**
     * 当前照片的索引值
     */
    private int current;

    /**
     * 照片文件路径列表
     */
    private ArrayList<String> files;

    public int getCurrent() {
        return current;
    }

    public ArrayList<String> getFiles() {
        return files;
    }
}

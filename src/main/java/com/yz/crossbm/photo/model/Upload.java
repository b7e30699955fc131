package com.yz.crossbm.photo.model;

/**
 * What a page asks of uploadPicture: the address, the picture file and the form fields to send
 * with it.
 */
public class Upload {
    private Object data;
   private String url;
   private String file;

    public Object getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}

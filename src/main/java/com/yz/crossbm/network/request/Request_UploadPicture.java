package com.yz.crossbm.network.request;

/**
 * These fields have no accessors, so only reflective access can read or fill them.
 */
public class Request_UploadPicture {
    private Object data;
   private String url;
   private String file;
}

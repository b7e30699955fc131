package com.yz.crossbm.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    /** The JSON read as the class, or null when it is no such JSON. */
    public static <T> T fromJson2(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

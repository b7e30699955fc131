/*
 * Closes a Closeable, doing nothing for null and swallowing any IOException from close.
 */
package com.yz.crossbm.base.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

/*
 * File helpers: one reads a whole file as text, and the other saves a URL's picture into the
 * shared camera folder through the app's OkHttp client. Both report read and download failures as
 * null instead of throwing.
 */
package com.yz.crossbm.base.util;

import android.os.Environment;

import com.yz.crossbm.network.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFileToString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file also lands here.
            return null;
        }
    }

    /**
     * Downloads a picture into the camera folder and returns its path; null when the download
     * fails. Blocks: call it off the main thread.
     */
    public static String downloadToCamera(String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name is the last path part without query or fragment: .../a/pic.jpg?x=1 gives
        // pic.jpg.
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
        // A URL ending in '/' gives an empty name, so a timestamp name is used; an existing file
        // of the same name is overwritten.
        File file = new File(dir, name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
        Request request = new Request.Builder().url(url).build();
        try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}

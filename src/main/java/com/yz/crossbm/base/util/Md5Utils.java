/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest in 8 KB chunks and then
 * hex-encoding the 16-byte result. A read error or a missing algorithm gives null rather than an
 * exception.
 */
package com.yz.crossbm.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /** The file's MD5 as 32 lower-case hex digits, or null when it can't be read. */
    public static String md5OfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop, and only the first n bytes of
            // the buffer are fresh on each pass.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Masking with 0xff gives a value from 0 to 255, so (byte) -1 prints as ff, and
                // %02x pads 0x0a to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}

/*
 * AES-encrypts a string under a string key, turning both into bytes with the platform default
 * charset.
 */
package com.zennora.config.broadcast.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static byte[] encrypt(String cmdKey, String content) throws Exception {
        return encrypt(cmdKey.getBytes(), content.getBytes());
    }

    public static byte[] encrypt(byte[] key, byte[] src) throws Exception {
        SecretKeySpec sKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, sKey);
        return cipher.doFinal(src);
    }
}

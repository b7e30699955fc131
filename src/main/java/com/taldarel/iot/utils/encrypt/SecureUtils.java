/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 without line breaks. Both methods build the key from the first 24 bytes of
 * the key string and return null when the cipher step throws.
 */
package com.taldarel.iot.utils.encrypt;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SecureUtils {

	private static final String AlgorithmWithMode = "DESede/ECB/PKCS5Padding"; 
	private static final String Algorithm = "DESede";
	
	/**
	 * 取密钥的前24字节
	 */
	private static byte[] hex(String key) {
		// A key shorter than 24 bytes makes arraycopy throw outside any try, so the error reaches
		// the caller. Longer keys are cut, so a 32-character ASCII key uses only its first 24
		// characters.
		byte[] bytes = key.getBytes();
		byte[] in = new byte[24];
		System.arraycopy(bytes, 0, in, 0, 24);
		return in;
	}
	
	/**
	 * 加密数据
	 * @param key 密钥
	 * @param data 需要加密的数据
	 * @return Base64数据
	 */
	public static String encode3Des(String key,String data) {
		byte[] keyv = hex(key);
		// Uses the default charset, as decode3Des does when rebuilding the string, so both ends
		// must share that charset to round-trip text.
		byte[] bytes = data.getBytes();
		try {
			SecretKeySpec secretKey = new SecretKeySpec(keyv, Algorithm);
			Cipher cipher = Cipher.getInstance(AlgorithmWithMode);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return  Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解密数据
	 * @param key 密钥
	 * @param data 需要解密的数据
	 * @return 原始数据
	 */
	public static String decode3Des(String key,String data) {
		byte[] keyv = hex(key);
		// This decode sits outside the try, so malformed Base64 throws to the caller instead of
		// returning null.
		byte[] decode = Base64.decode(data, Base64.NO_WRAP);
		try {
			SecretKeySpec secretKey = new SecretKeySpec(keyv, Algorithm);
			Cipher cipher = Cipher.getInstance(AlgorithmWithMode);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// A wrong key or corrupted ciphertext usually fails padding here, and the catch below
			// turns that into a null result.
			byte[] result = cipher.doFinal(decode);
			
			return new String(result);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}

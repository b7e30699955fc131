/*
 * Copies model files out of the APK assets into a local directory and checks existing copies by
 * MD5. copyAssetIfChanged first loads the shared digest, then either copies unconditionally or
 * compares the file's hash with the expected one for that asset name. computeMd5 depends on that
 * digest having been set by an earlier copyAssetIfChanged call.
 */
package com.yz.crossbm.resource;

import android.content.Context;
import android.content.res.AssetManager;

import com.yz.crossbm.base.util.LoggerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 读取assets文件工具
 */
public final class AssetUtils {
	/**
	 * The first candidate directory is the package name used as a path; if it cannot be created,
	 * the app's external files directory is returned instead.
	 */
	public static String getResourceDir(Context context) {
		String offlineResourceDir = "" + context.getPackageName() + "";
		if (!ensureDir(offlineResourceDir)) {
			offlineResourceDir = context.getExternalFilesDir("").getAbsolutePath();
			if (!ensureDir("")) {
				LoggerHelper.info("offlineResouce failed , error msg  : 文件夹创建失败");
			}
		}
		return offlineResourceDir;
	}

	public static boolean ensureDir(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}

	public static void copyAssetIfChanged(AssetManager assets, String assetName, String filePath, boolean force) throws IOException {
		try {
			digest = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		File file = new File(filePath);
		// With force false and an existing file, the copy happens only when the file's MD5 differs
		// from the expected value chosen for the two known asset names.
		if (!force && file.exists()) {
			if (file.exists()) {
				String md5 = computeMd5(file);
				String md5Inside = "";
				if ("backend_female".equals(assetName)) {
					md5Inside = "";
				} else if ("frontend_model".equals(assetName)) {
					md5Inside = "";
				}
				if (null != md5Inside && !md5Inside.equals(md5)) {
					copyAsset(assets, assetName, filePath);
				}
			}
		} else {
			copyAsset(assets, assetName, filePath);
		}
	}

	public static void copyAsset(AssetManager assets, String assetName, String filePath) throws IOException {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = assets.open(assetName);
			os = new FileOutputStream(filePath);
			// Copies in 1024-byte chunks until read returns -1, overwriting any file already at
			// filePath.
			byte[] buffer = new byte[1024];
			while (true) {
				int length = is.read(buffer, 0, buffer.length);
				if (length < 0) break;
				os.write(buffer, 0, length);
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		}
	}

	private static MessageDigest digest = null;
	private static AssetUtils instance = new AssetUtils();

	private AssetUtils() {
	}

	/**
	 * digest.digest() resets the shared digest so the next call starts fresh; BigInteger with
	 * signum 1 keeps the value positive, and toString(16) drops leading zeros, so the result can
	 * be shorter than 32 characters. Returns null if reading fails.
	 */
	public static String computeMd5(File file) {
		String value = null;
		InputStream in;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer, 0, 1024)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();
			BigInteger bi = new BigInteger(1, digest.digest());
			value = bi.toString(16);
		} catch (IOException e) {
			e.printStackTrace();
			LoggerHelper.info("getFileMD5String : " + e.toString());
		}
		return value;
	}
}

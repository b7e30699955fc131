package com.yz.crossbm.webview.download;

import android.content.Context;
import android.os.Environment;

import com.yz.crossbm.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where the offline web module lives: zips are downloaded to _ZIP_FOLDERPATH and unpacked into
 * DEFAULT_FOLDERPATH; their top folder "h5" holds the pages (_UPZIP_FOLDERPATH), as the copy of
 * the bundled module does.
 */
public class H5DownFileUtils {
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/com.yz.crossbm";
    /** The bundled module, in the app's assets. */
    static final String ASSET_DIR = "h5";
    public static String DEFAULT_FOLDERPATH = ROOT + "/.h5";
    public static String _UPZIP_FOLDERPATH = DEFAULT_FOLDERPATH + "/h5/";
    public static String _ZIP_FOLDERPATH = ROOT + "/.h5zip";

    /** Copies the module bundled in the assets (folder "h5") to _UPZIP_FOLDERPATH. */
    public static void copyAssetsFile(Context context) throws IOException {
        copyAssetTree(context, ASSET_DIR, new File(DEFAULT_FOLDERPATH, ASSET_DIR));
    }

    private static void copyAssetTree(Context context, String asset, File target) throws IOException {
        String[] children = context.getAssets().list(asset);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copyAssetTree(context, asset + "/" + child, new File(target, child));
            }
            return;
        }
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(asset);
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Unpacks the entries of the zip whose names start with prefix ("" for all) into the folder
     * (ending in "/"); false when the zip can't be read.
     */
    public static boolean upZipFile(File zipFile, String folderPath, String prefix) {
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new java.io.FileInputStream(zipFile));
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.getName().startsWith(prefix)) {
                    continue;
                }
                File target = new File(folderPath + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(zip, out);
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(zip);
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}

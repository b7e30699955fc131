/*
 * Wipes stored app data in one call. It empties the cache, files, external cache and database
 * folders, then deletes the downloaded and unpacked web module folders, then empties each
 * preference file without deleting it.
 */
package com.yz.crossbm.webview.download;

import android.content.Context;

import com.yz.crossbm.base.util.PreferenceUtils;

import java.io.File;

/**
 * Wipes what the app has stored: caches, files, databases, the offline web module and the
 * preferences (cleared in place, so later writes still land).
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        clearChildren(context.getCacheDir());
        clearChildren(context.getFilesDir());
        clearChildren(context.getExternalCacheDir());
        // Taking the parent of any database name's path gives the databases folder, even when no
        // database exists yet.
        File databases = context.getDatabasePath("x").getParentFile();
        clearChildren(databases);
        H5DownFileUtils.deleteFile(new File(H5DownFileUtils.DEFAULT_FOLDERPATH));
        H5DownFileUtils.deleteFile(new File(H5DownFileUtils._ZIP_FOLDERPATH));
        context.getSharedPreferences(PreferenceUtils.FILE, Context.MODE_PRIVATE).edit().clear().commit();
        File prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = prefs.list();
        // Each "name.xml" is opened as "name", so "settings.xml" becomes "settings". A missing
        // folder lists null and the loop then does nothing.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(".xml")) {
                context.getSharedPreferences(names[i].substring(0, names[i].length() - 4), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
    }

    /**
     * Removes what a folder holds but keeps the folder itself. A null folder, as the external
     * cache can be, is skipped.
     */
    private static void clearChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            H5DownFileUtils.deleteFile(children[i]);
        }
    }
}

package com.yz.crossbm.photo.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class TImageFiles {
    /** Numbers the files made within one millisecond, so each picture gets its own. */
    private static int count;

    /** A new file under <external storage>/temp/ for a picture to be written to. */
    public static Uri getTempFileUri() {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + "_" + (count++) + ".jpg");
        file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }
}

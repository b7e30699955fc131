/*
 * Every entry goes through one synchronized write, which prints to logcat and then appends a
 * timestamped line to a file named by the day. File output stays off until initLogger finds or
 * creates the log folder.
 */
package com.yz.crossbm.base.util;

import android.util.Log;

import com.com.taldarel.rainbowbridge.command.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger: every entry goes to logcat and, once initLogger has run, to a daily file in
 * the log folder that the heartbeat's log-upload command zips (FileUtils.LOG_PATH).
 */
public class LoggerHelper {
    private static final String TAG = "crossbm";
    /**
     * Null until initLogger succeeds; a failed mkdirs leaves logging to logcat only.
     */
    private static File logDir;

    public static void initLogger() {
        File dir = new File(FileUtils.PATH + FileUtils.LOG_PATH);
        if (dir.isDirectory() || dir.mkdirs()) {
            logDir = dir;
        }
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, TAG, String.format(format, args));
    }

    public static void info(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * Synchronized, so lines from different threads are appended one at a time.
     */
    private static synchronized void write(int level, String tag, String msg) {
        Log.println(level, tag, String.valueOf(msg));
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        // One file per day: FILE_NAME, then yyyyMMdd, then FILE_NAME_SUFFIX.
        File file = new File(logDir, FileUtils.FILE_NAME
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + FileUtils.FILE_NAME_SUFFIX);
        try (FileWriter writer = new FileWriter(file, true)) {
            // The level minus VERBOSE (2) indexes "VDIWE": ERROR (6) gives 4, which is 'E'; only
            // DEBUG, INFO and ERROR reach here.
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + "VDIWE".charAt(level - Log.VERBOSE) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed append is reported to logcat only.
            Log.e(TAG, "log file not written: " + e);
        }
    }
}

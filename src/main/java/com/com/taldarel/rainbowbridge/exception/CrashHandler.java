/*
 * Installs one shared handler as the process-wide default for uncaught exceptions, logs the full
 * stack trace of each crash, then waits three seconds and kills the process. The instance is built
 * eagerly, but nothing is registered until init is called, which remembers the previous default
 * handler before replacing it. The previous handler is used only when the throwable is null, and
 * only if one existed.
 */
package com.com.taldarel.rainbowbridge.exception;

import android.content.Context;

import com.yz.crossbm.base.util.LoggerHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String packageName = "com.example.crosspos";
    private static CrashHandler sInstance = new CrashHandler();
    private static Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private String dateNow;
    private String timeNow;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Captures the old default before installing this one; reversing the two calls would make
     * mDefaultCrashHandler point back at this object, so delegating would recurse.
     */
    public void init(Context ctx) {
        //获取系统默认的UncaughtException处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = ctx;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // handleException returns false only for a null throwable; any non-null crash, or a null
        // one with no previous handler, falls through to the sleep-and-kill branch.
        if (!handleException(ex) && mDefaultCrashHandler != null) {
            //委派给默认处理器
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The process is killed after this pause even if the sleep is interrupted, since
                // the catch only logs.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LoggerHelper.error("error->exception:" + e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        getStackinfo(ex);
        return true;
    }

    /**
     * printStackTrace writes the trace with its causes into an in-memory buffer, which is turned
     * into a String with the platform default charset and logged at error level.
     */
    private String getStackinfo(Throwable ex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(baos);
        ex.printStackTrace(printStream);
        String result = baos.toString();
        LoggerHelper.error("error->exception:" + result);
        return result;
    }
}

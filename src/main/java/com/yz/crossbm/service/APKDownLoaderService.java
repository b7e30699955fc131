package com.yz.crossbm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.yz.crossbm.R;
import com.yz.crossbm.base.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APKDownLoaderService extends Service {

    private Notification notification;
    private NotificationManager notificationManager;
    private Intent launchIntent;
    private PendingIntent contentIntent;
    private Context context;

    public APKDownLoaderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        launchIntent = new Intent();
        contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = "开始下载";
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // 设置通知栏显示内容
        notification = new Notification.Builder(this).setAutoCancel(true).setContentTitle(getString(R.string.app_name)).setContentText("0%").setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis()).setOngoing(true).getNotification();

        notificationManager.notify(0, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            url = intent.getStringExtra("url");
            versionId = intent.getStringExtra("versionid");
            new DownloadThread().start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private final int progressWhat = 11;
    private String url;
    private String apkName;
    private String apkPath;
    private String versionId;
    private boolean cancelled;

    public void download(final Context context, final Handler handler) {
        FileOutputStream out = null;
        InputStream in = null;
        try {
            URL downUrl = new URL(url);

            HttpURLConnection httpConnection = (HttpURLConnection) downUrl.openConnection();
            httpConnection.setConnectTimeout(10 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            int length = httpConnection.getContentLength();
            in = httpConnection.getInputStream();
            String dirPath = null;
            boolean useExternal = false;
            // From 7.0 the installer reads the package through the FileProvider, so it stays in the
            // app's own folder, where no other app can replace it; before 7.0 the installer can only
            // read it from shared storage.
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                dirPath = Environment.getExternalStorageDirectory().getPath();
                useExternal = true;
            } else {
                dirPath = context.getFilesDir().getAbsolutePath();
            }
            final File dirFile = new File(dirPath);
            if (dirFile.exists()) {
                dirFile.delete();
            }
            dirFile.mkdir();

            apkName = "temp.apk";

            apkPath = dirPath + File.separator + apkName;

            out = useExternal ? new FileOutputStream(apkPath) : context.openFileOutput(apkName, MODE_PRIVATE);

            byte[] temp = new byte[1024 * 4];
            int i = 0;
            long total = 0L;
            // last reported progress step, advanced in steps of 5 percent
            int tempProgress = 0;
            while ((i = in.read(temp)) > 0 && !cancelled) {
                out.write(temp, 0, i);
                total += i;
                // Without a content length there is no percentage to report.
                if (length > 0 && (tempProgress == 0 || (int) (100L * total / length) - 5 > tempProgress)) {
                    tempProgress += 5;

                    Message message = new Message();
                    message.getData().putInt("progress", (int) (100L * total / length));
                    message.getData().putInt("currSize", (int) (total / 1024L));
                    message.getData().putInt("totalSize", length / 1024);
                    message.what = progressWhat;
                    handler.sendMessage(message);
                }
            }
            Log.e("lkf", length + "------" + total);
            out.close();
            in.close();
            if (!cancelled) {
                handler.sendEmptyMessage(0);
            } else {
                return;
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(-1);
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }

    }

    class DownloadThread extends Thread {
        public DownloadThread() {
        }

        @Override
        public void run() {
            cancelled = false;
            download(context, handler);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -1: {
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // 设置通知栏显示内容
                    notification = new Notification.Builder(APKDownLoaderService.this).setAutoCancel(true).setContentTitle("下载失败").setContentText("请重新下载")
                            .setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                            .setOngoing(true).getNotification();

                    notificationManager.notify(0, notification);
                    stopSelf();
                    break;
                }
                case 0:
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    final File apkFile = new File(apkPath);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        Uri apkUri = FileProvider.getUriForFile(APKDownLoaderService.this.context, "com.yz.crossbm.provider", apkFile);//在AndroidManifest中的android:authorities值
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    APKDownLoaderService.this.context.startActivity(intent);
                    notificationManager.cancel(0);
                    stopSelf();
                    break;
                case progressWhat:
                    final int progress = msg.getData().getInt("progress");
                    final int currSize = msg.getData().getInt("currSize");
                    final int totalSize = msg.getData().getInt("totalSize");
                    // 设置通知栏显示内容
                    notification = new Notification.Builder(APKDownLoaderService.this).setAutoCancel(true).setContentTitle("正在下载").setContentText(progress + "%")
                            .setContentIntent(contentIntent).setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                            .setOngoing(true).getNotification();
                    notificationManager.notify(0, notification);
                    break;
            }
        }
    };
}

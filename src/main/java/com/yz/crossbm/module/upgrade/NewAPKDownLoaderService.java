/*
 * Downloads an APK from the URL in the start intent, shows its progress in a notification, and
 * when the download succeeds opens the system installer on the saved file. onCreate builds a Fetch
 * instance over OkHttp and registers fetchListener. onStartCommand clears earlier downloads, picks
 * a folder, queues one request to temp.apk and prepares the notification. From then on the
 * listener drives everything, and it also posts each step on EventBus under
 * "event_download_progress": the percentage while running, 1001 on error and 1002 on completion.
 * After either outcome the listener closes Fetch and stops the service.
 */
package com.yz.crossbm.module.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import kotlin.Pair;

import okhttp3.OkHttpClient;

import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;
import com.yz.crossbm.R;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.LoggerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewAPKDownLoaderService extends Service {
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    private Context context;


    private Fetch fetch;
    /**
     * Read from the "url" extra on each start, so a later start replaces the earlier value.
     */
    private String url;
    /**
     * Set in onStartCommand to the path handed to the Request, and read again in onCompleted to
     * build the install URI, so the two must stay the same path.
     */
    String filePath;

    /**
     * Rebuilt from notificationBuilder after every change and posted under id 1, so each post
     * replaces the previous one in the tray.
     */
    Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        // Connect, read and write each time out after 15 seconds, so a stalled transfer fails
        // instead of waiting indefinitely.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .build();

        // Allows up to three concurrent downloads, although this service queues a single request
        // per start.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(new OkHttpDownloader(okHttpClient))
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);

        // Registered once here, and both end callbacks remove it again before closing Fetch.
        fetch.addListener(fetchListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart that delivers a null intent carries no URL, so nothing is queued and no
        // notification is prepared.
        if (intent != null) {
            url = intent.getStringExtra("url");

            // Drops every download Fetch still holds before the new one is queued, so only this
            // request runs.
            fetch.deleteAll();

            List<Request> requests = new ArrayList<>();

            String rootFold;
            // From 7.0 the installer reads the package through the FileProvider, so it stays in the
            // app's own folder, where no other app can replace it; before 7.0 the installer can only
            // read it from shared storage.
            if ((android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                    .getExternalStorageState())) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                rootFold = android.os.Environment.getExternalStorageDirectory()
                        .getPath();
            } else {
                rootFold = context.getFilesDir().getAbsolutePath();
            }
            // Makes sure the chosen root folder is present before Fetch writes into it.
            File file = new File(rootFold);
            if (file.exists()) {
                file.delete();
            }
            file.mkdir();

            // The file name is fixed, so every update lands in the same place; with internal
            // storage the path is the app's files folder followed by /temp.apk.
            filePath = rootFold + File.separator + "temp.apk";
            Request request = new Request(url, filePath);
            request.setPriority(Priority.HIGH);
            // NetworkType.ALL lets the transfer use any connection rather than only unmetered
            // ones.
            request.setNetworkType(NetworkType.ALL);
            requests.add(request);

            // The callback gets one request/error pair per queued request and only logs it; the
            // outcome of the transfer itself is handled by fetchListener.
            fetch.enqueue(requests, new Func<List<Pair<Request, Error>>>() {
                @Override
                public void call(List<Pair<Request, Error>> result) {
                    logPairs(result);
                }

                public void logPairs(List<Pair<Request, Error>> pairs) {
                    LoggerHelper.debug("pairs----- " + pairs);

                }
            });

            // Must run here, because notificationManager and notificationBuilder are only assigned
            // in initNotification and every listener callback uses them.
            initNotification();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Prepares the shared manager and builder with a bar at 0 of 100. It builds the notification
     * but does not post it, so nothing shows until the first onProgress call.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) MyApplication.application.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(MyApplication.application, createNotificationChannel(MyApplication.application));
        notificationBuilder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.icon)
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.application.getResources(), R.mipmap.icon))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:" + "0%")
                .setProgress(100, 0, false);
        notification = notificationBuilder.build();

    }

    /**
     * Returns null below Android 8.0, where the compat builder does not use channels. From 8.0 on
     * it registers a low-importance channel with vibration off and public lock-screen visibility,
     * then returns its id. Registering an id that already exists does not create a second channel,
     * so running this on every start keeps one channel.
     */
    public static String createNotificationChannel(Context context) {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "channelId";
            String channelName = "channelName";
            String channelDescription = "channelDescription";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All three callbacks reuse the shared builder and notification id 1, so progress, failure and
     * completion replace one another in the tray.
     */
    private FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            super.onProgress(download, etaInMilliseconds, downloadedBytesPerSecond);
            LoggerHelper.debug("主页面 Progress: " + download.getProgress());
            // The progress value is a percentage that matches the maximum of 100, so a download at
            // 42 shows the bar at 42 and the text ending in 42%.
            notificationBuilder.setProgress(100, download.getProgress(), false);
            notificationBuilder.setContentText("下载进度:" + download.getProgress() + "%");
            notification = notificationBuilder.build();
            notificationManager.notify(1, notification);

            // Subscribers receive the same 0 to 100 value. The 1001 and 1002 posted below use the
            // same key and lie above that range, which marks the two end states.
            EventBus.getInstance().post("event_download_progress", download.getProgress());

        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            super.onError(download, error, throwable);
            LoggerHelper.debug("Error: " + download.getError().toString());
            EventBus.getInstance().post("event_download_progress", 1001);
            notificationBuilder.setContentTitle("下载失败")
                    .setContentText("请重试...")
                    .setAutoCancel(true);
            notification = notificationBuilder.build();
            notificationManager.notify(1, notification);
            // The null and isClosed checks stop a second end callback from closing Fetch again,
            // and the listener is removed first so no further events reach this service.
            if (fetch != null && !fetch.isClosed()) {
                fetch.removeListener(fetchListener);
                fetch.close();
            }
            // Ends the service; a later update needs a new start, and the new instance's onCreate
            // builds a fresh Fetch.
            NewAPKDownLoaderService.this.stopSelf();
        }

        @Override
        public void onCompleted(Download download) {
            super.onCompleted(download);
            EventBus.getInstance().post("event_download_progress", 1002);
            LoggerHelper.debug("Completed filePath --- onCompleted " + download.getFile());


            if (fetch != null && !fetch.isClosed()) {
                fetch.removeListener(fetchListener);
                fetch.close();
            }
            // Uses the path stored when the request was queued rather than the path the download
            // reports, so it depends on filePath still holding that value.
            final File file = new File(filePath);
            Intent intent1 = new Intent();
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setAction("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // From 7.0 on the file is passed as a content URI from the FileProvider, whose
            // authority must match a provider declared in the manifest, with URI grants so the
            // installer can open it; below 7.0 a plain file URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri contentUri = FileProvider.getUriForFile(context, "com.yz.crossbm.provider", file);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent1.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }else{
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // both branches above set it.
            context.startActivity(intent1);

            // The finished notification carries the same install intent, so the installer can be
            // opened again from the tray if the first one is dismissed; auto-cancel removes the
            // notification after that tap.
            notificationBuilder.setContentTitle("下载完成")
                    .setContentText("点击安装")
                    .setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判断版本大于等于7.0
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, "com.yz.crossbm.provider", file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            PendingIntent contentIntent = PendingIntent.getActivity(NewAPKDownLoaderService.this, 0, intent, 0);
            notification = notificationBuilder.setContentIntent(contentIntent).build();
            notificationManager.notify(1, notification);

            NewAPKDownLoaderService.this.stopSelf();
        }
    };
}

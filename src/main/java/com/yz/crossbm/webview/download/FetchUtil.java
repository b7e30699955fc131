/*
 * Downloads a zip from a URL with the Fetch library over OkHttp, then unpacks it into the H5
 * folder. The file name comes from the last segment of the URL path, and the zip is saved under
 * H5DownFileUtils._ZIP_FOLDERPATH. A listener added after the request is queued handles
 * completion. On completion or error it detaches itself and closes the Fetch instance. After a
 * successful unzip it ends the app's own process.
 */
package com.yz.crossbm.webview.download;

import android.util.Log;

import okhttp3.OkHttpClient;

import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;
import com.yz.crossbm.base.MyApplication;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class FetchUtil {

    public static void downLoadH5zip(final String url) {
        // Connect, read and write each time out after 15 seconds on the HTTP client that the
        // downloader uses.
        OkHttpClient.Builder   builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15,TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        FetchConfiguration fetchConfig = new FetchConfiguration.Builder(MyApplication.application)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(new OkHttpDownloader(builder.build()))
                .build();

        final Fetch fetch = Fetch.Impl.getInstance(fetchConfig);
        fetch.isClosed();
        String fileName = "H5.zip";
        try {
            URL url1 = new URL(url);
            fileName = new File(url1.getFile()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.e("lkf", "------" + fileName);
        final String filePath = H5DownFileUtils._ZIP_FOLDERPATH+"/"+fileName;
        final Request reques  = new Request(url,filePath);
        fetch.enqueue(reques, new Func<Request>() {
            @Override
            public void call(Request result) {
            }
        }, new Func<Error>() {
            @Override
            public void call(Error result) {

            }
        });
        fetch.addListener(new AbstractFetchListener() {
            @Override
            public void onCompleted(Download download) {
                super.onCompleted(download);
                // The listener removes itself and the instance is closed before unzipping, so no
                // further events reach this callback.
                fetch.removeListener(this);
                fetch.close();
                Log.e("lkf",""+filePath);
                // The process is killed only when upZipFile returns true. A failed unzip leaves
                // the app running, and the zip file stays on disk.
                boolean isSuccess = H5DownFileUtils.upZipFile(new File(filePath),H5DownFileUtils.DEFAULT_FOLDERPATH+"/","");
                if(isSuccess){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onError(Download download, Error error, Throwable throwable) {
                super.onError(download, error, throwable);
                fetch.removeListener(this);
                fetch.close();
            }
        });
    }
}

/*
 * Installs the modules on one background thread, one after another: each is downloaded as a zip,
 * unpacked, and its version recorded. A failing module is logged and skipped. The ready flag and
 * the load event follow once every module has been tried.
 */
package com.yz.crossbm.base.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.module.launch.model.H5Module;
import com.yz.crossbm.network.RetrofitClient;
import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.webview.download.H5DownFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the offline web modules the server offers at device login, unpacks each into the
 * module folder and records its version in the preference "h5Module"; then it sets
 * "boolean_h5module" and posts "event_event_load_url", on which the web screens load.
 */
public class H5ModuleLoader {

    public static void downloadAll(final List<H5Module> modules) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (H5Module module : modules) {
                    try {
                        // Each module has its own catch, so one failure leaves the rest to
                        // install.
                        install(module);
                    } catch (IOException | RuntimeException e) {
                        LoggerHelper.error("H5 module " + module.getModel() + " not installed: " + e);
                    }
                }
                // The flag is set and the event posted even when every module failed.
                PreferenceUtils.putBoolean(AppContextHolder.application, "boolean_h5module", true);
                EventBus.getInstance().post("event_event_load_url", "");
            }
        }).start();
    }

    private static void install(H5Module module) throws IOException {
        // The zip is named from model and version, e.g. home-1.2.zip.
        File zip = new File(H5DownFileUtils._ZIP_FOLDERPATH, module.getModel() + "-" + module.getVer() + ".zip");
        // The mkdirs result is not checked; a missing folder shows up as the stream below failing.
        zip.getParentFile().mkdirs();
        Request request = new Request.Builder().url(module.getAddr()).build();
        try (Response response = RetrofitClient.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx reply throws, so the module is logged as not installed.
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // Unpacks into the module folder using the module's prefix; the version is recorded only
        // after this succeeds.
        if (!H5DownFileUtils.upZipFile(zip, H5DownFileUtils.DEFAULT_FOLDERPATH + "/", module.getPrefix())) {
            throw new IOException("can't unpack " + zip);
        }
        String json = PreferenceUtils.getString(AppContextHolder.application, "h5Module", "");
        // An empty preference starts a new map.
        Map<String, String> versions = json.isEmpty() ? new HashMap<String, String>()
                : new Gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        // Replaces any earlier version of the same model and keeps the others.
        versions.put(module.getModel(), module.getVer());
        PreferenceUtils.putString(AppContextHolder.application, "h5Module", new Gson().toJson(versions));
    }
}

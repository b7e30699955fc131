/*
 * Tests the APK upgrade path against files put on the local server. Both downloader services must
 * save the download as temp.apk in the files directory. They must also open an ACTION_VIEW
 * installer whose data uses the com.yz.crossbm.provider authority. NewAPKDownLoaderService also
 * posts values under "event_download_progress" on the EventBus singleton. After an install these
 * include 100 and end with 1002; for a missing file the only value is 1001. DownLoadDialogActivity
 * must show the offered version and start NewAPKDownLoaderService on OK. It must also mirror
 * posted progress in its bar and percentage text.
 */
package com.yz.crossbm.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.upgrade.DownLoadDialogActivity;
import com.yz.crossbm.module.upgrade.NewAPKDownLoaderService;
import com.yz.crossbm.service.APKDownLoaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives 200 × 1024 = 204800 bytes from a Random seeded with 7, so every call yields the same
     * content. Only byte equality with the saved file is checked; the content is never installed.
     */
    private static byte[] apk() {
        byte[] bytes = new byte[200 * 1024];
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    /**
     * Each getNextStartedActivity call consumes one recorded start, so non-VIEW starts are skipped
     * for good. The one-element array lets the lambda store the match. found[0] stays null when no
     * VIEW intent appears within the wait; a caller then fails on its first use of the intent.
     */
    private Intent installer() throws Exception {
        final Intent[] found = new Intent[1];
        Backend.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void apkDownloaderSavesTheFileAndOpensTheInstaller() throws Exception {
        StandInServer server = Backend.server(app);
        byte[] apk = apk();
        String url = server.putFile("crossbm-2.apk", apk);
        Robolectric.buildService(APKDownLoaderService.class,
                new Intent().putExtra("url", url).putExtra("versionid", "2")).create().startCommand(0, 1);
        Intent install = installer();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.yz.crossbm.provider", install.getData().getAuthority());
        File saved = new File(app.getFilesDir(), "temp.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void newDownloaderPostsProgressAndStopsAfterInstalling() throws Exception {
        StandInServer server = Backend.server(app);
        byte[] apk = apk();
        String url = server.putFile("crossbm-3.apk", apk);
        final List<Object> progress = new ArrayList<>();
        // The subscription is made before the service starts so that no early value is missed. It
        // is dropped once the installer shows, because the EventBus instance outlives this test.
        Subscription sub = EventBus.getInstance().asObservable()
                .filter(e -> "event_download_progress".equals(e.key)).subscribe(e -> progress.add(e.value));
        ServiceController<NewAPKDownLoaderService> service = Robolectric.buildService(NewAPKDownLoaderService.class,
                new Intent().putExtra("url", url)).create().startCommand(0, 1);
        Intent install = installer();
        sub.unsubscribe();
        assertEquals("com.yz.crossbm.provider", install.getData().getAuthority());
        // 1002 must be the last value and 100 must appear among the earlier ones.
        assertEquals(1002, progress.get(progress.size() - 1));
        assertTrue(progress.contains(100));
        // The service must have called stopSelf on its own after the download.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "temp.apk").toPath()));
    }

    @Test
    public void upgradeScreenOffersTheVersionAndShowsTheDownloadsProgress() throws Exception {
        AppVersion version = new AppVersion();
        version.setVersion("2.0");
        version.setForceUpdate("false");
        version.setDescription("修复问题|提升速度");
        Intent intent = new Intent(app, DownLoadDialogActivity.class).putExtra("appVersion", version)
                .putExtra("url", "https://app.example/crossbm-2.apk").putExtra("autoLogin", "H5Bridge");
        Activity screen = Robolectric.buildActivity(DownLoadDialogActivity.class, intent).setup().visible().get();
        assertFalse(screen.isFinishing());
        assertEquals("2.0", ((TextView) screen.findViewById(R.id.versionCode)).getText().toString());
        screen.findViewById(R.id.btn_ok).performClick();
        Intent download = null;
        // Drains all recorded service starts and keeps the last one aimed at
        // NewAPKDownLoaderService. If there is none, download stays null and the next assert
        // throws.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            download = NewAPKDownLoaderService.class.getName().equals(i.getComponent().getClassName()) ? i : download;
        }
        assertEquals("https://app.example/crossbm-2.apk", download.getStringExtra("url"));
        // Robolectric only records the start intent and does not run the service, so the progress
        // value is posted by hand.
        EventBus.getInstance().post("event_download_progress", 40);
        // The condition holds at once; the call stands between the post and the checks on the bar
        // and label.
        Backend.await(() -> true);
        assertEquals(40, ((ProgressBar) screen.findViewById(R.id.progress_horizontal)).getProgress());
        assertEquals("40%", ((TextView) screen.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void newDownloaderPostsErrorCodeForAMissingFile() throws Exception {
        StandInServer server = Backend.server(app);
        final List<Object> progress = new ArrayList<>();
        Subscription sub = EventBus.getInstance().asObservable()
                .filter(e -> "event_download_progress".equals(e.key)).subscribe(e -> progress.add(e.value));
        Robolectric.buildService(NewAPKDownLoaderService.class,
                new Intent().putExtra("url", server.url() + "files/none.apk")).create().startCommand(0, 1);
        assertTrue(Backend.await(() -> !progress.isEmpty()));
        sub.unsubscribe();
        // The list must hold exactly one value, 1001, with no progress values before it.
        assertEquals(Arrays.asList((Object) 1001), progress);
    }
}

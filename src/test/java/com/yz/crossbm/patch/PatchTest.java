package com.yz.crossbm.patch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.yz.crossbm.Backend;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.tinker.service.TinkerResultService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import standin.StandInServer;

import com.yz.crossbm.tinker.holder.ApplicationLikeHolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void patchDownloaderSavesThePatchAndPostsItsPath() throws Exception {
        StandInServer server = Backend.server(app);
        byte[] patch = "PK-patch-bytes".getBytes("UTF-8");
        String url = server.putFile("patch_v2.zip", patch);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Event<?>> events = new ArrayList<>();
        Subscription sub = EventBus.getInstance().asObservable().subscribe(events::add);
        new PatchDownloader(activity, url).startDownload();
        assertTrue(Backend.await(() -> !events.isEmpty()));
        sub.unsubscribe();
        assertEquals("event_download_patch_finish", events.get(0).key);
        String path = events.get(0).getValue();
        assertEquals(new File(activity.getFilesDir(), "patch_v2.zip").getPath(), path);
        assertArrayEquals(patch, Files.readAllBytes(new File(path).toPath()));
    }

    private void runResultService() throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(TinkerResultService.class.getName())) {
                Robolectric.buildService(TinkerResultService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("result service not started");
    }

    @Test
    public void appliedPatchAsksToKillTheAppAndEndsItWhenTheScreenGoesOff() throws Exception {
        File patch = new File(app.getFilesDir(), "ok.zip");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write("PK\u0003\u0004".getBytes("ISO-8859-1"));
        }
        TinkerInstaller.onReceiveUpgradePatch(app, patch.getPath());
        runResultService();
        Backend.await(() -> true);
        assertEquals("com.yz.crossbm.killapp", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertFalse(patch.exists());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Backend.await(() -> true);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void failedPatchIsCountedAndReported() throws Exception {
        // A device has one application per process; each test has a new one, so the holder wraps it afresh.
        java.lang.reflect.Field initialized = ApplicationLikeHolder.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        File patch = new File(app.getFilesDir(), "bad.zip");
        Files.write(patch.toPath(), "not a zip".getBytes("UTF-8"));
        final List<Event<?>> events = new ArrayList<>();
        Subscription sub = EventBus.getInstance().asObservable().subscribe(events::add);
        TinkerInstaller.onReceiveUpgradePatch(app, patch.getPath());
        runResultService();
        Backend.await(() -> !events.isEmpty());
        sub.unsubscribe();
        assertEquals("event_check_patch_faile", events.get(0).key);
        assertEquals(1, app.getSharedPreferences("tinker_share_config", Context.MODE_MULTI_PROCESS).getInt("composeFailCount", 0));
        assertTrue(patch.exists());
    }
}

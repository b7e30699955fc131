/*
 * Checks the application's start-up and its crash handling under Robolectric. The first test takes
 * the application Robolectric built and checks what start-up left behind: the default
 * uncaught-exception handler, the first started service, the log directory and an empty imei. It
 * then waits on the StandInServer for a device update whose body carries the alipushId stored in
 * preferences. The second test calls the crash handler directly, then checks that the process was
 * marked killed and that a log file holds the exception message and this test's method name.
 */
package com.yz.crossbm.base;

import android.app.Application;
import android.content.Intent;

import com.com.taldarel.rainbowbridge.command.FileUtils;
import com.com.taldarel.rainbowbridge.exception.CrashHandler;
import com.yz.crossbm.Backend;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.service.AliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startUpInstallsCrashHandlerStartsAliveServiceAndUploadsNewPushIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AliveService.class.getName(), started.getComponent().getClassName());
        assertTrue(new File(FileUtils.PATH + FileUtils.LOG_PATH).isDirectory());
        assertEquals("", MyApplication.imei);

        final StandInServer server = Backend.server(app);
        // The count taken here means the wait below accepts only uploads made after this point,
        // because the server may already hold update requests from earlier.
        final int before = server.received("app/device/update.do").size();
        // Both push channels register in the background; each new id is stored and uploaded.
        assertTrue(Backend.await(() -> server.received("app/device/update.do").size() >= before + 1
                && !PreferenceUtils.getString(app, "alipushId", "").isEmpty()));
        // This is read only after the wait above has seen a non-empty id, so the next wait can
        // require an update body that contains this exact id.
        String alipushId = PreferenceUtils.getString(app, "alipushId", "");
        assertTrue(Backend.await(() -> server.received("app/device/update.do").stream()
                .anyMatch(body -> body.contains(alipushId))));
    }

    @Test
    public void crashHandlerLogsTheStackTraceAndEndsTheProcess() throws Exception {
        // The message is unusual enough that the log scan below can match it without confusing it
        // with other logged text.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-7781"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        File[] logs = new File(FileUtils.PATH + FileUtils.LOG_PATH).listFiles();
        boolean logged = false;
        for (File log : logs) {
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            // OR-ing over every file passes if any one log has both the message and this method's
            // name. The name appears because the exception was created here, so it shows in the
            // logged stack trace.
            logged |= text.contains("boom-7781") && text.contains("crashHandlerLogsTheStackTrace");
        }
        assertTrue(logged);
        // A default handler must still be installed after the crash has been handled.
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() == null);
    }
}

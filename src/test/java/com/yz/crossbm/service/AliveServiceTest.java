/*
 * Tests AliveService under Robolectric against the local server from Backend.server. The first
 * test queues a type-31 command and starts the service. It then waits for a heartbeat that carries
 * the device id, and for a strategy callback that reports the command's id, status 2 and type.
 * Next it pulls the uploaded file's name out of that callback, downloads it through serverFile,
 * and checks the archive holds a log entry. The second test empties DaemonEnv's static binding map
 * first, then checks that a dropped binding and a destroy each start the service again.
 */
package com.yz.crossbm.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.com.taldarel.rainbowbridge.command.FileUtils;
import com.yz.crossbm.Backend;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliveServiceTest {

    @Test
    public void heartbeatCommand31UploadsTheZippedLogsAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final StandInServer server = Backend.server(app);
        LoggerHelper.info("log line for the upload 5521");
        server.queueCommand("cmd-31", 31, "not-a-qiniu-token");
        // Both counts are taken before the service starts, so get(beats) and get(reports) read the
        // first request of this run. For example, with 2 heartbeats already recorded, beats is 2
        // and get(2) is the third one, the first new heartbeat.
        final int beats = server.received("heartbeat/agent.do").size();
        final int reports = server.received("heartbeat/strategy/callback.do").size();

        Robolectric.buildService(AliveService.class).create().startCommand(0, 1);

        // Backend.await gives a boolean, so assertTrue fails the test when the condition does not
        // hold within its wait.
        assertTrue(Backend.await(() -> server.received("heartbeat/agent.do").size() > beats));
        assertTrue(server.received("heartbeat/agent.do").get(beats)
                .contains("\"deviceId\":\"" + NetworkUtils.getDeviceId(app) + "\""));
        // Qiniu refuses the token, so the zip goes to agentUploadFile.do and status 2 is reported.
        assertTrue(Backend.await(() -> server.received("heartbeat/strategy/callback.do").size() > reports));
        String report = server.received("heartbeat/strategy/callback.do").get(reports);
        assertTrue(report, report.contains("\"id\":\"cmd-31\"") && report.contains("\"status\":2")
                && report.contains("\"type\":31"));
        // zipName is the part of the zip path after the PATH and ZIP_PATH prefixes. It is used
        // only as the failure message of assertNotNull.
        String zipName = FileUtils.zipFolder().substring(FileUtils.PATH.length() + FileUtils.ZIP_PATH.length());
        byte[] zip = null;
        // Splitting the callback JSON on double quotes puts each string value in a piece of its
        // own. A piece containing "/files/" is taken as the upload address, and its last path
        // segment is the name fetched. If several pieces match, the last one wins. If none match,
        // zip stays null.
        for (String name : server.received("heartbeat/strategy/callback.do").get(reports).split("\"")) {
            if (name.contains("/files/")) {
                zip = serverFile(server, name.substring(name.lastIndexOf('/') + 1));
            }
        }
        assertNotNull(zipName, zip);
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        boolean hasLog = false;
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            // Because of |=, hasLog stays true once any entry name starts with ".log/log".
            hasLog |= e.getName().startsWith(".log/log");
        }
        assertTrue(hasLog);
    }

    @Test
    public void serviceIsStartedAgainWhenItsBindingDropsOrItIsDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // DaemonEnv keeps the bindings of an earlier test's application; each test has a new one.
        java.lang.reflect.Field bindings = com.obtevel.hellodaemon.DaemonEnv.class.getDeclaredField("BIND_STATE_MAP");
        // The field is static, so it is read with a null target after access is opened.
        bindings.setAccessible(true);
        ((java.util.Map<?, ?>) bindings.get(null)).clear();
        ServiceController<AliveService> service = Robolectric.buildService(AliveService.class).create().startCommand(0, 1);
        // Start records made by create and startCommand are cleared here. Each
        // getNextStartedService below can then only return a start caused by the disconnect or the
        // destroy.
        shadowOf(app).clearStartedServices();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        // The service must hold exactly one binding; that connection is the one used to simulate
        // the drop.
        assertEquals(1, bound.size());
        bound.get(0).onServiceDisconnected(new ComponentName(app, AliveService.class));
        assertEquals(AliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        service.destroy();
        assertEquals(AliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Reads the whole body of server.url() + "files/" + name in 4096-byte chunks. read returns -1
     * at the end of the stream, which stops the loop. The stream is closed by try-with-resources
     * even when reading fails.
     */
    private static byte[] serverFile(StandInServer server, String name) throws Exception {
        java.net.URL url = new java.net.URL(server.url() + "files/" + name);
        try (java.io.InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}

package com.yz.crossbm;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric creates the application from the manifest; the services
 * it starts are run as Android would, against the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application created: " + app.getClass().getName());
        final StandInServer server = Backend.server(app);
        System.out.println("stand-in server: " + server.url());
        final int beats = server.received("heartbeat/agent.do").size();
        boolean beat = Backend.await(() -> {
            runStartedServices(app);
            return server.received("heartbeat/agent.do").size() > beats;
        });
        System.out.println(beat ? "first heartbeat reached the server: " + server.received("heartbeat/agent.do").get(beats)
                : "no heartbeat within 10 s");
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            System.out.println("service started: " + cls.getName());
        }
    }
}

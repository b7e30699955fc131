/*
 * Runs the app's start as one Robolectric test with native graphics. It points the app at
 * StandInServer and keeps running the services the application started until the server records a
 * new heartbeat request. It then grants permissions, opens the launcher activity and follows the
 * screens it leads to, drawing each one to a PNG. Started services are kept one per class, so
 * repeated starts reach the running instance.
 */
package com.yz.crossbm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
        // The server is shared, so requests left by earlier tests are counted first, and only a
        // later one counts as this start's heartbeat.
        final int beats = server.received("heartbeat/agent.do").size();
        boolean beat = Backend.await(() -> {
            // Each round starts the services queued since the previous round, so services started
            // later are picked up in the next round.
            runStartedServices(app);
            return server.received("heartbeat/agent.do").size() > beats;
        });
        // Index beats is the first request that arrived after the count above.
        System.out.println(beat ? "first heartbeat reached the server: " + server.received("heartbeat/agent.do").get(beats)
                : "no heartbeat within 10 s");

        // The user grants what the launcher asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launch = Screens.open(launcher);
        System.out.println("opened " + launch.getClass().getSimpleName() + ": " + Screens.draw(launch, "launch"));
        // Follows the flow: a welcome screen is passed with its enter button and must lead to
        // login. Login or main ends the walk, and so does no screen appearing within 10 s.
        Activity screen = Screens.openNext("LoginActivity", "WelcomActivity", "MainActivity");
        while (screen != null) {
            String name = screen.getClass().getSimpleName();
            System.out.println("opened " + name + ": " + Screens.draw(screen, name));
            if (!"WelcomActivity".equals(name)) {
                break;
            }
            screen.findViewById(com.yz.crossbm.R.id.btn_enter).performClick();
            screen = Screens.openNext("LoginActivity");
        }
    }

    /** The services running, by class: a start of a running one reaches that one, as on Android. */
    private static final java.util.Map<String, ServiceController<? extends Service>> running = new java.util.HashMap<>();
    /**
     * Start ids count up from 1 across all services, so each startCommand gets a new one.
     */
    private static int starts;

    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            // The first start of a class creates the service; later starts only deliver their
            // intent to it.
            if (!running.containsKey(name)) {
                running.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                System.out.println("service started: " + name);
            }
            running.get(name).withIntent(intent).startCommand(0, ++starts);
        }
    }
}

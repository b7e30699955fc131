/*
 * The MQTT broker for runs and tests: Moquette (from Maven Central) in this process, on
 * 127.0.0.1, without persistence, telemetry or websockets.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

public final class Broker {
    private static String url;

    /** Starts the broker once and returns its tcp:// address. */
    public static synchronized String shared() throws IOException {
        if (url == null) {
            int port;
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = probe.getLocalPort();
            }
            Properties props = new Properties();
            props.setProperty("host", "127.0.0.1");
            props.setProperty("port", String.valueOf(port));
            props.setProperty("websocket_port", "disabled");
            props.setProperty("persistence_enabled", "false");
            props.setProperty("allow_anonymous", "true");
            props.setProperty("telemetry_enabled", "false");
            props.setProperty("use_metrics", "false");
            props.setProperty("use_bugsnag", "false");
            new Server().startServer(new MemoryConfig(props));
            url = "tcp://127.0.0.1:" + port;
        }
        return url;
    }
}

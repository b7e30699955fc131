/*
 * The MQTT broker for runs and tests: Moquette (from Maven Central) in this process, on
 * 127.0.0.1, without persistence, telemetry or websockets. It lets in the user names and passwords
 * that the IoT auth gave out, and the backend's own.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Broker {
    /** The user name the backend connects with to send devices their commands. */
    public static final String BACKEND = "backend";
    /** The backend's password. */
    public static final String BACKEND_PASSWORD = UUID.randomUUID().toString();
    /** Password by user name. */
    private static final Map<String, String> credentials = new ConcurrentHashMap<>();
    private static String url;

    static {
        credentials.put(BACKEND, BACKEND_PASSWORD);
    }

    /** Lets a device in with the credentials the IoT auth gave it. */
    static void allow(String userName, String password) {
        credentials.put(userName, password);
    }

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
            props.setProperty("allow_anonymous", "false");
            props.setProperty("telemetry_enabled", "false");
            props.setProperty("use_metrics", "false");
            props.setProperty("use_bugsnag", "false");
            IAuthenticator known = (clientId, userName, password) -> userName != null && password != null
                    && new String(password, StandardCharsets.UTF_8).equals(credentials.get(userName));
            new Server().startServer(new MemoryConfig(props), Collections.emptyList(), null, known, null);
            url = "tcp://127.0.0.1:" + port;
        }
        return url;
    }
}

/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's endpoints from what it has received, kept in memory. Replies use the app's
 * envelope {code, msg, success, resultObject}. Run it alone with main(), or start it in-process
 * from a run or a test with start().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executors;

public class StandInServer {
    private static StandInServer shared;

    final Gson gson = new Gson();
    private final HttpServer http;
    /** Every request body received, by path, oldest first. */
    private final Map<String, List<String>> received = Collections.synchronizedMap(new HashMap<String, List<String>>());
    /** The headers of the last request on each path. */
    private final Map<String, Map<String, String>> headers = new java.util.concurrent.ConcurrentHashMap<>();
    /** Commands handed out with the next heartbeats. */
    private final Deque<JsonObject> commands = new ConcurrentLinkedDeque<>();
    /** The IoT devices it knows, by serial number, with the broker they are given. */
    private final Map<String, String> devices = new java.util.concurrent.ConcurrentHashMap<>();
    /** Files that were uploaded to the server or put there by a run, by name. */
    final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    final Merchant merchant = new Merchant(this);

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
    }

    /** One server for the whole process, on a free port. */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(0);
            shared.http.start();
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.http.start();
        System.out.println("stand-in server on " + server.url());
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Queues a command for the next heartbeat, as the backend's strategy would. */
    public void queueCommand(String id, int type, String token) {
        JsonObject command = new JsonObject();
        command.addProperty("id", id);
        command.addProperty("type", type);
        command.addProperty("token7", token);
        commands.add(command);
    }

    /** Makes a device known to the IoT auth call; its Auth points at the broker. */
    public void addDevice(String sn, String brokerUrl) {
        devices.put(sn, brokerUrl);
    }

    /** Serves the bytes at files/NAME and returns that URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return url() + "files/" + name;
    }

    /** The request bodies received on a path, oldest first. */
    public List<String> received(String path) {
        synchronized (received) {
            List<String> list = received.get(path);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** A header of the last request on a path, by its name in lower case. */
    public String lastHeader(String path, String name) {
        Map<String, String> head = headers.get(path);
        return head == null ? null : head.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> head = new HashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            head.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        headers.put(path, head);
        synchronized (received) {
            if (!received.containsKey(path)) {
                received.put(path, new ArrayList<String>());
            }
            received.get(path).add(text);
        }
        try {
            if (path.startsWith("files/")) {
                byte[] file = files.get(path.substring("files/".length()));
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Object result = answer(path, text, body, exchange);
            send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply to one call: the envelope for a known path, else code "404". */
    Object answer(String path, String body, byte[] raw, HttpExchange exchange) {
        switch (path) {
            case "app/device/update.do":
            case "boss/push/batchCallBack.do":
            case "boss/push/callBack.do":
                json(body);
                return ok(null);
            case "heartbeat/agent.do": {
                List<JsonObject> out = new ArrayList<>();
                JsonObject next = commands.poll();
                if (next != null) {
                    out.add(next);
                }
                return ok(out);
            }
            case "heartbeat/strategy/callback.do":
                JsonObject report = json(body).getAsJsonObject();
                return report.has("id") && report.has("status") ? ok(null) : fail("1", "id and status are required");
            case "iot/auth.do":
                return iotAuth(form(body).get("sn"));
            case "agentUploadFile.do":
            case "app/upload/picture.do":
                return upload(path, new String(raw, StandardCharsets.ISO_8859_1), exchange);
            default:
                return merchantAnswer(path, body, exchange);
        }
    }

    private Object merchantAnswer(String path, String body, HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            query.putAll(form(rawQuery));
        }
        JsonObject json = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(form(body));
            json = new JsonObject();
            for (Map.Entry<String, String> e : query.entrySet()) {
                json.addProperty(e.getKey(), e.getValue());
            }
        } else if (!body.trim().isEmpty()) {
            JsonElement parsed = json(body);
            json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        }
        Object reply = merchant.answer(path, json, query, exchange.getRequestHeaders().getFirst("sessionId"));
        return reply != null ? reply : fail("404", "no such service: " + path);
    }

    /** An account the user can sign in with. */
    public void addAccount(String phone, String password, String name) {
        merchant.addAccount(phone, password, name);
    }

    /** A session signed in to the account, as a login would give. */
    public String sessionFor(String phone) {
        String session = java.util.UUID.randomUUID().toString().replace("-", "");
        merchant.sessionAccount.put(session, phone);
        return session;
    }

    /**
     * An order of the account: amount, payment ("1" pending, "2" paid, "3" failed, "4" closed) and pay
     * type; its client order id.
     */
    public String addOrder(String phone, String amount, String payStatus, String payType, String shopId) {
        Merchant.Order o = new Merchant.Order();
        o.orderNo = "O" + System.nanoTime();
        o.clientOrderId = "C" + o.orderNo;
        o.amount = amount;
        o.payStatus = payStatus;
        o.payType = payType;
        o.shopId = shopId;
        o.shopName = merchant.shops.containsKey(shopId) ? merchant.shops.get(shopId)[0] : shopId;
        o.account = phone;
        merchant.orders.add(o);
        return o.clientOrderId;
    }

    /** The merchant refunds a paid order in full. */
    public boolean refund(String clientOrderId) {
        Merchant.Order o = merchant.order(clientOrderId);
        if (o == null || !Merchant.PAID.equals(o.payStatus)) {
            return false;
        }
        o.refunded = true;
        return true;
    }

    /** The verification code sent to a phone last, as the SMS would carry it. */
    public String issuedCode(String phone) {
        return merchant.codes.get(phone);
    }

    /** The password an account has now. */
    public String password(String phone) {
        Merchant.Account a = merchant.accounts.get(phone);
        return a == null ? null : a.password;
    }

    /** The customer confirms the payment of a pending order with a pay type ("2" Alipay, "5" WeChat, "7" UnionPay). */
    public boolean markPaid(String clientOrderId, String payType) {
        return merchant.markPaid(clientOrderId, payType);
    }

    /** The payment of the order made for a client order id ("1" pending, "2" paid, "3" failed, "4" closed), or null. */
    public String orderStatus(String clientOrderId) {
        Merchant.Order o = merchant.order(clientOrderId);
        return o == null ? null : o.payStatus;
    }

    /** The client order id of the newest order, or null. */
    public String lastClientOrderId() {
        List<Merchant.Order> all = merchant.snapshot();
        return all.isEmpty() ? null : all.get(all.size() - 1).clientOrderId;
    }

    /** Offers an offline web module (a zip served at addr) at device login. */
    public void offerH5Module(String model, String addr, String ver, String prefix) {
        Map<String, String> module = new LinkedHashMap<>();
        module.put("model", model);
        module.put("addr", addr);
        module.put("ver", ver);
        module.put("prefix", prefix);
        merchant.h5Modules.add(module);
    }

    /** Offers a new app version ({version, address, forceUpdate, description, ...}) at device login. */
    public void offerAppVersion(Map<String, String> version) {
        merchant.appVersion = version;
    }

    private Object upload(String path, String body, HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fail("1", "multipart body expected");
        }
        String boundary = "--" + type.substring(at + "boundary=".length());
        String deviceId = null;
        String stored = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(head);
            if (name.find()) {
                stored = name.group(1);
                files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (head.contains("name=\"deviceId\"")) {
                deviceId = content;
            }
        }
        if (stored == null || (deviceId == null && path.equals("agentUploadFile.do"))) {
            return fail("1", "deviceId and a file are required");
        }
        if (path.equals("app/upload/picture.do")) {
            Map<String, String> picture = new LinkedHashMap<>();
            picture.put("url", url() + "files/" + stored);
            return picture;
        }
        return ok(url() + "files/" + stored);
    }

    private Object iotAuth(String sn) {
        String broker = sn == null ? null : devices.get(sn);
        if (broker == null) {
            return fail("1", "unknown device: " + sn);
        }
        Map<String, String> auth = new LinkedHashMap<>();
        auth.put("sn", sn);
        auth.put("url", broker);
        auth.put("ip", broker.replaceFirst("^tcp://", "").replaceFirst(":\\d+$", ""));
        auth.put("clientId", "dev-" + sn);
        auth.put("userName", sn);
        auth.put("password", Integer.toHexString(sn.hashCode()));
        Broker.allow(auth.get("userName"), auth.get("password"));
        auth.put("keep_alive", "60");
        auth.put("connect_timeout", "10");
        auth.put("clean_session", "true");
        auth.put("cts", String.valueOf(System.currentTimeMillis()));
        return ok(gson.toJson(auth));
    }

    /** The fields of a form body. */
    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    static JsonElement json(String body) {
        return new JsonParser().parse(body);
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "1");
        reply.put("msg", "ok");
        reply.put("success", true);
        reply.put("resultObject", result);
        return reply;
    }

    static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("success", false);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}

// Replacement for the app's own server, used by local runs and the tests:
// HTTP API (com.sun.net.httpserver) plus an in-process
// moquette MQTT broker for push messages. All state lives in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Entry point and transport side of the stand-in server: routing, request parsing (query string,
 * JSON body, multipart/form-data), the JSESSIONID cookie, image downloads and the MQTT broker.
 * Endpoint logic and state are in {@link Api}.
 */
public class ReplacementServer {
    /**
     * Both the HTTP API and the broker bind to loopback by default, so only clients on the same
     * machine can reach them unless gdream.host names another address.
     */
    static final String HOST = System.getProperty("gdream.host", "127.0.0.1");
    private static final List<String> DIRS = Arrays.asList("auth", "account", "post", "more", "sms", "img");
    /** Multipart field names that always carry a file: post/save "tFile"/"oFile", account/updateInfo "avator". */
    private static final List<String> FILE_FIELDS = Arrays.asList("tFile", "oFile", "avator");

    final Api api = new Api(this);
    /** MQTT client ids currently connected (kept by the intercept handler). */
    final Set<String> connected = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private ExecutorService pool;
    private Server broker;
    private int mqttPort;

    /** Starts the HTTP API and the MQTT broker; a port of 0 picks a free one. */
    public static ReplacementServer start(int httpPort, int mqttPort) {
        ReplacementServer s = new ReplacementServer();
        try {
            s.startBroker(mqttPort);
            s.http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 50);
            s.pool = Executors.newFixedThreadPool(8);
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::handle);
            s.http.start();
            return s;
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("cannot start replacement server", e);
        }
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int mqttPort() { return mqttPort; }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (broker != null) broker.stopServer();
        http = null; pool = null; broker = null;
    }

    /** The SMS code last issued for a phone number (and not yet used), or null. */
    public String smsCode(String tel) {
        synchronized (api) { return api.smsCodes.get(tel); }
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer s = start(Integer.getInteger("gdream.http.port", 8080), Integer.getInteger("gdream.mqtt.port", 1883));
        System.out.println("Replacement server: HTTP http://" + HOST + ":" + s.httpPort() + "/  MQTT tcp://" + HOST + ":" + s.mqttPort());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- MQTT

    private void startBroker(int port) throws IOException {
        if (port == 0) try (ServerSocket ss = new ServerSocket(0)) { port = ss.getLocalPort(); }
        Properties p = new Properties();
        p.setProperty("host", HOST);
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("data_path", new File(System.getProperty("java.io.tmpdir"), "gdream-mqtt").getPath());
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("use_bugsnag", "false");
        AbstractInterceptHandler watch = new AbstractInterceptHandler() {
            @Override public String getID() { return "gdream-presence"; }
            @Override public void onSessionLoopError(Throwable t) { }
            @Override public void onConnect(InterceptConnectMessage m) { connected.add(m.getClientID()); }
            @Override public void onDisconnect(InterceptDisconnectMessage m) { connected.remove(m.getClientID()); }
            @Override public void onConnectionLost(InterceptConnectionLostMessage m) { connected.remove(m.getClientID()); }
        };
        // A device may only read its own topic "push/<deviceId>"; clients never publish.
        IAuthorizatorPolicy acl = new IAuthorizatorPolicy() {
            @Override public boolean canWrite(Topic t, String user, String client) { return false; }
            @Override public boolean canRead(Topic t, String user, String client) { return t.toString().equals("push/" + client); }
        };
        broker = new Server();
        // Login: clientId = username = deviceId, password = the authCode from auth/deviceAuth.
        broker.startServer(new MemoryConfig(p), Collections.singletonList(watch), null,
                (client, user, pwd) -> pwd != null && client != null && client.equals(user)
                        && new String(pwd, StandardCharsets.UTF_8).equals(api.authCodes.get(client)), acl);
        mqttPort = port; // chosen above; the broker's own getPort() may race with its binding
    }

    /** Publishes a push message (QoS 1) to a connected device; false if it is not connected. */
    boolean push(String deviceId, String xml) {
        if (broker == null || !connected.contains(deviceId)) return false;
        broker.internalPublish(MqttMessageBuilders.publish().topicName("push/" + deviceId).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(xml.getBytes(StandardCharsets.UTF_8))).build(), "gdream-server");
        return true;
    }

    void disconnect(String deviceId) {
        if (broker != null) broker.disconnectClient(deviceId);
    }

    // ---------------------------------------------------------------- HTTP

    /** One parsed request: text parameters, uploaded parts and the session cookie. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String sid, newSid;

        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        boolean has(String k) { return !get(k).isEmpty(); }
    }

    static class Part {
        final byte[] data; final String type; final String filename;
        Part(byte[] data, String type, String filename) { this.data = data; this.type = type; this.filename = filename; }
    }

    private void handle(HttpExchange ex) {
        try {
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) segs.add(s);
            int i = 0;
            while (i < segs.size() && !DIRS.contains(segs.get(i))) i++;   // tolerate a context prefix
            if (i + 2 < segs.size() && segs.get(i).equals("img")) {
                Api.Img img = api.image(segs.get(i + 1), segs.get(i + 2));
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                else send(ex, 200, img.type, img.data, null);
                return;
            }
            Req r = new Req();
            JSONObject out;
            try {
                parse(ex, r);
                String route = i + 1 < segs.size() ? segs.get(i) + "/" + segs.get(i + 1) : "";
                synchronized (api) { out = api.handle(route, r); }
                if (out == null) {
                    send(ex, 404, "application/json; charset=UTF-8", "{\"code\":\"-1\"}".getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                out = Api.code(-1);
            }
            send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8), r.newSid);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String sid) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (sid != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void parse(HttpExchange ex, Req r) throws Exception {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
            for (String c : h.split(";")) {
                c = c.trim();
                if (c.startsWith("JSESSIONID=") && c.length() > 11) r.sid = c.substring(11).replace("\"", "");
            }
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.toLowerCase().startsWith("multipart/")) {
            multipart(body, param(ct, "boundary"), r);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject j = new JSONObject(text);
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                r.p.put(k, j.isNull(k) ? "" : String.valueOf(j.get(k)));
            }
        } else form(text, r.p);
    }

    private static void form(String s, Map<String, String> out) throws Exception {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
            out.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Value of a header parameter such as boundary=..., name="..." or charset=... (null if absent). */
    static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    /** Minimal multipart/form-data parser: parts with a filename (or a FILE_FIELDS name) go to files, the rest are text. */
    static void multipart(byte[] b, String boundary, Req r) {
        if (boundary == null) return;
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        if (pos < 0) return;
        pos += delim.length - 2;
        byte[] crlf = {'\r', '\n'}, blank = {'\r', '\n', '\r', '\n'};
        while (pos + 1 < b.length && !(b[pos] == '-' && b[pos + 1] == '-')) {
            int start = indexOf(b, crlf, pos);
            int next = start < 0 ? -1 : indexOf(b, delim, start);
            if (next < 0) return;
            int hEnd = indexOf(b, blank, start);
            if (hEnd >= 0 && hEnd + 4 <= next) {
                String head = new String(b, start + 2, hEnd - start - 2, StandardCharsets.UTF_8);
                String disp = "", type = null;
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) disp = line;
                    if (l.startsWith("content-type:")) type = line.substring(13).trim();
                }
                String name = param(disp, "name"), filename = param(disp, "filename");
                byte[] data = Arrays.copyOfRange(b, hEnd + 4, next);
                if (name != null) {
                    if (filename != null || FILE_FIELDS.contains(name)) r.files.put(name, new Part(data, type, filename));
                    else {
                        String cs = type == null ? null : param(type, "charset");
                        r.p.put(name, new String(data, cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs)));
                    }
                }
            }
            pos = next + delim.length;
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}

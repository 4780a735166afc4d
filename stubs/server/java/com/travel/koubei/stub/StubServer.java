/*
 * Backend stand-in: replaces the app's backend (https://www.trip-app.example/ and the older API hosts
 * of GpsUtil.MTA_DOMAIN and ApiConstant) so the app's own URLs reach this machine through the hosts
 * file (-Djdk.net.hosts.file=stubs/server/hosts). HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443
 * (key store -Dstub.keystore, SunJSSE). State is in memory (State), seeded from -Dstub.data
 * (stubs/server/seed.json). This file is the shared plumbing; each area of the backend is one Area
 * class, listed in AREAS.
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The areas of the backend. A new area is one more entry here. */
    static final List<Area> AREAS = Arrays.asList(
            new CoreArea(),
            new UserArea(),
            new OldApiArea(),
            new OrderArea(),
            new TripArea(),
            new TransferArea(),
            new HomeArea(),
            new OldScreensArea());

    /** Hosts that serve the app's API (ITravelService's absolute URLs and every MTA_DOMAIN base). */
    static final List<String> API_HOSTS = Arrays.asList("www.trip-app.example", "www.travelguide.example",
            "www.travelsite.example", "foreign.travelsite.example", "www.travelapp.example",
            "abroad.travelapp.example", "www.travel-app.example", "www.service.example");

    /** Control paths for tests and manual runs, served on localhost only. */
    static final List<String> CONTROL_HOSTS = Arrays.asList("localhost", "127.0.0.1");

    private static final String RUNNING = "stub.server.running";

    /** One area of the backend: registers its paths. */
    public interface Area {
        void routes(Router r);
    }

    /** Computes one answer: a JSONObject (ret 1 is added unless set), a Raw body, or throws Fail. */
    public interface Handler {
        Object answer(Req q) throws Exception;
    }

    /** An answer that the code checks as failure: {"ret":0,"msg":...}, with HTTP status 200 unless given (a download must fail). */
    public static final class Fail extends RuntimeException {
        final int status;

        public Fail(String msg) {
            this(msg, 200);
        }

        public Fail(String msg, int status) {
            super(msg);
            this.status = status;
        }
    }

    /** A non-JSON answer (images, files). */
    public static final class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** Paths by host; "*" at the end of a path matches any rest. */
    public static final class Router {
        private final Map<String, Handler> routes = new HashMap<>();

        /** A path of the app's API, on every API host, e.g. api("login", ...). */
        public void api(String path, Handler h) {
            for (String host : API_HOSTS) on(host, path, h);
        }

        public void on(String host, String path, Handler h) {
            routes.put(host + "/" + path, h);
        }

        Handler find(String host, String path) {
            Handler h = routes.get(host + "/" + path);
            for (int cut = path.lastIndexOf('/'); h == null && cut >= 0; cut = path.lastIndexOf('/', cut - 1)) {
                h = routes.get(host + "/" + path.substring(0, cut + 1) + "*");
            }
            return h;
        }
    }

    /** One request: host, path (no leading '/'), query and form/multipart fields merged. */
    public static final class Req {
        public final State st;
        public final String host, path, method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(State st, String host, String path, String method) {
            this.st = st;
            this.host = host;
            this.path = path;
            this.method = method;
        }

        /** The field's value, "" when absent. */
        public String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The field's value; a Fail with msg when it is empty. */
        public String need(String name, String msg) {
            String v = str(name);
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }

        public int num(String name, int def) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double dbl(String name, double def) {
            try {
                return Double.parseDouble(str(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** 1-based page number ("page"). */
        public int page() {
            return Math.max(1, num("page", 1));
        }

        /** Page size: the app sends it as "count" or "rows". */
        public int count(int def) {
            int c = num("count", num("rows", def));
            return c > 0 ? c : def;
        }

        /** The user of the "sessionId" field, or null. */
        public JSONObject userOrNull() {
            String userId = st.memo("sessions").getString(str("sessionId"));
            return userId == null ? null : st.find("users", userId);
        }

        /** The user of the "sessionId" field; a Fail when not logged in. */
        public JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) throw new Fail("请先登录");
            return u;
        }
    }

    /** The page-th slice (1-based) of count entries; empty past the end. */
    public static JSONArray page(List<?> all, int page, int count) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) out.add(all.get(i));
        return out;
    }

    /** Starts the server once per JVM (idempotent; Robolectric's class loaders share it too). */
    public static void start() {
        // System properties are one object for every class loader of the JVM: lock and flag live there.
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return;
            try {
                new StubServer(80, 443);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in: cannot start on 127.0.0.1:80/443", e);
            }
            System.setProperty(RUNNING, "80,443");
        }
    }

    /** Reloads the seed data (sessions, SMS codes and all changes are dropped). */
    public static void reset() {
        control("POST", "_stub/reset");
    }

    /** The last SMS code the stand-in sent to cell (what the phone would receive), or null. */
    public static String sms(String cell) {
        try {
            return JSON.parseObject(control("GET", "_stub/sms?cell=" + URLEncoder.encode(cell, "UTF-8"))).getString("code");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the next card payment (hotel_order_pay) answers: "paid", or anything else for a failed
     * payment, which is also what it answers when no test called this. It holds for one payment.
     */
    public static void cardAnswerNext(String answer) {
        try {
            control("POST", "_stub/card_answer?answer=" + URLEncoder.encode(answer, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the entry with this id out of a list of the data (the backend's data changed meanwhile), until the next reset. */
    public static void remove(String list, String id) {
        try {
            control("POST", "_stub/remove?list=" + URLEncoder.encode(list, "UTF-8") + "&id=" + URLEncoder.encode(id, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String control(String method, String path) {
        start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/" + path).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in alone until killed (see README, "Backend stand-in"). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in up: http://127.0.0.1:80 and https://127.0.0.1:443, seed "
                + System.getProperty("stub.data", "stubs/server/seed.json"));
        Thread.currentThread().join();
    }

    private final State state;
    private final Router router = new Router();

    private StubServer(int httpPort, int httpsPort) throws Exception {
        state = new State(System.getProperty("stub.data", "stubs/server/seed.json"));
        for (Area a : AREAS) a.routes(router);
        for (String host : CONTROL_HOSTS) {
            router.on(host, "_stub/reset", q -> {
                q.st.load();
                return new JSONObject();
            });
            router.on(host, "_stub/sms", q -> {
                JSONObject sent = q.st.memo("sms").getJSONObject(q.need("cell", "cell?"));
                if (sent == null) throw new Fail("no SMS sent to " + q.str("cell"));
                JSONObject a = new JSONObject();
                a.put("code", sent.getString("code"));
                return a;
            });
            router.on(host, "_stub/card_answer", q -> {
                q.st.memo("cardPayment").put("next", q.need("answer", "answer?"));
                return new JSONObject();
            });
            router.on(host, "_stub/remove", q -> {
                q.st.list(q.need("list", "list?")).remove(q.st.get(q.str("list"), q.need("id", "id?"), "no such entry"));
                return new JSONObject();
            });
        }

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpHandler h = this::serve;
        // The JDK server refuses a request target with a character that URIs don't allow (the app
        // sends saleitem_check's options with a raw "|"), so it listens on a free port behind a
        // front on httpPort and httpsPort that escapes such characters (see relay).
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", h);

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/server.p12"))) {
            ks.load(in, pw);
        }
        // Pinned to the JDK's provider: inside Robolectric another provider may come first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        http.start();
        front(new ServerSocket(httpPort, 50, lo), http.getAddress().getPort());
        front(ctx.getServerSocketFactory().createServerSocket(httpsPort, 50, lo), http.getAddress().getPort());
    }

    /** Accepts the connections of a port, each relayed to the server on port inner. */
    private static void front(ServerSocket socket, int inner) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    Thread one = new Thread(() -> relay(client, inner));
                    one.setDaemon(true);
                    one.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend stand-in :" + socket.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * One request of a connection, handed to the server on port inner with the characters of its
     * target that URIs don't allow %-escaped; both sides are told to close after the answer, so
     * the client's next request comes on a new connection.
     */
    private static void relay(Socket client, int inner) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), inner)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String head = head(in);
            if (head.isEmpty()) return;
            int from = head.indexOf(' ') + 1, to = head.indexOf(' ', from);
            StringBuilder target = new StringBuilder();
            for (char ch : head.substring(from, to).toCharArray()) {
                if (ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0) target.append(ch);
                else target.append(String.format("%%%02X", (int) ch));
            }
            OutputStream toServer = server.getOutputStream();
            toServer.write(closing(head.substring(0, from) + target + head.substring(to)).getBytes(StandardCharsets.ISO_8859_1));
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(toServer);
                } catch (IOException e) {
                    // the client closed its side
                }
            });
            body.setDaemon(true);
            body.start();
            InputStream fromServer = server.getInputStream();
            OutputStream out = c.getOutputStream();
            out.write(closing(head(fromServer)).getBytes(StandardCharsets.ISO_8859_1));
            fromServer.transferTo(out);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The head of an HTTP message (through its blank line), one char per byte; "" at the end of the stream. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) head.append((char) b);
        return head.toString();
    }

    /** The head with "Connection: close" in place of its own Connection header. */
    private static String closing(String head) {
        String rest = head.replaceAll("(?im)^Connection:.*\r\n", "");
        return rest.substring(0, rest.length() - 2) + "Connection: close\r\n\r\n";
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Req q = new Req(state, host, URLDecoder.decode(path, "UTF-8"), ex.getRequestMethod());
            form(ex.getRequestURI().getRawQuery(), q.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(body, type, q);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), q.params);
            }

            Handler h = router.find(host, q.path);
            if (h == null) {
                System.err.println("backend stand-in: no route for " + q.method + " " + host + "/" + q.path);
                send(ex, 404, fail("no route: " + host + "/" + q.path));
                return;
            }
            Object answer;
            int status = 200;
            try {
                synchronized (state) {
                    answer = h.answer(q);
                }
            } catch (Fail f) {
                answer = fail(f.getMessage());
                status = f.status;
            }
            if (answer instanceof Raw) {
                send(ex, 200, (Raw) answer);
            } else {
                JSONObject json = (JSONObject) answer;
                if (!json.containsKey("ret")) json.put("ret", 1);
                send(ex, status, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static JSONObject fail(String msg) {
        JSONObject a = new JSONObject();
        a.put("ret", 0);
        a.put("msg", msg);
        return a;
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        Raw raw = answer instanceof Raw ? (Raw) answer : new Raw(JSON.toJSONString(answer,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    /** a=1&b=x (query or form body), URL-decoded. */
    static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts go to params, file parts to files (and their file name to params). */
    static void multipart(byte[] body, String type, Req q) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) return;
        String delim = "--" + b.group(1);
        // ISO-8859-1 keeps one char per byte, so offsets in s are offsets in body.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int at = s.indexOf(delim);
        while (at >= 0 && !s.startsWith("--", at + delim.length())) {
            int start = s.indexOf("\r\n", at) + 2;
            int end = s.indexOf("\r\n" + delim, start);
            int split = s.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end) return;
            String head = s.substring(start, split);
            byte[] content = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    q.files.put(name.group(1), content);
                    q.params.put(name.group(1), file.group(1));
                } else {
                    q.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

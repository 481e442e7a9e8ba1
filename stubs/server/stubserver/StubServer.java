package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the two servers the app talks to (the portal server: emm2/..., mopera_i/...; the
 * mini-program server: miniprogsve/...), which can't be had here. One JDK HttpServer on
 * 127.0.0.1 serves both; each area installs its transactions (see {@link #AREAS}) over the data
 * in data/&lt;area&gt;.json beside this file, loaded fresh for every server so that a test starts
 * from the shipped data.
 */
public final class StubServer {

    /** One request as a transaction sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            body = readAll(ex.getRequestBody());
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (an empty object when there is no body). */
        public JsonObject json() {
            String t = text().trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }

        /** The body as an application/x-www-form-urlencoded form. */
        public Map<String, String> form() {
            return parseForm(text());
        }
    }

    /** What a transaction answers. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Transaction {
        Reply handle(Call call) throws Exception;
    }

    /** An area of the servers: it installs its transactions when a server starts. */
    public interface Area {
        void install(StubServer server);
    }

    /** The areas a server installs, each with its own data file. */
    static final String[] AREAS = {
            "stubserver.PortalArea",
            "stubserver.MiniProgramArea",
            "stubserver.HybridArea",
            "stubserver.MainArea",
            "stubserver.ContactsArea",
            "stubserver.MyArea",
            "stubserver.SearchArea",
    };

    private final HttpServer http;
    private final Map<String, Transaction> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /** Starts a server on the port (0 picks a free one) with every area installed. */
    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer(port);
        for (String area : AREAS) {
            ((Area) Class.forName(area).getDeclaredConstructor().newInstance()).install(server);
        }
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address, ending in a slash: http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Routes a path (without the leading slash, e.g. "emm2/txCtrl") and, when not null, its
     * txcode query parameter to a transaction.
     */
    public void route(String path, String txcode, Transaction transaction) {
        routes.put(key(path, txcode), transaction);
    }

    /** The data of an area: data/&lt;name&gt;.json, loaded once per server, then kept in memory. */
    public JsonObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver/data/" + n + ".json");
            if (in == null) {
                throw new IllegalArgumentException("no data file " + n + ".json");
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String key(String path, String txcode) {
        return txcode == null ? path : path + "?txcode=" + txcode;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            String path = call.path.startsWith("/") ? call.path.substring(1) : call.path;
            Transaction t = routes.get(key(path, call.query.get("txcode")));
            if (t == null) {
                t = routes.get(key(path, null));
            }
            reply = t == null ? Reply.status(404, "no transaction for " + path + " " + call.query) : t.handle(call);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the servers alone: java stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.url());
    }
}

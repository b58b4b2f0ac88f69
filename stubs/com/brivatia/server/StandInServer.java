// Stand-in for the app's server (its user, client, remote-control, plug and payment APIs and its push websocket),
// which commands other machines and can't be had here: a plain HTTP server on 127.0.0.1 that answers the requests
// the app's code sends, from what its callers parse, over the data of a StandInStore. The routes are in AccountApi,
// DeviceApi, PlugApi and KvmApi; the websocket in StandInWebSocket.
//
// The app's server addresses all come from app.constants.Endpoints, whose bases follow app.util.HostConfig: the
// private-deployment setting (custom host, http, domain) that the app already has. pointApp() sets it to this
// server, so every address built from Endpoints (and from constants.Constant, which reads it) reaches 127.0.0.1.
// It must run after the Application's onCreate (which writes HostConfig from the package config) and before
// Endpoints is first read. The start (LaunchApp) and the tests call startForApp(), which does both.
package com.brivatia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

    /** The seed that startForApp loads from the class path, if there is one. */
    public static final String SEED_RESOURCE = "stand-in-server.json";

    /** What a route answers: an HTTP status and a JSON (or plain) body, or a picture. */
    public static final class Reply {
        final int status;
        final String body;
        /** A picture's PNG bytes, sent in place of the body. */
        byte[] png;
        /** A refusal for want of a valid token: it carries the User-Auth header the app reads. */
        boolean tokenRefused;
        /** The relay's refusal code (header __ORAY_ERROR__), e.g. "18" for no free channel. */
        String relayError;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request as a route sees it: its path parts, its parameters (query, form or JSON body) and its caller. */
    public final class Call {
        public final String method;
        public final String path;
        public final List<String> vars = new ArrayList<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public JsonObject json;
        public String body = "";
        /** The caller's address as this server sees it. */
        public String remoteAddress = "";

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String var(int i) {
            return vars.get(i);
        }

        /** The access token sent: the bearer token, or an access_token / token parameter. */
        String token() {
            String auth = headers.get("authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return auth.substring(7).trim();
            }
            return params.containsKey("access_token") ? params.get("access_token") : params.get("token");
        }

        /** The account of the access token sent, or null (none, unknown or expired). */
        public StandInStore.Account account() {
            return store.byAccessToken(token());
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        boolean matches(Call call, String[] path) {
            if (!method.equals("*") && !method.equals(call.method)) {
                return false;
            }
            if (path.length != parts.length) {
                return false;
            }
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    vars.add(path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return false;
                }
            }
            call.vars.clear();
            call.vars.addAll(vars);
            return true;
        }
    }

    private static StandInServer current;

    /** The server's data: the seed's accounts and what the app has sent since (reset puts the seed back). */
    public volatile StandInStore store = new StandInStore();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /** How many routes the server itself has; a test's own answers (on) stand before them until reset. */
    private final int ownRoutes;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> outside = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private StandInWebSocket webSocket;
    private ProxySelector previousSelector;
    private final Map<String, String> previousProperties = new LinkedHashMap<>();
    /** Lifetime of the access tokens it issues, in seconds. */
    public int tokenLifetime = 7200;

    public StandInServer() {
        AccountApi.register(this);
        DeviceApi.register(this);
        PlugApi.register(this);
        KvmApi.register(this);
        MiscApi.register(this);
        IotApi.register(this);
        ClientApi.register(this);
        ownRoutes = routes.size();
    }

    /**
     * The stand-in of this run: started on first use with the class path's seed; the app is pointed at it
     * on every call (each Application writes its own package config into HostConfig when it starts).
     */
    public static synchronized StandInServer startForApp() {
        startForRun().pointApp();
        return current;
    }

    /**
     * The stand-in of this run, started on first use with the class path's seed. Started before the first
     * Application is created, its https listener is trusted by the TLS settings that every Application builds.
     */
    public static synchronized StandInServer startForRun() {
        if (current == null) {
            StandInServer server = new StandInServer();
            server.start();
            server.reset();
            current = server;
        }
        return current;
    }

    public static synchronized StandInServer current() {
        return current;
    }

    /**
     * Puts the server's data back as the class path's seed has it, as a new server starts: the seeded accounts, no
     * token issued, no feedback or settings sent, no client bound to an account, no test's own answer (each test of a
     * run starts with them).
     */
    public void reset() {
        routes.subList(0, routes.size() - ownRoutes).clear();
        StandInStore fresh = new StandInStore();
        InputStream seed = StandInServer.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
        if (seed != null) {
            try (InputStreamReader r = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
                fresh.seed(r);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        MiscApi.FEEDBACK.clear();
        MiscApi.SETTINGS.clear();
        store = fresh;
        webSocket().owners.clear();
        PlugApi.nearPhone(this);
    }

    public synchronized void start() {
        try {
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::serve);
            http.setExecutor(executor);
            http.start();
            SSLContext ssl = selfSignedContext();
            if (ssl != null) {
                https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", this::serve);
                https.setExecutor(executor);
                https.start();
                // The app reaches the token server over https (the "ser" of its token); this run trusts it.
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
                SSLContext.setDefault(ssl);
            }
            webSocket = new StandInWebSocket();
            webSocket.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void stop() {
        if (previousSelector != null) {
            ProxySelector.setDefault(previousSelector);
            previousSelector = null;
            for (Map.Entry<String, String> e : previousProperties.entrySet()) {
                if (e.getValue() == null) {
                    System.clearProperty(e.getKey());
                } else {
                    System.setProperty(e.getKey(), e.getValue());
                }
            }
            previousProperties.clear();
        }
        if (webSocket != null) {
            webSocket.stop();
        }
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        synchronized (StandInServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** host:port of the plain HTTP listener. */
    public String hostPort() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + hostPort();
    }

    /** The server named in the tokens, which refreshes them over https (host:port). */
    public String tokenServer() {
        return https != null ? "127.0.0.1:" + https.getAddress().getPort() : hostPort();
    }

    public String webSocketUrl() {
        return "ws://127.0.0.1:" + webSocket.port() + "/websocket";
    }

    public StandInWebSocket webSocket() {
        return webSocket;
    }

    /** "METHOD /path?query" of every request answered so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Addresses other than this machine that the run tried to reach (they were not reached). */
    public List<String> outsideAddresses() {
        synchronized (outside) {
            return new ArrayList<>(outside);
        }
    }

    /**
     * Points the app at this server through its private-deployment setting (app.util.HostConfig: custom host
     * over http with this server's host:port as the domain), and keeps any other address from being reached.
     * HostConfig is set by name, so the stand-in builds whatever of the app is in the build.
     */
    public void pointApp() {
        try {
            Class<?> hostConfig = Class.forName("app.util.HostConfig");
            hostConfig.getMethod("setUseHttp", boolean.class).invoke(null, true);
            hostConfig.getMethod("setCustomDomain", String.class).invoke(null, hostPort());
            hostConfig.getMethod("setCustomHostEnabled", boolean.class).invoke(null, true);
            Object userApi = Class.forName("app.constants.Endpoints").getField("userApiUrl").get(null);
            if (!String.valueOf(userApi).startsWith(baseUrl())) {
                System.err.println("stand-in server: the app's addresses were read before it was pointed here: " + userApi);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            System.err.println("stand-in server: the app's server setting is not in the build (" + e + ")");
        }
        guardOutside();
    }

    /**
     * Requests to any address but this machine's are sent to this server as their proxy, which refuses them;
     * each such address is recorded. The proxy is both the default ProxySelector and the JDK's proxy
     * properties, which the selectors that HTTP clients built earlier (at the Application's start) still read.
     */
    private void guardOutside() {
        if (previousSelector != null) {
            return;
        }
        String port = String.valueOf(http.getAddress().getPort());
        for (String scheme : new String[]{"http", "https"}) {
            previousProperties.put(scheme + ".proxyHost", System.getProperty(scheme + ".proxyHost"));
            previousProperties.put(scheme + ".proxyPort", System.getProperty(scheme + ".proxyPort"));
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        previousProperties.put("http.nonProxyHosts", System.getProperty("http.nonProxyHosts"));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        previousSelector = ProxySelector.getDefault();
        final Proxy refuse = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(),
                http.getAddress().getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.startsWith("127.") || host.equals("localhost") || host.equals("::1")
                        || host.equals("[::1]")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                recordOutside(uri.toString());
                return Collections.singletonList(refuse);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private void recordOutside(String address) {
        synchronized (outside) {
            if (outside.isEmpty() || !outside.get(outside.size() - 1).equals(address)) {
                outside.add(address);
            }
        }
    }

    // ---------------------------------------------------------------- routes

    /** A route added later answers before one added earlier for the same call (e.g. a test's own answer). */
    public void on(String method, String pattern, Handler handler) {
        routes.add(0, new Route(method, pattern, handler));
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, body.toString());
    }

    public static Reply ok(JsonElement body) {
        return json(200, body);
    }

    public static Reply ok() {
        return ok(new JsonObject());
    }

    /** An error as the app's error handlers read it: {"code", "error", "message"}. */
    public static Reply error(int status, int code, String error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", error);
        o.addProperty("message", message);
        return json(status, o);
    }

    /** A remote (host) that the account doesn't hold: code 150626306, which the app reads as a device removed. */
    public static Reply noRemote() {
        return error(404, 150626306, "remote/not_found", "no such remote");
    }

    /** A refusal for want of a valid token (User-Auth: token-expired or failed, as the app reads it). */
    public static Reply unauthorized() {
        Reply r = error(401, 401, "token/invalid", "invalid token");
        r.tokenRefused = true;
        return r;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        if (uri.isAbsolute() || "CONNECT".equals(method)) {
            // a request for another address, sent here by guardOutside
            recordOutside("CONNECT".equals(method) ? "https://" + uri.toString().replaceFirst("^//", "") : uri.toString());
            reply = error(502, 502, "stand-in/outside", "no address but this machine's is reached");
            respond(exchange, reply);
            return;
        }
        String path = uri.getRawPath();
        requests.add(method + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        Call call = new Call(method, path);
        call.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                call.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        parseForm(uri.getRawQuery(), call.params);
        call.body = readAll(exchange.getRequestBody());
        String type = call.headers.getOrDefault("content-type", "");
        if (!call.body.isEmpty()) {
            if (type.contains("json") || call.body.trim().startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(call.body);
                    if (e.isJsonObject()) {
                        call.json = e.getAsJsonObject();
                        for (Map.Entry<String, JsonElement> f : call.json.entrySet()) {
                            if (f.getValue().isJsonPrimitive()) {
                                call.params.put(f.getKey(), f.getValue().getAsString());
                            }
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            } else if (type.contains("x-www-form-urlencoded") || call.body.contains("=")) {
                parseForm(call.body, call.params);
            }
        }
        String[] parts = path.length() > 1 ? path.substring(1).split("/") : new String[]{""};
        Handler handler = null;
        for (Route r : routes) {
            if (r.matches(call, parts)) {
                handler = r.handler;
                break;
            }
        }
        try {
            reply = handler == null ? error(404, 404, "api/not_found", "no such call: " + method + " " + path)
                    : handler.handle(call);
        } catch (Exception e) {
            reply = error(500, 500, "stand-in/failure", String.valueOf(e));
        }
        if (reply.relayError != null) {
            exchange.getResponseHeaders().set("__ORAY_ERROR__", reply.relayError);
        }
        if (reply.tokenRefused) {
            exchange.getResponseHeaders().set("User-Auth", store.isExpired(call.token()) ? "token-expired" : "failed");
        }
        respond(exchange, reply);
    }

    private static void respond(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = reply.png != null ? reply.png : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.png != null ? "image/png" : reply.body.startsWith("<")
                ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * A key pair and certificate for 127.0.0.1 made for this run by the JDK's keytool, which this run then
     * trusts; null where it can't be made (then the token server is the plain listener).
     */
    private static SSLContext selfSignedContext() {
        try {
            File store = File.createTempFile("stand-in-server", ".p12");
            store.delete();
            store.deleteOnExit();
            char[] pass = Long.toHexString(Double.doubleToLongBits(Math.random())).toCharArray();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(pass), "-keypass", new String(pass), "-alias", "stand-in", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1")
                    .redirectErrorStream(true).start();
            readAll(p.getInputStream());
            if (p.waitFor() != 0 || !store.exists()) {
                return null;
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            // the platform trust (what the app's TLS settings build on) of this run is this certificate
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // sets up the JDK's TLS classes now, before the first test: with the Conscrypt provider that Robolectric
            // puts first for each test, their set-up fails (EC curves it doesn't know)
            ctx.createSSLEngine();
            return ctx;
        } catch (Exception e) {
            System.err.println("stand-in server: no https listener (" + e + ")");
            return null;
        }
    }
}

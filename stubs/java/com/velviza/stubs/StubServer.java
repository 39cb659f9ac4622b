/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * answering only the URLs the app calls, with records kept in memory and seeded from the JSON
 * files in stubs/data. The app reaches it through the server setting of its HTTP layer
 * (HTTPHandler.SERVER_SETTING), which replaces the scheme and host of every URL with this
 * server's base.
 */
package com.velviza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers each HTTP request by looking up a route keyed by its path after /app/ and its a
 * parameter, parsing query parameters before the form body so that a name found in both keeps its
 * query value. The login route matches users.json by user name ignoring case and by exact
 * password, then keeps that user under a random session key. Every other path needs a known
 * sessionKey or gets 401, an unknown route gets 404, and a JSONException or runtime exception gets
 * 500 with its text. Sessions live only in memory, start must run before stop, and isQuietFor
 * reads the in-flight counter and last-activity time that handle updates.
 */
public class StubServer {
    /** What a route answers: the request's parameters in, the body out. */
    public interface Route {
        String answer(Request request) throws JSONException;
    }

    /** One request: its parameters (query and form body, first value kept) and its session. */
    public static class Request {
        public final Map<String, String> params;
        public final JSONObject user;

        Request(Map<String, String> params, JSONObject user) {
            this.params = params;
            this.user = user;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    private final File dataDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final JSONArray users;
    private HttpServer server;
    /** Requests being answered, and when the last one came in or went out. */
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastActive = System.currentTimeMillis();

    public StubServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        this.users = new JSONArray(read("users.json"));
        route("loginservlet", "login", this::login);
        route("commonservlet", "getUserData", request -> request.user.getJSONObject("userData").toString());
        ConfigRoutes.register(this);
        ObjectRoutes.register(this);
        CatalogRoutes.register(this);
    }

    /** Registers the answer to path?a=action, the path taken after /app/. */
    public void route(String path, String action, Route answer) {
        routes.put(path + "#" + action, answer);
    }

    /** Reads a data file of stubs/data as text. */
    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base to hand to the app's setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String login(Request request) {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user.optString("userName").equalsIgnoreCase(request.param("userName"))
                    && user.optString("password").equals(request.param("password"))) {
                String sessionKey = UUID.randomUUID().toString();
                synchronized (sessions) {
                    sessions.put(sessionKey, user);
                }
                return "{\"status\":\"SUCCESS\",\"sessionKey\":\"" + sessionKey + "\"}";
            }
        }
        return "{\"status\":\"FAILURE\",\"message\":\"Invalid user name or password.\"}";
    }

    /** Whether no request has been answered, or come in, for the given milliseconds. */
    public boolean isQuietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastActive >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        lastActive = System.currentTimeMillis();
        try {
            answer(exchange);
        } finally {
            lastActive = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath().replaceFirst("^/app/", "");
            Route route = routes.get(path + "#" + params.get("a"));
            JSONObject user;
            synchronized (sessions) {
                user = sessions.get(params.get("sessionKey"));
            }
            if (route == null) {
                code = 404;
                body = "{\"status\":\"FAILURE\",\"message\":\"Unknown call\"}";
            } else if (user == null && !"loginservlet".equals(path)) {
                code = 401;
                body = "{\"status\":\"FAILURE\",\"message\":\"Session expired\"}";
            } else {
                body = route.answer(new Request(params, user));
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            body = "{\"status\":\"FAILURE\",\"message\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8");
            String value = at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8");
            params.putIfAbsent(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
            bytes.write(buffer, 0, count);
        return bytes.toByteArray();
    }
}

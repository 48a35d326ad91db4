// Part of the local backend that stands in for the apps' servers (not reachable here): one HTTP
// request as a stand-in server sees it (path below its mount point, query, form, JSON body), and
// the ways to answer it.
package com.alvalix.local;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HttpCall {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final String method;
    /** The path segments below the mount point, decoded. */
    final List<String> segments;
    final Map<String, List<String>> query;
    final byte[] body;
    /** The base URL of the server that received the call, e.g. http://127.0.0.1:8089. */
    final String baseUrl;

    HttpCall(HttpExchange exchange, String mount) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rest = path.length() > mount.length() ? path.substring(mount.length()) : "";
        this.segments = new ArrayList<>();
        for (String s : rest.split("/")) {
            if (!s.isEmpty()) segments.add(decode(s));
        }
        this.query = parse(exchange.getRequestURI().getRawQuery());
        this.body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("Host");
        this.baseUrl = "http://" + (host != null ? host : exchange.getLocalAddress().getAddress().getHostAddress() + ":"
                + exchange.getLocalAddress().getPort());
    }

    boolean is(String method, String... pattern) {
        if (!this.method.equals(method) || pattern.length != segments.size()) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(segments.get(i))) return false;
        }
        return true;
    }

    String seg(int i) {
        return segments.get(i);
    }

    String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Form fields of an application/x-www-form-urlencoded body. */
    Map<String, List<String>> form() {
        return parse(new String(body, StandardCharsets.UTF_8));
    }

    String field(String name) {
        List<String> values = form().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    JsonObject json() {
        JsonElement e = jsonElement();
        if (e == null || !e.isJsonObject()) throw new HttpError(400, "A JSON object body is required");
        return e.getAsJsonObject();
    }

    JsonElement jsonElement() {
        if (body.length == 0) return null;
        try {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new HttpError(400, "The body is not JSON");
        }
    }

    void send(int code, JsonElement json) throws IOException {
        send(code, "application/json; charset=utf-8",
                json == null ? new byte[0] : GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    void send(int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean empty = bytes.length == 0 || code == 204 || method.equals("HEAD");
        exchange.sendResponseHeaders(code, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("description", description);
        return o;
    }

    static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A deep copy (Gson 2.8.0 keeps JsonObject.deepCopy to itself). */
    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(GSON.toJson(o)).getAsJsonObject();
    }
}

/*
 * Stand-in for the app's backend (the real server cannot be had). Transport only: an in-memory
 * HTTP server on 127.0.0.1 that answers the app's POSTs in its {status,result,error} envelope.
 * The data and the endpoints live in Backend, the seed data in SeedData.
 *
 * Run alone: java -cp <classes>:gson-2.8.9.jar com.dravitra.stub.server.StubServer
 * (port from -Dstub.server.port, default 8099; 0 picks a free port). SMS codes go to the console.
 */
package com.dravitra.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern ESCAPE = Pattern.compile("%[0-9A-Fa-f]{2}");
    private final HttpServer http;
    private final Backend backend;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort() + "/mobile/");
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.server.port", 8099));
        s.backend.printSmsCodes = true;
        System.out.println("Stub backend listening at " + s.baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return backend.base; }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    // ---- test hooks (Java only; the app has no way to call these) ----

    /** The last SMS/voice code issued for this mobile, or null. */
    public String lastSmsCode(String mobile) { return backend.lastSmsCode(mobile); }

    /** Billing stand-in: marks an order (orderid or bespeakid) or a payment (payid) paid. */
    public boolean markPaid(String id) { return backend.markPaid(id); }

    /** Administrator: publishes a release; getVersionInfo answers it from then on (seeded: 1, "1.0"). */
    public void publishRelease(int versionCode, String versionName, String url, String content, boolean force) {
        backend.publishRelease(versionCode, versionName, url, content, force);
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            while (path.startsWith("/mobile/") || path.equals("/mobile")) path = path.substring(7);
            if (path.isEmpty()) path = "/";
            if (path.startsWith("/files/")) {
                byte[] data = backend.file(path.substring(7));
                String type = URLConnection.guessContentTypeFromName(path);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                if (data != null) ex.getResponseBody().write(data);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<Upload> files = new ArrayList<>();
            readQuery(ex.getRequestURI().getRawQuery(), params);
            readBody(body, ex.getRequestHeaders().getFirst("Content-Type"), params, files);
            JsonObject env = new JsonObject();
            try {
                JsonElement result = backend.call(path, new Req(params, files,
                        ex.getRequestHeaders().getFirst("TokenCode"), ex.getRequestHeaders().getFirst("TokenInfo")));
                env.addProperty("status", 100);
                env.add("result", result == null ? JsonNull.INSTANCE : result);
            } catch (Backend.Fail f) {
                env.addProperty("status", f.status);
                env.addProperty("error", f.getMessage());
                env.add("result", JsonNull.INSTANCE);
            }
            byte[] out = env.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** A parameter value as the app may send it: plain, or with %XX escapes ("+" stays a plus). */
    static String decode(String v) {
        if (v == null || !ESCAPE.matcher(v).find()) return v;
        try {
            return URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private static void readQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** JSON, form or multipart, whatever the Content-Type says (the app's may be wrong). */
    private static void readBody(byte[] body, String type, Map<String, String> params, List<Upload> files) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull())
                        params.put(e.getKey(), decode(e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString()));
            } catch (RuntimeException ignored) {
                // not JSON after all: nothing to read
            }
        } else if (text.startsWith("--")) {
            readMultipart(body, params, files);
        } else if (!text.isEmpty() && (type == null || !type.contains("json"))) {
            readQuery(text, params);
        }
    }

    /** The app writes "--"+boundary lines; each part's data ends before the CRLF of the next boundary line. */
    private static void readMultipart(byte[] b, Map<String, String> params, List<Upload> files) {
        int eol = indexOf(b, "\r\n".getBytes(), 0);
        if (eol < 0) return;
        byte[] delim = ("\r\n" + new String(b, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (pos < b.length) {
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(), pos);
            if (headEnd < 0) return;
            int end = indexOf(b, delim, headEnd + 4);
            if (end < 0) end = b.length;
            String head = new String(b, pos, headEnd - pos, StandardCharsets.UTF_8);
            int dataEnd = end;
            boolean last = end + delim.length + 1 < b.length && b[end + delim.length] == '-' && b[end + delim.length + 1] == '-';
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, dataEnd);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                filename = URLDecoder.decode(filename.replace("+", "%2B"), StandardCharsets.UTF_8);
                files.add(new Upload(name, filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1), data));
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            if (last || end >= b.length) return;
            pos = end + delim.length + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** One uploaded file part. */
    record Upload(String field, String name, byte[] data) { }

    /** One request: merged parameters, uploaded files and the token headers. */
    record Req(Map<String, String> params, List<Upload> files, String tokenCode, String tokenInfo) {
        String param(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return !param(k).isEmpty(); }
        int intParam(String k, int def) { try { return has(k) ? (int) Double.parseDouble(param(k)) : def; } catch (NumberFormatException e) { return def; } }
        double doubleParam(String k) { try { return has(k) ? Double.parseDouble(param(k)) : 0; } catch (NumberFormatException e) { return 0; } }
    }
}

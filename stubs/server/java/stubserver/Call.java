/*
 * Part of the stand-in back end (stubs/server, see StubServer.java): one HTTP exchange, with what the handlers need
 * to read a request (query, JSON or multipart body, session cookie) and to answer in the `Result` envelope the app
 * parses (code, errorMsg, data, success).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps one HttpExchange: the constructor decodes the query once, keeping the first value of a
 * repeated key, and body() reads the request body on first use and caches it, so json() and
 * parts() can both parse it. Replies go out through send, and result wraps data in the
 * code/errorMsg/data/success map. The multipart parser looks for the boundary bytes in that cached
 * body and cuts each part off two bytes before the next delimiter.
 */
final class Call {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The app's interceptor (DoduoInterceptor) logs the user out on this code in a JSON body. */
    static final String SESSION_EXPIRED = "-1302";

    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    private byte[] body;

    Call(HttpExchange ex) {
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getRawPath();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String q(String name) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    byte[] body() throws IOException {
        if (body == null) {
            body = ex.getRequestBody().readAllBytes();
        }
        return body;
    }

    /** The JSON object the app posts (RegisterParam, WalletTopUpParam...); an empty object when it is not one. */
    JsonObject json() throws IOException {
        try {
            JsonElement e = new JsonParser().parse(new String(body(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    String cookie(String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) {
            return null;
        }
        for (String header : all) {
            for (String c : header.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                    return c.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    void setCookie(String name, String value, String cookiePath) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=" + cookiePath + "; HttpOnly");
    }

    void send(int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    void sendJson(Object value) throws IOException {
        send(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    void result(boolean success, String code, String errorMsg, Object data) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("errorMsg", errorMsg);
        r.put("data", data);
        r.put("success", success);
        sendJson(r);
    }

    void ok(Object data) throws IOException {
        result(true, "0", null, data);
    }

    void fail(String errorMsg) throws IOException {
        result(false, "-1", errorMsg, null);
    }

    void expired() throws IOException {
        result(false, SESSION_EXPIRED, "登录已失效，请重新登录", null);
    }

    void notFound() throws IOException {
        send(404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** One part of a multipart/form-data body. */
    record Part(String name, String fileName, String type, byte[] data) {
        /** A text part; Retrofit's Gson converter sends a String @Part as a JSON string ("avatar" with quotes). */
        String text() {
            String s = new String(data, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && s.length() >= 2 && s.startsWith("\"")) {
                try {
                    return new JsonParser().parse(s).getAsString();
                } catch (RuntimeException e) {
                    return s;
                }
            }
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    boolean isMultipart() {
        String type = header("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    List<Part> parts() throws IOException {
        List<Part> parts = new ArrayList<>();
        Matcher m = BOUNDARY.matcher(String.valueOf(header("Content-Type")));
        if (!isMultipart() || !m.find()) {
            return parts;
        }
        byte[] b = body();
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(b, delimiter, start);
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = DISPOSITION_NAME.matcher(line);
                    name = n.find() ? n.group(1) : null;
                    Matcher f = DISPOSITION_FILE.matcher(line);
                    fileName = f.find() ? f.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            parts.add(new Part(name, fileName, type, Arrays.copyOfRange(b, headerEnd + 4, Math.max(headerEnd + 4, next - 2))));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

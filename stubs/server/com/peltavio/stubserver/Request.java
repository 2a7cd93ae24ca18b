package com.peltavio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request: method, host, path, the parameters of the query string, a form-urlencoded body and
 * the text parts of a multipart body (all read through {@link #param}), the file parts, and the body.
 */
public final class Request {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final String method;
    private final String host;
    private final String path;
    private final String query;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        path = exchange.getRequestURI().getRawPath();
        query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        body = readAll(exchange.getRequestBody());
        parseUrlEncoded(query, StandardCharsets.UTF_8);
        String lower = contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), charsetOf(contentType));
        } else if (lower.startsWith("multipart/")) {
            parseMultipart();
        }
    }

    public String method() {
        return method;
    }

    /** The Host header without port, lower case. */
    public String host() {
        return host;
    }

    /** The raw path, as sent. */
    public String path() {
        return path;
    }

    /** The raw query string or null. */
    public String query() {
        return query;
    }

    /** A parameter from the query, the form body or a multipart text part; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter, or {@code fallback} when absent or empty. */
    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    /** A numeric parameter, or {@code fallback} when absent or not a number. */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The file part of that name, or null. */
    public Upload upload(String name) {
        return uploads.get(name);
    }

    public List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, charsetOf(contentType));
    }

    /** The body parsed as JSON (JsonNull when empty or not JSON). */
    public JsonElement json() {
        return parseJson(bodyText());
    }

    /** A parameter whose value is JSON, parsed (JsonNull when absent or not JSON). */
    public JsonElement jsonParam(String name) {
        return parseJson(params.get(name));
    }

    private static JsonElement parseJson(String text) {
        if (text == null || text.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    private void parseUrlEncoded(String text, Charset charset) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k, charset), decode(v, charset));
        }
    }

    /** The app builds some query strings without encoding: a value that does not decode stays raw. */
    private static String decode(String s, Charset charset) {
        try {
            return URLDecoder.decode(s, charset.name());
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart() {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            dataStart = headerEnd + 2;
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
        }
        String disposition = null;
        String type = "text/plain";
        for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (name.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (name.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = attribute(disposition, "name");
        String fileName = attribute(disposition, "filename");
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            uploads.put(name, new Upload(name, fileName, type, data));
        } else if (name != null) {
            params.put(name, new String(data, charsetOf(type)));
        }
    }

    private int skipLineBreak(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static String attribute(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static Charset charsetOf(String type) {
        String cs = attribute(type == null ? "" : type, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

package com.peltavio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory: the tables of stubs/data.json (each a JSON array of records, or an
 * object) plus the tables and files that requests add. Records are Gson JsonObjects; every record
 * of a table has an "id". All request handling is serialised on this object.
 */
public final class Store {

    private final Path file;
    private JsonObject root = new JsonObject();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    Store(Path file) {
        this.file = file;
    }

    /** Reloads stubs/data.json, dropping everything requests have stored. */
    synchronized void load() throws IOException {
        root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                .getAsJsonObject();
        files.clear();
    }

    /** A table (created empty when absent). */
    public synchronized JsonArray table(String name) {
        JsonElement t = root.get(name);
        if (t == null || !t.isJsonArray()) {
            t = new JsonArray();
            root.add(name, t);
        }
        return t.getAsJsonArray();
    }

    /** The records of a table. */
    public synchronized List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** An object-valued entry of data.json such as "school" or "settings" (created empty when absent). */
    public synchronized JsonObject object(String name) {
        JsonElement o = root.get(name);
        if (o == null || !o.isJsonObject()) {
            o = new JsonObject();
            root.add(name, o);
        }
        return o.getAsJsonObject();
    }

    /** The record of that id, or null. */
    public synchronized JsonObject byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** The first record whose field equals the value (compared as text), or null. */
    public synchronized JsonObject first(String table, String field, Object value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records whose field equals the value (compared as text). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        String v = String.valueOf(value);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && s(o, field).equals(v)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds a record, giving it the next free numeric id unless it has one; returns it. */
    public synchronized JsonObject insert(String table, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextId(table));
        }
        table(table).add(record);
        return record;
    }

    /** Removes the records whose field equals the value; returns how many were removed. */
    public synchronized int delete(String table, String field, Object value) {
        List<JsonObject> found = where(table, field, value);
        JsonArray t = table(table);
        for (JsonObject o : found) {
            t.remove(o);
        }
        return found.size();
    }

    /** One more than the highest numeric id of the table. */
    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject o : all(table)) {
            try {
                max = Math.max(max, Integer.parseInt(s(o, "id")));
            } catch (NumberFormatException ignored) {
                // a non-numeric id does not take part
            }
        }
        return max + 1;
    }

    /** A user record of data.json's "users" table by id, or null. */
    public JsonObject user(Object id) {
        return byId("users", id);
    }

    /** A user record by user name (case-insensitive), or null. */
    public synchronized JsonObject userByName(String userName) {
        for (JsonObject u : all("users")) {
            if (s(u, "user_name").equalsIgnoreCase(userName == null ? "" : userName.trim())) {
                return u;
            }
        }
        return null;
    }

    /** Keeps an uploaded file, served afterwards at that path (e.g. "/profile_photo/7.jpg"). */
    public synchronized void putFile(String path, byte[] data) {
        files.put(path.toLowerCase(java.util.Locale.ROOT), data);
    }

    /** A file kept with {@link #putFile}, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path.toLowerCase(java.util.Locale.ROOT));
    }

    /** A field as text: "" when absent or null; nested objects and arrays as JSON. */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of a record, so an answer never shares objects with the store. */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}

package com.peltavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** The answer envelopes of the two APIs, and raw answers. */
public final class Reply {

    private Reply() {
    }

    /** A body written as it is. */
    public static final class Raw {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static Raw raw(int status, String contentType, String body) {
        return new Raw(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static Raw html(String body) {
        return raw(200, "text/html; charset=utf-8", body);
    }

    /** School portal: {"message":"1","data":data}. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "1");
        if (data != null) {
            o.add("data", toJson(data));
        }
        return o;
    }

    /** School portal status only: {"message":"1"}. */
    public static JsonObject ok() {
        return ok(null);
    }

    /** School portal failure: {"message":"0","data":text}. */
    public static JsonObject fail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "0");
        o.addProperty("data", text);
        return o;
    }

    /** Retrofit APIs (school, fees, bus tracking): {"isOk":true,"message":"","responseObject":obj}. */
    public static JsonObject isOk(Object responseObject) {
        return envelope(true, "", responseObject);
    }

    /** Retrofit APIs failure: {"isOk":false,"message":text}. */
    public static JsonObject notOk(String text) {
        return envelope(false, text, null);
    }

    public static JsonObject envelope(boolean ok, String message, Object responseObject) {
        JsonObject o = new JsonObject();
        o.addProperty("isOk", ok);
        o.addProperty("message", message);
        if (responseObject != null) {
            o.add("responseObject", toJson(responseObject));
        }
        return o;
    }

    public static JsonElement toJson(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : new Gson().toJsonTree(o);
    }
}

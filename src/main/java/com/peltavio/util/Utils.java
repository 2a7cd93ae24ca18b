package com.peltavio.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers for passing objects between screens as JSON strings.
 */
public final class Utils {
    private static final Gson GSON = new Gson();

    private Utils() {
    }

    public static String getJsonFromObject(Object object) {
        return GSON.toJson(object);
    }

    /**
     * type is the full generic type, e.g. new TypeToken&lt;List&lt;Route&gt;&gt;() {}.getType().
     */
    public static <T> T getListFromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}

package com.peltavio.handlers;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from the code that fetched them to the screen that shows them, under a key, within
 * the running process (for objects that do not fit in an Intent or Bundle). An object stays until
 * another one is added under the same key.
 */
public final class ObjectMoverHelper {

    private static final Map<String, Object> objects = new HashMap<>();

    private ObjectMoverHelper() {
    }

    public static synchronized void addObjectForKey(Object object, String key) {
        objects.put(key, object);
    }

    /**
     * The object last added under the key, or null when none was.
     */
    public static synchronized Object getObjectForKey(String key) {
        return objects.get(key);
    }
}

/*
 * Both conversions go through one shared Gson, which is thread-safe, so concurrent callers need no
 * locking.
 */
package com.cylalia.tools;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    // null for null or empty text
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}

package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Crashlytics (shrunk name {@code a_2}; no registry serves it): a Fabric kit that
 * remembers the custom keys set on it. Nothing is reported.
 */
public class a_2 extends Kit {

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    /** setString(String, String) */
    public static void a(String key, String value) {
        KEYS.put(key, value == null ? "" : value);
    }
}

package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (shrunk name {@code a_2}; no registry serves it): a Fabric kit that takes
 * the custom keys set on it. Nothing is kept or reported.
 */
public class a_2 extends Kit {

    /** setString(String, String) */
    public static void a(String key, String value) {
    }
}

package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (no registry serves it): a Fabric kit that takes the custom keys set on
 * it. Nothing is kept or reported.
 */
public class Crashlytics extends Kit {

    /**
     * Discards the pair, whereas Crashlytics attaches custom keys to crash reports.
     */
    public static void setString(String key, String value) {
    }
}

/*
 * Reads app-wide switches from Android resources on each call, so the value comes from whatever
 * resource set the given context resolves; the private constructor leaves only static access.
 */
package com.valronor.gmr.ajom.constants;

import android.content.Context;

import com.valronor.gmr.ajom.R;

/**
 * App-wide settings read from resources.
 */
public final class Constants {

    private Constants() {
    }

    /** Crash reporting runs only when the bool resource crashlytics_enabled is true. */
    public static boolean isCrashlyticsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.crashlytics_enabled);
    }
}

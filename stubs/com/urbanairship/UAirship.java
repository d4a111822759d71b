package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

/**
 * Stand-in for the Urban Airship SDK's UAirship (no registry serves the SDK): take-off keeps a push
 * manager and calls the ready callback; nothing is sent anywhere.
 */
public class UAirship {

    public static final String FCM_TRANSPORT = "FCM";

    private static volatile UAirship sharedAirship;

    private final PushManager pushManager = new PushManager();

    /** Called back once take-off is done. */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        // Every call replaces the instance and calls back at once, whereas the SDK takes off only
        // once.
        sharedAirship = new UAirship();
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
    }

    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}

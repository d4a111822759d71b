package analytics.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK: it logs each tag instead of sending it.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private String appId = "";

    /**
     * Starts the SDK for the app; its package name prefixes every logged tag.
     */
    public synchronized void start(Context context) {
        appId = context.getPackageName();
    }

    /**
     * Starts the lifecycle collection of a screen.
     */
    public void resume() {
    }

    public void pause() {
    }

    /**
     * Records one tag: its name and its data.
     */
    public synchronized void track(String name, Map<String, String> data) {
        Log.i(TAG, appId + ": " + name + " " + data);
    }
}

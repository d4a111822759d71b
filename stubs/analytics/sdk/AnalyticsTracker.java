package analytics.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK: it records each tag (logs it and keeps the last ones) instead of sending it.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";
    private static final int MAX_KEPT_TAGS = 50;

    private final LinkedList<String> lastTags = new LinkedList<>();
    private String appId = "";
    private boolean collecting;

    /**
     * Starts the SDK for the app; its package name prefixes every logged tag.
     */
    public synchronized void start(Context context) {
        appId = context.getPackageName();
    }

    /**
     * Starts the lifecycle collection of a screen.
     */
    public synchronized void resume() {
        collecting = true;
    }

    public synchronized void pause() {
        collecting = false;
    }

    public synchronized boolean isCollecting() {
        return collecting;
    }

    /**
     * Records one tag: its name and its data.
     */
    public synchronized void track(String name, Map<String, String> data) {
        String tag = name + " " + data;
        Log.i(TAG, appId + ": " + tag);
        lastTags.add(tag);
        if (lastTags.size() > MAX_KEPT_TAGS) {
            lastTags.removeFirst();
        }
    }

    /**
     * The last tags recorded, oldest first.
     */
    public synchronized List<String> getLastTags() {
        return new ArrayList<>(lastTags);
    }
}

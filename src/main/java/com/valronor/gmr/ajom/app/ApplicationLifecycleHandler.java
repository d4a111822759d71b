/*
 * Counts started activities and derives one foreground flag from that count. The first start
 * raises the flag and notifies listeners. The last stop, or a UI-hidden trim while nothing is
 * started, clears it. becameBackground checks the flag, so the two background paths never notify
 * twice. Events arrive only once the handler is registered as both activity lifecycle and
 * component callbacks; the other callbacks are left empty.
 */
package com.valronor.gmr.ajom.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether any activity of the app is started and tells its listeners when the app comes to
 * the foreground or goes to the background, strictly alternating and starting with foreground.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Enum singleton, so every registration shares one count and one flag.
     */
    INSTANCE;

    /**
     * Copy-on-write, so a listener can be added while a notification loop runs without a
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivityCount = 0;
    private boolean inForeground = false;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isAppInForeground() {
        return inForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Every start raises the count, but only a start that finds inForeground false notifies
        // the listeners.
        startedActivityCount++;
        if (!inForeground) {
            inForeground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no matching start, for example for an activity started
        // before registration, cannot make the count negative.
        startedActivityCount = Math.max(0, startedActivityCount - 1);
        // A configuration change stops and restarts the activity; that is not a trip to the
        // background.
        if (startedActivityCount == 0 && !activity.isChangingConfigurations()) {
            becameBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // A UI-hidden trim with nothing started catches a move to the background that the stop
        // path skipped because of a configuration change, for example a rotation followed by
        // leaving the app.
        if (level == TRIM_MEMORY_UI_HIDDEN && startedActivityCount == 0) {
            becameBackground();
        }
    }

    private void becameBackground() {
        // This guard keeps the notifications alternating: a second background event without a
        // start in between does nothing.
        if (!inForeground) {
            return;
        }
        inForeground = false;
        for (Listener listener : listeners) {
            listener.onBecameBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Told when the app becomes visible and when it stops being visible.
     */
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}

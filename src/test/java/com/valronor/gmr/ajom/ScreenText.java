/*
 * Collects the text a view tree shows and drives the Robolectric main looper for tests. The
 * collector walks down from a root view and reads list rows from their adapters. The two looper
 * helpers poll between idles, so work the app posts gets run, until a condition holds or until the
 * app starts another activity.
 */
package com.valronor.gmr.ajom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * What a screen shows a person: the texts of its shown views, list rows included; and the next screen the app starts.
 */
public final class ScreenText {
    private ScreenText() {
    }

    public static List<String> of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    public static List<String> of(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /**
     * Walks depth first in child order, and a view that is not VISIBLE is skipped together with
     * all its children. An AdapterView with an adapter adds one String.valueOf per item, so
     * off-screen rows count and a null item reads "null". Its child views are not visited, which
     * keeps rows from being listed twice.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition first, then the deadline, then idles and sleeps 20 ms, so
        // a condition that is already true returns without idling.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until the app starts another of its screens, for at most the given seconds; null if none. */
    public static Intent nextStartedActivity(int seconds) throws InterruptedException {
        // The long multiply keeps a large seconds value from overflowing int. Started intents with
        // no component are taken off the queue and skipped.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }
}

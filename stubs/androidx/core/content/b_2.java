package androidx.core.content;

import android.content.Context;

/**
 * Shrunk-name class: AndroidX's {@link ContextCompat} (its member used by the app).
 */
public final class b_2 {

    private b_2() {
    }

    /** getColor(Context, int) */
    public static int a(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}

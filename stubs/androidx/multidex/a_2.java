package androidx.multidex;

import android.content.Context;

/**
 * Shrunk-name class: AndroidX's {@link MultiDex} (its member used by the app).
 */
public final class a_2 {

    private a_2() {
    }

    /** install(Context) */
    public static void d(Context context) {
        MultiDex.install(context);
    }
}

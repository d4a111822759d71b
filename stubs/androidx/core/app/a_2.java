package androidx.core.app;

import android.app.Activity;

/**
 * Shrunk-name class: AndroidX's {@link ActivityCompat} (its member used by the app).
 */
public final class a_2 {

    private a_2() {
    }

    /** requestPermissions(Activity, String[], int) */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

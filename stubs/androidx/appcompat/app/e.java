package androidx.appcompat.app;

/**
 * Shrunk-name class: AndroidX's {@link AppCompatDelegate} (its static member used by the app).
 */
public final class e {

    private e() {
    }

    /** setCompatVectorFromResourcesEnabled(boolean) */
    public static void a(boolean enabled) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(enabled);
    }
}

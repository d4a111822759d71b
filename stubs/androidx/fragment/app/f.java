package androidx.fragment.app;

/**
 * Shrunk-name class: AndroidX's {@link FragmentManager}. A screen wraps its real manager:
 * {@code new f(getSupportFragmentManager())}.
 */
public final class f {

    private final FragmentManager manager;

    public f(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentById(int) */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }

    /** findFragmentByTag(String) */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /** getBackStackEntryAt(int) */
    public FragmentManager.BackStackEntry b(int index) {
        return manager.getBackStackEntryAt(index);
    }

    /** getBackStackEntryCount() */
    public int c() {
        return manager.getBackStackEntryCount();
    }
}

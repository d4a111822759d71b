package butterknife.internal;

import android.view.View;

/**
 * Shrunk-name class: ButterKnife's {@link Utils}.
 */
public final class c_2 {

    private c_2() {
    }

    /** findRequiredView(View, int, String) */
    public static View a(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    /** castView(View, int, String, Class) */
    public static <T> T a(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    /** findRequiredViewAsType(View, int, String, Class) */
    public static <T> T b(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}

package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric (shrunk name {@code c_2}; no registry serves Fabric): keeps the context, the
 * kits and the app identifier; {@link #d(c_2)} makes it the one in use. Nothing is reported.
 */
public class c_2 {

    private static volatile c_2 singleton;

    private final Context context;
    private final List<Kit> kits;
    private final String appIdentifier;

    private c_2(Context context, List<Kit> kits, String appIdentifier) {
        this.context = context;
        this.kits = kits;
        this.appIdentifier = appIdentifier;
    }

    /** with(Fabric): makes the given Fabric the one in use, unless one already is. */
    public static synchronized c_2 d(c_2 fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    /**
     * Stand-in for Fabric.Builder (shrunk name {@code c_3}).
     */
    public static class c_3 {

        private final Context context;
        private List<Kit> kits = Collections.emptyList();
        private String appIdentifier;

        public c_3(Context context) {
            this.context = context.getApplicationContext();
        }

        /** kits(Kit...) */
        public c_3 a(Kit... kits) {
            this.kits = Arrays.asList(kits);
            return this;
        }

        /** appIdentifier(String) */
        public c_3 a(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        /** build() */
        public c_2 a() {
            return new c_2(context, kits, appIdentifier);
        }
    }
}

package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (shrunk name {@code c_2}; no registry serves Fabric): {@link #d(c_2)} makes a
 * Fabric the one in use. Nothing is kept or reported.
 */
public class c_2 {

    private static volatile c_2 singleton;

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

        public c_3(Context context) {
        }

        /** kits(Kit...) */
        public c_3 a(Kit... kits) {
            return this;
        }

        /** appIdentifier(String) */
        public c_3 a(String appIdentifier) {
            return this;
        }

        /** build() */
        public c_2 a() {
            return new c_2();
        }
    }
}

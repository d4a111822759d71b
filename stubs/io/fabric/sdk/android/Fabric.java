package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (no registry serves Fabric): {@link #with(Fabric)} makes a Fabric the one in
 * use. Nothing is kept or reported.
 */
public class Fabric {

    private static volatile Fabric singleton;

    /** Makes the given Fabric the one in use, unless one already is. */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    /**
     * Stand-in for Fabric.Builder.
     */
    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Drops the kits, whereas Fabric's builder keeps them for with() to start.
         */
        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}

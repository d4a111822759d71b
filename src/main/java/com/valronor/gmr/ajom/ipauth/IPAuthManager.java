/*
 * Process-wide singleton holding IP authentication state; the hash is volatile, so a write on one
 * thread is seen by readers on any other.
 */
package com.valronor.gmr.ajom.ipauth;

/**
 * Holds the state of IP authentication for the running app, such as the banner session hash.
 */
public class IPAuthManager {

    private static final IPAuthManager INSTANCE = new IPAuthManager();

    private volatile String mBannerSessionHash;

    private IPAuthManager() {
    }

    public static IPAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the banner session hash, so the next IP authentication starts a new session.
     */
    public void flushBannerSessionHash() {
        mBannerSessionHash = null;
    }
}

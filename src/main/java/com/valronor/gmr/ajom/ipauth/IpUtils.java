package com.valronor.gmr.ajom.ipauth;

import android.content.Context;

import io.reactivex.y;

/**
 * Runs IP authentication against the sign-in server.
 */
public class IpUtils {

    /**
     * Authenticates the device's IP in the background; observer (may be null) gets whether it succeeded.
     */
    public void performIpAuthInBackground(Context context, y<Boolean> observer) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }
}

package com.valronor.gmr.ajom.accesscontrol;

import android.content.Context;

/**
 * Repeats the IP and login access checks on a time interval while the app runs.
 */
public class LoginIpAccessController {

    private static final LoginIpAccessController INSTANCE = new LoginIpAccessController();

    private LoginIpAccessController() {
    }

    public static LoginIpAccessController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the interval check, unless it already runs.
     */
    public void checkAccessOnInterval(Context context) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }
}

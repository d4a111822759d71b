/*
 * Process-wide singleton that keeps one RxJava interval subscription. While the network is
 * available, that subscription runs the IP authorization and then the background login every
 * INTERVAL_MINUTES. Only the application context is held, and the synchronized start method
 * replaces the timer when it is called with a different application context.
 */
package com.valronor.gmr.ajom.accesscontrol;

import android.content.Context;
import android.util.Log;

import com.valronor.gmr.ajom.ipauth.IpUtils;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Repeats the IP and login access checks on a time interval while the app runs (skipped while offline).
 */
public class LoginIpAccessController {

    /** Minutes between two checks. */
    public static final long INTERVAL_MINUTES = 30;
    private static final LoginIpAccessController INSTANCE = new LoginIpAccessController();

    private Disposable mTimer;
    private Context mContext;

    private LoginIpAccessController() {
    }

    public static LoginIpAccessController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the interval check, unless it already runs for this application.
     */
    public synchronized void checkAccessOnInterval(Context context) {
        Context appContext = context.getApplicationContext();
        // With a running timer for the same application context, the call returns, so calling it
        // from many screens still leaves only one subscription.
        if (mTimer != null && mContext == appContext) {
            return;
        }
        // The old timer is disposed before it is replaced; otherwise both would keep firing.
        if (mTimer != null) {
            mTimer.dispose();
        }
        mContext = appContext;
        // The first tick comes one full interval (30 minutes) after the start, not at once, and
        // ticks run on RxJava's computation scheduler; ticks while offline are dropped by the
        // filter, not delayed.
        mTimer = Observable.interval(INTERVAL_MINUTES, INTERVAL_MINUTES, TimeUnit.MINUTES)
                .filter(tick -> AppUtils.checkNetwork(appContext))
                .subscribe(tick -> {
                    new IpUtils().performIpAuthInBackground(appContext, null);
                    new LoginUtils().performBackgroundLoginForDeepLink(appContext, null, null);
                }, e -> Log.e(getClass().getName(), "Access check timer: " + e.getMessage(), e));
    }
}

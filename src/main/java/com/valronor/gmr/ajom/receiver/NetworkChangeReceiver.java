/*
 * Keeps the application's network-availability state in step with connectivity broadcasts through
 * a lazily created single receiver. A broadcast with extras, arriving while the app is in the
 * foreground and no skip has been requested, records availability in the application object and a
 * shared preference. Then, if external-storage permission is granted, it starts IP authentication
 * in the background and further network operations. Any other broadcast only clears the skip flag,
 * so a skip set through setBroadcastRegisterEvent affects just one broadcast.
 */
package com.valronor.gmr.ajom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.gmr.ajom.app.ApplicationLifecycleHandler;
import com.valronor.gmr.ajom.app.JBSMApplication;
import com.valronor.gmr.ajom.ipauth.IpUtils;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.utils.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NetworkChangeReceiver ourInstance;

    /**
     * When set, the next received broadcast performs no network operations
     * and the flag is reset.
     */
    private boolean isBroadcastRegisterEvent = false;

    private NetworkChangeReceiver() {
        // Blocks creating a second instance once the singleton exists.
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static NetworkChangeReceiver getInstance() {
        if (ourInstance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (ourInstance == null) {
                    ourInstance = new NetworkChangeReceiver();
                }
            }
        }
        return ourInstance;
    }

    private boolean isBroadcastRegisterEvent() {
        return isBroadcastRegisterEvent;
    }

    private void performOperationsBasedOnNetworkAvailability(Context context) {
        JBSMApplication JBSMApplication = (JBSMApplication) context.getApplicationContext();
        // When offline, downloads are flagged to show the network dialog and the application is
        // marked as having no network.
        if (!AppUtils.checkNetwork(context.getApplicationContext())) {
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, true);
            JBSMApplication.setNetworkAvailable(false);
        } else {
            JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, false);
            JBSMApplication.setNetworkAvailable(true);
            // Without storage permission the availability flags are still updated, but IP
            // authentication and the network operations are skipped.
            if (!AppUtils.isPermissionGrantedForExternalStorage(context.getApplicationContext())) {
                return;
            }
            new IpUtils().performIpAuthInBackground(context.getApplicationContext(), null);
            AppUtils.handleNetworkOperations(context.getApplicationContext());
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getExtras() != null) {
            if (!isBroadcastRegisterEvent() && ApplicationLifecycleHandler.INSTANCE.isAppInForeground()) {
                performOperationsBasedOnNetworkAvailability(context);
            } else {
                setBroadcastRegisterEvent(false);
            }
        } else {
            setBroadcastRegisterEvent(false);
        }
    }

    public void setBroadcastRegisterEvent(boolean broadcastRegisterEvent) {
        isBroadcastRegisterEvent = broadcastRegisterEvent;
    }
}

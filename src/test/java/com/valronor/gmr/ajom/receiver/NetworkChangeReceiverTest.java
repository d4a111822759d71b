/*
 * Checks that, once IntroActivity has been set up, system connectivity broadcasts are turned into
 * a local GET_NETWORK_INFO broadcast carrying a boolean network state. The test collects those
 * states in order. The first broadcast after setup produces none, a broadcast while connected
 * reports true, and one after the active network is removed reports false.
 */
package com.valronor.gmr.ajom.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.onboarding.view.IntroActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class NetworkChangeReceiverTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> states = new ArrayList<>();

    /**
     * The extra always says connectivity is present, yet the third report is false. So the
     * reported state follows the active network on the shadow ConnectivityManager, not this extra.
     */
    private void connectivityChanges() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void broadcastsTheNetworkStateWhileInForeground() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentFilter filter = new IntentFilter(app.getString(R.string.GET_NETWORK_INFO));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to true when the state extra is missing.
                states.add(intent.getBooleanExtra(app.getString(R.string.KEY_NETWORK_INFO_STATE), true));
            }
        }, filter);
        Robolectric.buildActivity(IntroActivity.class).setup();
        // the broadcast that answers the registration itself is not a change
        connectivityChanges();
        connectivityChanges();
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        connectivityChanges();
        // Three broadcasts give two states: the first is skipped, then true while connected and
        // false with no active network.
        assertEquals(List.of(true, false), states);
    }
}

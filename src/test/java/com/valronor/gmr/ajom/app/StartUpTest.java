/*
 * Checks what starting the app sets up, and what happens as an activity comes to the foreground
 * and goes to the background, with and without storage permission. The content server rule answers
 * the announcement and app metadata calls with empty lists and reports the paths it was asked for.
 */
package com.valronor.gmr.ajom.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;

import com.google.firebase.FirebaseApp;
import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.database.DBHelper;
import com.valronor.gmr.ajom.onboarding.view.IntroActivity;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.receiver.NetworkChangeReceiver;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartUpTest extends AppTestCase {
    @Rule
    public final ContentServerRule contentServer = new ContentServerRule()
            .answer("/announcement/list/", "{\"statusCode\":200,\"announcements\":[]}")
            .answer("/metadata/app/", "{\"statusCode\":200,\"journals\":[]}");

    private final JBSMApplication app = (JBSMApplication) RuntimeEnvironment.getApplication();

    /**
     * True while the NetworkChangeReceiver singleton itself, compared by identity, is among the
     * receivers registered on the shadow application.
     */
    private boolean networkReceiverRegistered() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == NetworkChangeReceiver.getInstance());
    }

    @Test
    public void startCreatesTheDatabaseAndTheServices() {
        // All five named tables exist, so the count is 5; the application was created by
        // Robolectric before the test ran.
        try (Cursor tables = DBHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ('journal', 'issue', 'article', 'dates', 'sequential_download')", null)) {
            tables.moveToFirst();
            assertEquals(5, tables.getInt(0));
        }
        // Firebase was initialised with the sender id from the app's own resources.
        assertEquals(app.getString(R.string.fcm_sender_id), FirebaseApp.getInstance().getOptions().getGcmSenderId());
    }

    @Test
    public void foregroundWithoutPermissionOwesTheCallsAndBackgroundUnregisters() throws Exception {
        // Bringing an activity to the foreground registers the network receiver. Without
        // permission, the foreground calls are left owed and no request reaches the server.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        assertTrue(networkReceiverRegistered());
        assertTrue(JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(app));
        // Going to the background unregisters the receiver.
        controller.pause().stop();
        assertFalse(networkReceiverRegistered());
        assertEquals(List.of(), contentServer.paths());
    }

    @Test
    public void foregroundWithPermissionFetchesAnnouncementsAndMetadataOlderThanTwoHours() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        assertFalse(JBSMSharedPreference.INSTANCE.isRequiredToDoForegroundApiCallAppLaunch(app));
        List<String> paths = contentServer.paths();
        assertTrue(paths.toString(), paths.containsAll(List.of("/announcement/list/ajom", "/metadata/app/ajom")));
        // Back in the foreground at once, announcements are fetched again, while metadata, fetched
        // moments ago, is not.
        controller.pause().stop().start();
        paths = contentServer.paths();
        assertTrue(paths.toString(), paths.contains("/announcement/list/ajom") && !paths.contains("/metadata/app/ajom"));
    }
}

/*
 * Drives SplashActivity under Robolectric through its startup paths: the storage-permission
 * dialog, the system's answer to the request, and the choice of the next screen. Each test first
 * sets up the outside state: the ContentServerRule's reply for the metadata path, journals stored
 * through the provider, the intro preference, a missing network or a failing provider. It then
 * launches the activity with the launcher intent and reads the started intent, the screen text,
 * the finishing state, written files or the paths the server saw.
 */
package com.valronor.gmr.ajom.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.database.JBSMContentProvider;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.ajom.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.ajom.onboarding.view.IntroActivity;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.splash.view.SplashActivity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class SplashActivityTest extends AppTestCase {
    /**
     * Its two journals are why the online test expects a journal count of 2.
     */
    private static final String APP_DATA = "{\"statusCode\":200,\"adsConfig\":{\"bannerPortraitSplashScreenAdIphone\":\"/unit/phone\"},"
            + "\"journals\":[{\"journalId\":1,\"journalIssn\":\"1111-1111\",\"journalTitle\":\"One\"},"
            + "{\"journalId\":2,\"journalIssn\":\"2222-2222\",\"journalTitle\":\"Two\"}]}";

    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh rule.
     */
    @Rule
    public final ContentServerRule contentServer = new ContentServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants the permission only when asked, and without it the dialog opens on launch. setup()
     * runs create, start and resume before returning the activity.
     */
    private SplashActivity launch(boolean permission) {
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Inserts through the content resolver, so the row reaches the app's provider; only the id and
     * the ISSN are set.
     */
    private void storeJournal(int id, String issn) {
        ContentValues values = new ContentValues();
        values.put(JournalsTable.JOURNAL_ID, id);
        values.put(JournalsTable.JOURNAL_ISSN, issn);
        app.getContentResolver().insert(JournalsTable.CONTENT_URI, values);
    }

    @Test
    public void permissionDialogDenyClosesAllowAsksTheSystem() {
        SplashActivity denied = launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tvSplashPermissionText);
        assertTrue(message.getText().toString().contains(app.getString(R.string.app_name)));
        dialog.findViewById(R.id.btnPermissionDeny).performClick();
        // Lets the work posted by the click run before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(denied.isFinishing());

        // A fresh launch is needed because the first activity is already finishing; the latest
        // dialog is now the new one's.
        SplashActivity allowed = launch(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPermissionAllow).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric's shadow records the last requestPermissions call, so this checks that Allow
        // asked the system with the activity's own request code.
        assertEquals(SplashActivity.REQUEST_CODE_FOR_PERMISSION, shadowOf(allowed).getLastRequestedPermission().requestCode);
    }

    @Test
    public void systemAnswerDeniedOrEmptyClosesGrantedLoads() throws Exception {
        contentServer.answer("/metadata/app/ajom", APP_DATA);
        SplashActivity denied = launch(false);
        // Called directly with request code 1 to play the system's answer without a real prompt.
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        SplashActivity interrupted = launch(false);
        // Empty arrays are how Android reports an interrupted request, and the activity must treat
        // it as a refusal and close.
        interrupted.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());

        SplashActivity granted = launch(false);
        granted.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting is enough to start loading: the metadata path shows up among the requests the
        // server saw.
        assertTrue(contentServer.paths().contains("/metadata/app/ajom"));
    }

    @Test
    public void onlineStoresMetadataShowsTheAdOpensTheIntroAndStartsTheBackgroundWork() throws Exception {
        contentServer.answer("/metadata/app/ajom", APP_DATA);
        // Storage is reported as mounted so that the notes.js check at the end can find a written
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = launch(true);
        // Unlike in the other tests, the intro preference stays untouched here, so the intro
        // screen comes next.
        Intent next = ScreenText.nextStartedActivity(15);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        IntroScreenNavigationModel model = next.getParcelableExtra(app.getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL));
        assertEquals(2, model.getJournalCount());
        assertTrue(((ViewGroup) splash.findViewById(R.id.activity_splash_ll_ad_container)).getChildCount() > 0);
        assertTrue(splash.isFinishing());
        assertTrue(new File(DownloadUtils.getPathFolderNotes(app), "notes.js").isFile());
        List<String> paths = contentServer.paths();
        // The list is the failure message, and containsAll checks both background requests in any
        // order.
        assertTrue(paths.toString(), paths.containsAll(List.of("/support/info/ajom/android", "/openaccess/license/list")));
    }

    @Test
    public void offlineShowsTheSnackbarAndOpensTheStoredJournal() throws Exception {
        // Turned off so that the splash goes to a journal home rather than the intro.
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(app, false);
        storeJournal(1, "1111-1111");
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = launch(true);
        assertTrue(ScreenText.of(splash).contains(app.getString(R.string.error_check_your_connection)));
        Intent next = ScreenText.nextStartedActivity(15);
        // One stored journal leads to the single-journal home, which carries that journal's ISSN.
        assertEquals(JournalHomeScreenActivity.class.getName(), next.getComponent().getClassName());
        JournalNavigationModel model = next.getParcelableExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL));
        assertEquals("1111-1111", model.getJournalIssn());
    }

    @Test
    public void metadataErrorOpensWhatIsStored() throws Exception {
        // A reply that is not JSON makes the metadata unusable. Two stored journals then lead to
        // the multi-journal home, while one leads to the single-journal home as in the offline
        // test.
        contentServer.answer("/", "not json");
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(app, false);
        storeJournal(1, "1111-1111");
        storeJournal(2, "2222-2222");
        launch(true);
        Intent next = ScreenText.nextStartedActivity(15);
        assertEquals(MultiJournalHomeScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void journalLoadErrorShowsTheErrorWhoseOkCloses() throws Exception {
        JBSMSharedPreference.INSTANCE.setDisplayIntroScreen(app, false);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Registers FailingProvider for the app's authority, so reading the journals table throws
        // while the other tables still answer.
        Robolectric.setupContentProvider(FailingProvider.class, "com.valronor.gmr.ajom.database.provider");
        SplashActivity splash = launch(true);
        String error = app.getString(R.string.error_splash_something_went_wrong);
        // Polls until the error text shows: at most 300 rounds of a looper idle and a 50 ms sleep,
        // about 15 seconds.
        for (int i = 0; i < 300 && !ScreenText.of(splash).contains(error); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(ScreenText.of(splash).contains(error));
        ViewGroup bar = (ViewGroup) splash.findViewById(android.R.id.content);
        // The last child of the content frame is taken as the snackbar, and its second child as
        // the OK button.
        ViewGroup snackbar = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        snackbar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }

    /** The app's provider with its journal table unreadable. */
    public static class FailingProvider extends JBSMContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the journals URI fails; every other query goes to the app's provider unchanged.
            if (uri.equals(JournalsTable.CONTENT_URI)) {
                throw new IllegalStateException("journal table unreadable");
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }
}

/*
 * Drives the intro, multi-journal and single-journal home screens under Robolectric. Two journals
 * are stored before each test, and ContentServerRule answers the issue list and one issue's
 * contents for the first journal. Tests open an activity with open, wait with showing until text
 * appears, and then check the intent the screen started. The last test loads issues online and
 * then confirms that they still appear with no network and the server down.
 */
package com.valronor.gmr.ajom.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.ajom.onboarding.model.IntroScreenNavigationModel;
import com.valronor.gmr.ajom.onboarding.view.IntroActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class HomeScreensTest extends AppTestCase {
    /**
     * Only journal 1111-1111 gets answers: its issue list names S-NEW, and the S-NEW detail holds
     * the single article whose title the contents dialog must show.
     */
    @Rule
    public final ContentServerRule contentServer = new ContentServerRule().answer("/metadata/issue/list/1111-1111",
            "{\"lastModified\":\"2026-12-01\",\"issues\":[{\"issuePii\":\"S-NEW\",\"volume\":\"12\",\"issue\":\"3\"}]}")
            .answer("/metadata/issue/1111-1111/S-NEW", "{\"statusCode\":200,\"issue\":{\"issuePii\":\"S-NEW\",\"volume\":\"12\",\"issue\":\"3\","
                    + "\"articles\":[{\"articleInfoId\":\"A1\",\"title\":\"Sleep after surgery\"}]}}");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeJournals() {
        // Journal ids 1 and 2 get ISSNs 1111-1111 and 2222-2222, so list position 1 on the
        // multi-journal home maps to the second ISSN.
        for (int id = 1; id <= 2; id++) {
            ContentValues values = new ContentValues();
            values.put(JournalsTable.JOURNAL_ID, id);
            values.put(JournalsTable.JOURNAL_ISSN, id == 1 ? "1111-1111" : "2222-2222");
            values.put(JournalsTable.JOURNAL_TITLE, "Journal " + id);
            app.getContentResolver().insert(JournalsTable.CONTENT_URI, values);
        }
    }

    /**
     * Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round; on failure
     * the whole screen text becomes the assertion message.
     */
    private static Activity showing(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !ScreenText.of(activity).contains(text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(ScreenText.of(activity).toString(), ScreenText.of(activity).contains(text));
        return activity;
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void introContinuesToTheHomeItsModelNames() {
        Intent intent = new Intent().putExtra(app.getString(R.string.EXTRA_INTRO_SCREEN_NAVIGATION_MODEL),
                new IntroScreenNavigationModel(false, 2, new JournalNavigationModel(null)));
        open(IntroActivity.class, intent).findViewById(R.id.btnIntroContinue).performClick();
        assertEquals(MultiJournalHomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiJournalHomeListsTheJournalsAndOpensThePickedOne() throws Exception {
        Activity home = showing(open(MultiJournalHomeScreenActivity.class, new Intent()), "Journal 2");
        ListView list = home.findViewById(R.id.lvMultiJournalList);
        // Position 1 is "Journal 2", so the started intent must carry a model for 2222-2222.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        JournalNavigationModel model = next.getParcelableExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL));
        assertEquals("2222-2222", model.getJournalIssn());
    }

    @Test
    public void journalHomeShowsFetchedIssuesOnlineWithTheirContentsAndStoredOnesOffline() throws Exception {
        Intent intent = new Intent().putExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1111-1111"));
        showing(open(JournalHomeScreenActivity.class, intent), "Journal 1");
        Activity home = showing(open(JournalHomeScreenActivity.class, intent), "Volume 12, Issue 3 · S-NEW");
        ((ListView) home.findViewById(R.id.lvJournalHomeIssues)).performItemClick(null, 0, 0);
        // The contents dialog opens after asynchronous work, so the latest dialog is polled for
        // the same 5 seconds before it is read.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ListView contents = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Sleep after surgery", contents.getAdapter().getItem(0));
        contents.performItemClick(null, 0, 0);
        assertEquals(ArticleDetailMediaActivity.class.getName(), ScreenText.nextStartedActivity(5).getComponent().getClassName());
        // With no active network and the server shut down, the issue row on a freshly opened home
        // screen can only come from what the earlier online run stored.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        contentServer.server.shutdown();
        showing(open(JournalHomeScreenActivity.class, intent), "Volume 12, Issue 3 · S-NEW");
    }
}

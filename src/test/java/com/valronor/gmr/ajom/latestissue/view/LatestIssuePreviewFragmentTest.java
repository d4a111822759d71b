/*
 * Checks the latest-issue preview on the journal home screen under Robolectric. ContentServerRule
 * answers with JSON read from files under CONTENT, and the issue detail is patched to carry a
 * cover image. Journals are stored before each test from the app metadata file through
 * JournalHelper. open builds the home screen and waits until the article list has the expected
 * count and both info texts are filled. awaitRows, longPress and clickDialog then drive rows and
 * dialogs, and setArticle changes database columns directly.
 */
package com.valronor.gmr.ajom.latestissue.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalUserTable;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.login.view.LoginActivity;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LatestIssuePreviewFragmentTest extends AppTestCase {
    /**
     * Relative path, resolved against the working directory of the test run.
     */
    private static final String CONTENT = "stubs/contentserver/content/";
    private static final String ISSUE = "/metadata/issue/1111-1111/S1111-1111(26)00012-3";

    @Rule
    public final ContentServerRule contentServer = new ContentServerRule()
            .answer("/metadata/issue/list/1111-1111", read("metadata/issue/list/1111-1111"))
            .answer("/metadata/issue/list/2222-2222", read("metadata/issue/list/2222-2222"))
            .answer(ISSUE, read(ISSUE.substring(1)).replace("\"coverDate\"", "\"coverImage\": \"cover.png\", \"coverDate\""));

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<JournalHomeScreenActivity> controller;
    private JournalHomeScreenActivity activity;

    /**
     * Wraps any read failure as unchecked so it can be called from the rule's field initializer.
     */
    private static String read(String path) {
        try {
            return FileUtils.readFileToString(new File(CONTENT + path), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void storeJournals() throws Exception {
        new JournalHelper().insertOrUpdateJournals(app, new ObjectMapper()
                .readValue(read("metadata/app/ajom"), AppDataResponseBean.class).getJournals());
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round; unlike
     * ContentDownloadTest.waitFor, it does no final idle once the condition holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void open() throws InterruptedException {
        open("1111-1111", 2);
    }

    /**
     * Replaces controller and activity, so later helpers act on the newest screen; articles is the
     * row count the list must reach.
     */
    private void open(String journalIssn, int articles) throws InterruptedException {
        controller = Robolectric.buildActivity(JournalHomeScreenActivity.class, new Intent(app, JournalHomeScreenActivity.class)
                .putExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(journalIssn))).setup();
        activity = controller.get();
        // The list is checked for null first, because the view may not exist until the preview is
        // laid out.
        await(() -> list() != null && list().getCount() == articles && text(R.id.tvLatestIssueCounts).length() > 0
                && text(R.id.tvLatestIssueInfo).length() > 0);
    }

    private ListView list() {
        return activity.findViewById(R.id.lvLatestIssueArticles);
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Rows render as the title, a newline, then the status, so each row's text is matched by its
     * ending; only the first statuses.length rows are checked.
     */
    private void awaitRows(String... statuses) throws InterruptedException {
        await(() -> {
            for (int i = 0; i < statuses.length; i++) {
                if (!list().getItemAtPosition(i).toString().endsWith("\n" + statuses[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    private void longPress(int position) {
        // Calls the listener directly with a null view and the position as the id, so the listener
        // must not rely on the view argument.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * button1 is the dialog's positive button and button2 its negative one.
     */
    private static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes straight to the table without any screen update; callers either reopen the screen or
     * send a download broadcast to make the change show.
     */
    private void setArticle(String articleInfoId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        app.getContentResolver().update(ArticleTable.CONTENT_URI, values, ArticleTable.ARTICLE_INFO_ID + " = ?", new String[]{articleInfoId});
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CharSequence snackbar() {
        // Finds the view tagged "snackbar" under the content root and reads the text of its first
        // child.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content).findViewWithTag("snackbar")).getChildAt(0)).getText();
    }

    @Test
    public void showsTheIssueOnlineWithItsAbstractsFromTheDatabaseOfflineOrWhenTheFetchFails() throws Exception {
        open();
        assertEquals("2 articles, 0 of them from articles in press", text(R.id.tvLatestIssueCounts));
        assertEquals("December 2026: 0 downloaded (0 bytes), 0 bookmarks, 0 notes", text(R.id.tvLatestIssueInfo));
        assertEquals("Sleep and recovery after surgery\nNot downloaded", list().getItemAtPosition(0));
        List<String> paths = contentServer.paths();
        // Online, the issue detail is fetched and the abstract package of the second article, A2,
        // is requested as well.
        assertTrue(paths.toString(), paths.contains(ISSUE) && paths.contains("/download/article/1111-1111/1111-1111-A2_abstract.zip"));

        // Journal 2222-2222's issue detail has no answer, so no article rows appear and an error
        // snackbar shows, while the info line still comes from the issue list.
        open("2222-2222", 0);
        assertEquals(app.getString(R.string.error_splash_something_went_wrong), snackbar());
        assertEquals("Winter 2026: 0 downloaded (0 bytes), 0 bookmarks, 0 notes", text(R.id.tvLatestIssueInfo));
        // Called to drain the recorded paths, so the offline check below sees only requests made
        // after this point.
        contentServer.paths();

        offline();
        open();
        assertEquals("A short review of hand hygiene\nNot downloaded", list().getItemAtPosition(1));
        // Offline, the rows come from the database with no request at all.
        assertEquals("[]", contentServer.paths().toString());
    }

    @Test
    public void issueDownloadAsksForLoginRunsAfterItAndCancels() throws Exception {
        open();
        // From here the server never answers, so the issue download started after login stays in
        // progress until it is cancelled.
        contentServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        activity.findViewById(R.id.btnLatestIssueDownload).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // With no user stored, the download button asks for login first; the positive button leads
        // to LoginActivity.
        clickDialog(android.R.id.button1);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Login is simulated by storing a user for the journal and sending the login-closed
        // broadcast synchronously with logged-in true, which starts the pending issue download.
        ContentValues user = new ContentValues();
        user.put(JournalUserTable.JOURNAL_ISSN, "1111-1111");
        user.put(JournalUserTable.USER_ID, "user");
        app.getContentResolver().insert(JournalUserTable.CONTENT_URI, user);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(LoginActivity.ACTION_LOGIN_CLOSED)
                .putExtra(LoginActivity.EXTRA_LOGGED_IN, true));
        awaitRows("Downloading", "Downloading");
        assertTrue(analyticsTags().contains("action:issue download {journal.issn=1111-1111, download.type=full}"));

        activity.findViewById(R.id.btnLatestIssueCancel).performClick();
        awaitRows("Cancelled", "Cancelled");
    }

    @Test
    public void openAccessArticleDownloadsWithoutLoginUpdatesOnBroadcastsAndNeedsTheNetwork() throws Exception {
        open();
        // A long press on the second row starts a download without login; there is no answer for
        // it, so its row ends as Failed.
        longPress(1);
        awaitRows("Not downloaded", "Failed");

        // The database row and the broadcast carry the same status, so the first row shows
        // Downloaded and the downloaded count rises without reopening the screen.
        setArticle("1111-1111-A1", ArticleTable.DOWNLOAD_STATUS, 44);
        DownloadInfo info = new DownloadInfo();
        info.setArticleInfoId("1111-1111-A1");
        info.setDownloadEntryType(1222);
        info.setDownloadStatus(44);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER")
                .putExtra("extra_download_info", info));
        awaitRows("Downloaded", "Failed");
        await(() -> text(R.id.tvLatestIssueInfo).startsWith("December 2026: 1 downloaded"));

        offline();
        // With no network, the long press shows the connection snackbar instead of starting a
        // download.
        longPress(1);
        assertEquals(app.getString(R.string.error_check_your_connection), snackbar());
    }

    @Test
    public void deletesAnArticleOrTheIssueButOnlyWarnsForABookmarkedArticle() throws Exception {
        open();
        // The folder is created so that the deletion below can be checked to remove it.
        File folder = DownloadUtils.getPathFolderArticleFullText(app, "1111-1111", "1111-1111-A1");
        assertTrue(folder.mkdirs());
        setArticle("1111-1111-A1", ArticleTable.DOWNLOAD_STATUS, 44);
        setArticle("1111-1111-A2", ArticleTable.DOWNLOAD_STATUS, 44);
        setArticle("1111-1111-A2", ArticleTable.ARTICLE_BOOKMARKED, 1);
        // Reopened so the rows pick up the statuses and bookmark written directly to the database.
        open();
        awaitRows("Downloaded", "Downloaded");

        // A2 is bookmarked, so the dialog only warns: the positive button is hidden, and button2
        // closes it with nothing deleted.
        longPress(1);
        assertEquals(app.getString(R.string.cd_article_bookmark_note_delete_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).getVisibility());
        clickDialog(android.R.id.button2);

        longPress(0);
        clickDialog(android.R.id.button1);
        awaitRows("Not downloaded", "Downloaded");
        assertFalse(folder.exists());
        assertTrue(analyticsTags().contains("action:article deleted {article.id=1111-1111-A1}"));

        // Deleting the issue resets every row, including the bookmarked A2 that the single-article
        // delete refused to remove.
        activity.findViewById(R.id.btnLatestIssueDelete).performClick();
        clickDialog(android.R.id.button1);
        awaitRows("Not downloaded", "Not downloaded");
        assertTrue(analyticsTags().contains("action:issue deleted {journal.issn=1111-1111, issue.pii=S1111-1111(26)00012-3}"));
    }

    @Test
    public void opensTheArticleMediaAndTheCover() throws Exception {
        open();
        // Tapping a row opens the media screen for that article rather than the article itself.
        shadowOf(list()).performItemClick(0);
        Intent media = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailMediaActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("1111-1111-A1", media.<ArticleMediaTransferModel>getParcelableExtra("arg_param_article_detail_media_transfer_model").getArticleInfoId());

        contentServer.answer("/cover.png", "stored cover");
        // The app-level image download stores the issue cover under the root folder at
        // ISSN/image/cover.png.
        ContentDownloadHelper.getInstance().startDownloadAppLevelImages(app);
        File stored = new File(DownloadUtils.getRootFolder(app), "1111-1111/image/cover.png");
        await(stored::isFile);
        // Offline, the cover button still opens the zoomable image fragment, with the stored
        // file's path as its image path.
        offline();
        activity.findViewById(R.id.btnLatestIssueCover).performClick();
        ShadowLooper.idleMainLooper();
        Fragment cover = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(stored.getPath(), cover.requireArguments().<ZoomableImageNavigationModel>getParcelable("arg_zoomable_image_navigation_model").getImagePath());
    }
}

/*
 * Runs the download subsystem end to end under Robolectric against a MockWebServer on a fixed
 * local port. Each test seeds database rows through the content resolver (article, insert) and
 * registers canned responses by request path (serve, answers). It then starts downloads through a
 * presenter, ContentDownloadHelper or AppUtils. Finally it polls with waitFor until the stored
 * download_status, the files in an article folder or the visible screen text reach the expected
 * state. The dispatcher records every request path in arrival order and hands each canned response
 * out once, so a repeated request gets 404 unless the path is served again.
 */
package com.valronor.gmr.ajom.download;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.articleinpress.presenter.AipPresenter;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleMediaTable;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.DownloadTable;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.download.view.ContentDownloadActivity;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.latestissue.model.LatestIssuePreviewModel;
import com.valronor.gmr.ajom.latestissue.presenter.LatestIssuePreviewPresenter;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

public class ContentDownloadTest extends AppTestCase {
    private static final String ISSN = "1111-1111";
    /**
     * Prefix that serve puts in front of every file name, so serving "A1.zip" answers a request
     * for /download/article/1111-1111/A1.zip.
     */
    private static final String URL = "/download/article/1111-1111/";
    private static final Uri ARTICLES = ArticleTable.CONTENT_URI;
    private static final Uri ISSUES = IssueTable.CONTENT_URI;
    /**
     * Keyed by full request path; a concurrent map because the server's dispatcher thread removes
     * entries while the test thread adds them.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Written on the server thread and read by assertions on the test thread, in the order the
     * requests arrived.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentDownloadHelper helper = ContentDownloadHelper.getInstance();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requested.add(request.getPath());
                // Removing rather than reading makes every answer single-use; the issue test
                // depends on this, because B2 gets 404 until it is served a second time.
                MockResponse answer = answers.remove(request.getPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // The port is fixed, so stopServer must shut the server down after each test before the
        // next test binds it again.
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aipArticleDownloadBringsPdfAndUnzippedPackageAndEndsAs44() throws Exception {
        article("A1", "0", "a1.pdf", 0);
        serve("a1.pdf", "%PDF".getBytes());
        serve("A1.zip", zip("index.html", "image/fig1.jpg"));
        AipPresenter presenter = new AipPresenter(app);
        presenter.setAipNavigationModel(new AipNavigationModel(1, ISSN, "Journal", "AIP"));
        List<ArticleInfo> events = new ArrayList<>();
        presenter.registerDownloadActionChangeListener(new SingleObserver<ArticleInfo>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onSuccess(ArticleInfo articleInfo) { events.add(articleInfo); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
        });
        presenter.downloadArticle("A1");
        // Checked immediately with no waiting, so the row must already hold 42 when
        // downloadArticle returns, before any network work finishes.
        assertEquals(42, status(ARTICLES, "A1"));
        waitFor(() -> !events.isEmpty());
        assertEquals("A1 44", events.get(0).getArticleInfoId() + " " + events.get(0).getDownloadStatus());
        assertEquals(44, status(ARTICLES, "A1"));
        // The zip entry image/fig1.jpg unpacks as a subfolder, so the sorted listing holds the
        // PDF, the image directory and index.html.
        assertEquals(asList("a1.pdf", "image", "index.html"), files("A1"));
        assertEquals(0, ContentDownloadUtility.getInstance().getSequentialTotalPendingDownloadCount(app));
    }

    @Test
    public void serverErrorAndEmptyBodyEndAs41() throws Exception {
        article("A1", "0", null, 0);
        article("A2", "0", null, 0);
        answers.put(URL + "A1.zip", new MockResponse().setResponseCode(500));
        serve("A2.zip", new byte[0]);
        helper.startDownloadAllListArticlesFullText(app, asList(new ArticleInfo("A1"), new ArticleInfo("A2")));
        // Only A2 is awaited; A1 was requested first, so it is expected to have settled at 41 by
        // then too, and both requests appear in list order.
        waitFor(() -> status(ARTICLES, "A2") == 41);
        assertEquals(41, status(ARTICLES, "A1"));
        assertEquals(asList(URL + "A1.zip", URL + "A2.zip"), requested);
    }

    @Test
    public void badgeAndDownloadsScreenShowTheRunningDownloadWhichTheUserCancels() throws Exception {
        article("A1", "0", null, 0);
        // 131072 bytes sent 8192 at a time every 250 ms take 16 rounds, about 4 seconds, so the
        // download is still running while the badge and list are checked and the click cancels it,
        // well inside waitFor's 10 second limit.
        answers.put(URL + "A1.zip", new MockResponse().setBody(new Buffer().write(new byte[131072])).throttleBody(8192, 250, TimeUnit.MILLISECONDS));
        Activity home = Robolectric.buildActivity(JournalHomeScreenActivity.class, new Intent().putExtra(
                app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(ISSN))).setup().get();
        helper.startDownloadSelectedArticleFullText(app, 1, ISSN, "0", "A1");
        waitFor(() -> ScreenText.of(home).contains("Downloads (1)"));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_downloads));
        // Builds the downloads screen from the intent that the menu click started, so the screen
        // runs in this test alongside the home activity.
        Activity screen = Robolectric.buildActivity(ContentDownloadActivity.class, ScreenText.nextStartedActivity(5)).setup().get();
        ListView list = screen.findViewById(R.id.lvDownloads);
        // Rows read "A1 - Downloading N%" while the body is still arriving; the pattern accepts
        // any percentage.
        waitFor(() -> list.getCount() == 1 && String.valueOf(list.getItemAtPosition(0)).matches("A1 - Downloading \\d+%"));
        list.performItemClick(null, 0, 0);
        waitFor(() -> "A1 - Cancelled".equals(list.getItemAtPosition(0)));
        // After cancelling, the row stores 45 and the partly written article folder is gone.
        assertEquals(45, status(ARTICLES, "A1"));
        assertFalse(DownloadUtils.getPathFolderArticleFullText(app, ISSN, "A1").exists());
        waitFor(() -> ScreenText.of(home).contains("Downloads (0)") && ScreenText.of(screen).contains("Downloads (0)"));
    }

    @Test
    public void issueDownloadSkipsDownloadedArticlesAndIsDownloadedOnlyWhenAllAre() throws Exception {
        insert(ISSUES, "issue_pii", "I1", "journal_id", 1);
        article("B1", "I1", null, 0);
        article("B2", "I1", null, 0);
        // B3 already holds 44, so the issue download must skip it; only B1 is served, so B2 gets
        // 404 on the first run.
        article("B3", "I1", null, 44);
        serve("B1.zip", zip("b1.html"));
        LatestIssuePreviewPresenter presenter = new LatestIssuePreviewPresenter(app);
        presenter.setLatestIssuePreviewModel(new LatestIssuePreviewModel(1, ISSN, "I1"));
        presenter.downloadIssue(null);
        assertEquals(42, status(ISSUES, "I1"));
        // The issue moves from 42 to 41 because B2 failed, even though B1 succeeded.
        waitFor(() -> status(ISSUES, "I1") == 41);
        assertEquals(asList(URL + "B1.zip", URL + "B2.zip"), requested);
        serve("B2.zip", zip("b2.html"));
        presenter.downloadIssue(null);
        waitFor(() -> status(ISSUES, "I1") == 44);
        // B1 is finished, so the second run's first new request, at index 2, must be B2; the issue
        // reaches 44 only now that every article has.
        assertEquals(URL + "B2.zip", requested.get(2));
    }

    @Test
    public void mediaDownloadsSkipActiveOnesAndLandInTheArticleFolder() throws Exception {
        article("A1", "I1", null, 0);
        insert(ArticleMediaTable.CONTENT_URI, "article_info_id", "A1", "media_title", "Video 1", "file_name", "v1.mp4");
        insert(ArticleMediaTable.CONTENT_URI, "article_info_id", "A1", "media_title", "Table 1", "file_name", "t1.csv");
        // Media are requested under the article id, as URL plus A1/ plus the file name.
        serve("A1/v1.mp4", "video".getBytes());
        serve("A1/t1.csv", "a,b".getBytes());
        AccessParameters access = new AccessParameters();
        access.journalISSN = ISSN;
        access.articleInfoId = "A1";
        // The all-media call gets Table 1 in its list; Table 1 is then fetched on its own, and
        // both files are expected at 44 in the A1 folder.
        helper.startDownloadAllMedia(app, false, asList("Table 1"), access);
        waitFor(() -> ContentDownloadUtility.count(app, ArticleMediaTable.CONTENT_URI, "download_status = 44") == 1);
        helper.startDownloadSingleMedia(app, "Table 1", access);
        waitFor(() -> ContentDownloadUtility.count(app, ArticleMediaTable.CONTENT_URI, "download_status = 44") == 2);
        assertEquals(asList("t1.csv", "v1.mp4"), files("A1"));
    }

    @Test
    public void abstractsAndCoverImagesDownloadInTheBackgroundWithNoStatus() throws Exception {
        insert(JournalsTable.CONTENT_URI, "journal_id", 1, "journal_issn", ISSN, "cover_image", "img/cover.jpg");
        insert(ISSUES, "issue_pii", "I1", "journal_id", 1, "cover_image", "img/i1.jpg");
        article("A1", "I1", null, 0);
        // Cover images are requested by their stored relative path directly under the server root,
        // not under URL.
        answers.put("/img/cover.jpg", new MockResponse().setBody("jpg"));
        answers.put("/img/i1.jpg", new MockResponse().setBody("jpg"));
        serve("A1_abstract.zip", zip("abstract.html"));
        helper.handleJournalsBrandingImagesDownload(app);
        helper.startDownloadAppLevelImages(app);
        helper.downloadIssueArticlesAbstract(app, ISSN, "I1");
        // files("image") lists the ISSN/image folder that getPathFolderArticleFullText builds for
        // the id "image", which should hold both cover files.
        waitFor(() -> files("image").size() == 2 && files("A1").contains("abstract.html"));
        // Abstract and image downloads leave the article's download_status untouched at 0.
        assertEquals(0, status(ARTICLES, "A1"));
    }

    @Test
    public void previousRunsLeftoversAreMovedAndResumed() throws Exception {
        insert(JournalsTable.CONTENT_URI, "journal_id", 1, "journal_issn", ISSN);
        // Files in the old layout sit directly at filesDir/ISSN/articleId; after the migration the
        // same file must be found where getPathFolderArticleFullText points.
        File old = new File(app.getFilesDir(), ISSN + "/A0/a0.html");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        AppUtils.updateDirectoryForPreviousVersions(app);
        assertEquals(asList("a0.html"), files("A0"));
        article("A1", "0", null, 0);
        serve("A1.zip", zip("a1.html"));
        // A queued download row left at 42; the URL is stored without its leading slash, as
        // download/article/1111-1111/A1.zip. handleNetworkOperations has to pick it up and finish
        // it.
        insert(DownloadTable.CONTENT_URI, "journal_issn", ISSN, "issue_pii", "0", "article_info_id", "A1",
                "download_url", URL.substring(1) + "A1.zip", "download_status", 42, "download_entry_type", 1222);
        AppUtils.handleNetworkOperations(app);
        waitFor(() -> status(ARTICLES, "A1") == 44);
    }

    /**
     * Each body is wrapped in a fresh single-use response under the URL prefix; serving the same
     * path again replaces any unused answer.
     */
    private void serve(String path, byte[] body) {
        answers.put(URL + path, new MockResponse().setBody(new Buffer().write(body)));
    }

    /**
     * Each entry's content is its own name, so the archive is never empty; names with a slash
     * become subfolders when unpacked.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        return bytes.toByteArray();
    }

    private void article(String id, String issuePii, String pdf, int status) {
        insert(ARTICLES, "article_info_id", id, "journal_issn", ISSN, "journal_id", 1, "issue_pii", issuePii,
                "pdf_file_name", pdf, "download_status", status);
    }

    /**
     * Pairs alternate column name and value, and every non-null value is stored as its string
     * form; an odd count throws when pairs[i + 1] runs past the end.
     */
    private void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }

    private int status(Uri uri, String key) {
        // The column is chosen by reference comparison with ISSUES; any other URI is looked up by
        // article_info_id.
        try (Cursor c = DatabaseQueries.query(app, uri, (uri == ISSUES ? "issue_pii" : "article_info_id") + " = ?", new String[]{key}, null)) {
            // Returns -1 when no row matches, so a missing row never equals a real status in
            // waitFor.
            return c.moveToFirst() ? DatabaseQueries.getInt(c, "download_status") : -1;
        }
    }

    private List<String> files(String articleInfoId) {
        // File.list gives null for a missing folder, which becomes an empty list; sorting makes
        // the order independent of the file system.
        String[] names = DownloadUtils.getPathFolderArticleFullText(app, ISSN, articleInfoId).list();
        List<String> list = new ArrayList<>(asList(names == null ? new String[0] : names));
        list.sort(null);
        return list;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each round so that work
        // posted to the UI thread can run and change the condition.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // One more idle after the condition holds, so callbacks queued by the last change have run
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}

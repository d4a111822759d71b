/*
 * Runs the app's content services against a local mock web server and checks what each one stores
 * in the app database and what it sends on the next call. A dispatcher answers each request from
 * the per-test answers map, falling back to a sample file at the same path. It records every
 * request, so a test can read the last one sent to a path. Before each test the Rx schedulers are
 * swapped for the trampoline so every service call finishes before it returns, and they are reset
 * afterwards.
 */
package com.valronor.gmr.ajom.api.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.urbanairship.UAirship;
import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.api.ServiceUtils;
import com.valronor.gmr.ajom.api.ci.service.impl.ContentInnovationServiceImpl;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.database.DBHelper;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.splash.presenter.SplashPresenter;
import com.valronor.gmr.ajom.utils.ApiUtils;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The content services against a server on 127.0.0.1:8089 that serves the given answers, else the sample content. */
public class ContentServicesTest extends AppTestCase {
    /**
     * This folder's layout mirrors request paths, so a request to /a/b is answered from its a/b
     * file.
     */
    private static final String SAMPLES = "stubs/contentserver/content";
    private static final String J = "1111-1111";
    private static final String ISSUE = "S1111-1111(26)00012-3";
    private static final String WIDGETS = "/ci/widget/list/1111-1111-A1";
    @Rule
    public final ContentServerRule contentServer = new ContentServerRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
    /**
     * Holds answers set by a test, keyed by encoded path. It is concurrent because the server's
     * threads read it while the test thread writes.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Records what the shared feed observer reported, in order: the list size on success, the
     * throwable on error and 0 on completing empty.
     */
    private final List<Object> feedResults = new ArrayList<>();
    private final DisposableMaybeObserver<List<MedicalAlertCentralModel>> feedObserver = new DisposableMaybeObserver<List<MedicalAlertCentralModel>>() {
        @Override public void onSuccess(List<MedicalAlertCentralModel> feeds) { feedResults.add(feeds.size()); }
        @Override public void onError(Throwable e) { feedResults.add(e); }
        @Override public void onComplete() { feedResults.add(0); }
    };

    /** Rx work runs on the test thread. */
    @Before
    public void answerByPathOnThisThread() {
        contentServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                File sample = new File(SAMPLES + path);
                try {
                    // getOrDefault builds its default eagerly, so an existing sample file is read
                    // even when the test set its own answer; a missing file gives 404.
                    return answers.getOrDefault(path, sample.isFile() ? new MockResponse().setBody(FileUtils.readFileToString(sample,
                            StandardCharsets.UTF_8)) : new MockResponse().setResponseCode(404));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        // With trampoline schedulers, work subscribed on io, computation or the main thread runs
        // inline on the test thread, so blockingGet and fire-and-forget calls have finished before
        // the assertions run.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Restores the default schedulers so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private void answer(String path, String json) {
        // Lets answers be written with single quotes, as in {'a':1}. Every single quote becomes a
        // double quote, so a body cannot carry an apostrophe.
        answers.put(path, new MockResponse().setBody(json.replace('\'', '"')));
    }

    /**
     * Returns the latest recorded request whose path, without its query, equals this one, or null
     * if none was made. In that case sent throws.
     */
    private RecordedRequest last(String path) {
        RecordedRequest found = null;
        for (RecordedRequest request : requests) {
            found = request.getRequestUrl().encodedPath().equals(path) ? request : found;
        }
        return found;
    }

    private String sent(String path, String parameter) {
        return last(path).getRequestUrl().queryParameter(parameter);
    }

    /**
     * Returns the first column of the first row as a string, or null when the query gives no rows;
     * the cursor is closed either way.
     */
    private String value(String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void foregroundAndSplashWorkStoreAnnouncementsOpenAccessAndLicences() {
        // A statusCode of 500 in the body makes the service store nothing, even though an
        // announcement is listed.
        answer("/announcement/list/ajom", "{'statusCode':500,'lastRunDate':'d0','announcements':[{'announcementId':'3'}]}");
        ApiUtils.callAppForegroundApis(app);
        assertEquals("0", value("SELECT count(*) FROM announcements"));
        // Row 2 exists before the next answer marks it deleted, so the expected list shows it
        // removed and only 1 added.
        db.execSQL("INSERT INTO announcements (announcement_id) VALUES (?)", new Object[]{"2"});
        answer("/announcement/list/ajom", "{'statusCode':200,'lastRunDate':'d1','announcements':[{'announcementId':'1'},{'announcementId':'2','deleted':true}]}");
        // With the flag set, the splash presenter's background work is expected to run the owed
        // foreground calls. The assertion after it checks announcements, open-access keys and
        // licence titles in one string.
        JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(app, true);
        new SplashPresenter(app).performBackgroundOperations();
        assertEquals("1;2222-2222,S1111-1111(26)00011-2;CC BY 4.0", value("SELECT (SELECT group_concat(announcement_id) FROM announcements)"
                + " || ';' || (SELECT group_concat(oa_key) FROM open_access) || ';' || group_concat(title) FROM license"));
        // This second round sends back the run date stored from the last successful answer: d1 for
        // announcements and the sample's date for open access.
        ApiUtils.callAppForegroundApis(app);
        assertEquals("d1", sent("/announcement/list/ajom", "lastruntime"));
        assertEquals("2026-12-01", sent("/openaccess/list/ajom", "lastruntime"));
    }

    @Test
    public void supportPagesAreWrittenWithTheLogoAndBlankSectionsKeepTheirFile() throws Exception {
        // The first run writes every page and the logo from the sample answer. The second answer
        // replaces faq with F2 and has only a blank terms section.
        ContentServiceFactory.getSupportService().process(app);
        answer("/support/info/ajom/android", "{'statusCode':200,'supportInfo':{'faq':'F2','terms':' '}}");
        ContentServiceFactory.getSupportService().process(app);
        File folder = AppUtils.getSupTncFaqHtmlDirectory(app);
        assertEquals("F2", FileUtils.readFileToString(new File(folder, "faq.html"), StandardCharsets.UTF_8));
        // The product of the three file lengths is above zero only when none is empty, so
        // terms.html kept its earlier content.
        assertTrue(new File(folder, "terms.html").length() * new File(folder, "support.html").length() * new File(folder, "logo.png").length() > 0);
    }

    @Test
    public void issueListIsStoredInBatchesAndItsDateIsSentNextTime() {
        // A 500 status gives an empty result, although the body lists an issue.
        answers.put("/metadata/issue/list/J1", new MockResponse().setResponseCode(500).setBody("{'issues':[{'issuePii':'I1'}]}"));
        assertEquals(0, ContentServiceFactory.getIssueListService().process(app, 5, "J1", "subscribed").blockingGet().size());
        // Builds 250 issue entries, I0 to I249, to match the paging total in the answer.
        StringBuilder issues = new StringBuilder("{'issuePii':'I0'}");
        for (int i = 1; i < 250; i++) {
            issues.append(",{'issuePii':'I").append(i).append("'}");
        }
        answer("/metadata/issue/list/J1", "{'paging':{'total':250},'lastModified':'m1','issues':[" + issues + "]}");
        assertEquals(250, ContentServiceFactory.getIssueListService().process(app, 5, "J1", "subscribed").blockingGet().size());
        // This third call only checks that the stored lastModified value m1 is sent as
        // lastmodified.
        ContentServiceFactory.getIssueListService().process(app, 5, "J1", "subscribed").blockingGet();
        assertEquals("m1", sent("/metadata/issue/list/J1", "lastmodified"));
    }

    @Test
    public void issueArticlesAreStoredForDeepLinkLatestIssueAndTableOfContents() {
        var service = ContentServiceFactory.getIssueArticleListService();
        // The deep link stores the issue and, from the sample content, two articles under it.
        service.processForDeepLink(app, 1, J, ISSUE);
        assertEquals(ISSUE + " 2", value("SELECT (SELECT issue_pii FROM issue) || ' ' || count(*) FROM article WHERE issue_pii = ?", ISSUE));
        assertEquals(1, service.processForLatestIssueArticles(app, 1, J, ISSUE, "1111-1111-A2").blockingGet().size());

        // A1 is bookmarked and the issue marked open access before the table of contents call,
        // which must return A1 flagged as open access.
        db.execSQL("UPDATE article SET article_bookmarked = 1 WHERE article_info_id = ?", new Object[]{"1111-1111-A1"});
        db.execSQL("INSERT INTO open_access (oa_key, oa_identifier) VALUES (?, 1)", new Object[]{ISSUE});
        var toc = service.processForIssueToc(app, 1, J, "subscribed", ISSUE, true, false).blockingGet();
        assertEquals("[1111-1111-A1 true]", toc.stream().map(a -> a.getArticleInfoId() + " " + a.isOpenAccess()).toList().toString());
    }

    @Test
    public void deepLinkedJournalArticlesArticlesInPressAndTopArticlesAreStored() {
        // This stale top article must be replaced: the expected list holds only A2 and A1, in rank
        // order.
        db.execSQL("INSERT INTO top_articles (journal_issn, article_info_id, rank) VALUES (?, ?, 1)", new Object[]{J, "OLD"});
        ContentServiceFactory.getIssueArticleService().processForDeepLink(app, 1, J, ISSUE, "1111-1111-A1");
        ContentServiceFactory.getAIPArticleService().processForDeepLink(app, 1, J, "1111-1111-P2");
        var aip = ContentServiceFactory.getAIPArticleListService().process(app, 1, J, "DESC").blockingGet();
        ContentServiceFactory.getAIPArticleListService().processForDeepLink(app, 1, J);
        ContentServiceFactory.getJournalService().processForDeepLink(app, J);
        ContentServiceFactory.getTopArticlesService().processForDeepLink(app, 1, J, null);
        // Waits for work the services queued on the article executor. The empty Completable runs
        // there after the tasks already queued, provided that executor runs tasks one at a time in
        // order.
        Completable.complete().subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).blockingAwait();
        assertEquals("[1111-1111-P2, 1111-1111-P1]", aip.stream().map(ArticleInfo::getArticleInfoId).toList().toString());
        assertEquals("2026-12-10T00:00:00Z", sent("/metadata/article/list/1111-1111", "lastmodified"));
        assertEquals(ISSUE + ";1;1111-1111-A2,1111-1111-A1", value("SELECT (SELECT issue_pii FROM article WHERE article_info_id = ?)"
                + " || ';' || (SELECT journal_id FROM journal) || ';' || group_concat(article_info_id) FROM (SELECT * FROM top_articles ORDER BY rank)", "1111-1111-A1"));
    }

    @Test
    public void medicalAlertFeedsAreStoredWithTheirNewEntries() {
        // Feed 9 and its entry OLD exist before the answer marks feed 9 deleted, and the expected
        // entries show OLD gone along with it.
        db.execSQL("INSERT INTO feed_central_app (feed_id) VALUES (?)", new Object[]{"9"});
        db.execSQL("INSERT INTO feed_entries (entry_id, feed_id) VALUES (?, ?)", new Object[]{"OLD", "9"});
        answer("/feed/app/ajom", "{'statusCode':200,'lastRunDate':'f1','feeds':[{'feedId':1,'latestInsertedTime':50},{'feedId':9,'deleted':true}]}");
        ContentServiceFactory.getFeedAppService().processForDeepLink(app, "ajom", feedObserver);
        ContentServiceFactory.getFeedJournalService().processForDeepLink(app, 1, J, feedObserver);
        ContentServiceFactory.getFeedAppService().processForDeepLink(app, "ajom", feedObserver);
        // Expected: app feed 1 only, journal feed 2 for J, and entries 1-1 and 2-1.
        assertEquals("1;2 1111-1111;1-1,2-1", value("SELECT (SELECT group_concat(feed_id) FROM feed_central_app) || ';' || (SELECT feed_id"
                + " || ' ' || journal_issn FROM feed_central_journal) || ';' || group_concat(entry_id) FROM feed_entries"));
        // Each of the three calls reports a list of one feed to the shared observer.
        assertEquals(List.of(1, 1, 1), feedResults);
        assertEquals("f1", sent("/feed/app/ajom", "lastruntime"));
        // Feed 1's entries are requested from time 0 exactly once across both app calls.
        assertEquals(1, requests.stream().filter(request -> request.getPath().equals("/feed/entries/1?latestinsertedtime=0")).count());
    }

    @Test
    public void networkOperationsPostTheEnabledPushSections() {
        // Two sections of one journal with only s1 enabled, so only s1 appears in the posted tags.
        db.execSQL("INSERT INTO push_section (section_id, journal_issn, enabled) VALUES (?, ?, 1), (?, ?, 0)",
                new Object[]{"s1", "J1", "s2", "J1"});
        AppUtils.handleNetworkOperations(app);
        var post = last("/segmentation/tags/ajom");
        assertEquals("{\"tags\":[\"s1\"]}", post.getBody().readUtf8());
        assertEquals(UAirship.shared().getPushManager().getChannelId(), post.getHeader("channelid"));
    }

    @Test
    public void contentInnovationWidgetsCarryTheEncryptedArticleTypeForFullText() {
        var service = new ContentInnovationServiceImpl();
        // With full text true, the first widget comes from the sample answer and the request
        // carries arttype: the trimmed encryption of ftext with the key given here.
        assertEquals("related", service.process(app, "1111-1111-A1", "c", true).blockingGet().getWidgets().get(0).getWidgetId());
        assertEquals(ServiceUtils.encryptString("ftext", "ENCRYPTION_KEY_PLACEHOLDER").trim(), last(WIDGETS).getHeader("arttype"));
        // With full text false, the latest widget request has no arttype header.
        service.process(app, "1111-1111-A1", "c", false).blockingGet();
        assertNull(last(WIDGETS).getHeader("arttype"));
    }
}

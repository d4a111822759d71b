package com.valronor.gmr.ajom.articleinpress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.lang3.StringUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AipActivityTest extends AppTestCase {
    private static final String ISSN = "1234-5678";
    private static final String EMPTY_ZIP = "PK\u0005\u0006" + StringUtils.repeat('\u0000', 18);
    private static final String AIP = "{\"statusCode\":200,\"lastModified\":\"2024-03-01\",\"articles\":["
            + "{\"articleInfoId\":\"A1\",\"title\":\"Older\",\"openAccess\":true,\"dateOfRelease\":\"2024-01-01\"},"
            + "{\"articleInfoId\":\"A2\",\"title\":\"Newer\",\"dateOfRelease\":\"2024-02-01\"}]}";

    @Rule
    public final ContentServerRule contentServer = new ContentServerRule()
            .answer("/metadata/article/list/" + ISSN, AIP).answer("/download/article/" + ISSN + "/A1.zip", EMPTY_ZIP);

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeJournal() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues values = new ContentValues();
        values.put(JournalsTable.JOURNAL_ID, 7);
        values.put(JournalsTable.JOURNAL_ISSN, ISSN);
        values.put(JournalsTable.JOURNAL_TITLE, "Journal");
        app.getContentResolver().insert(JournalsTable.CONTENT_URI, values);
    }

    private AipActivity launch(Intent intent) {
        return Robolectric.buildActivity(AipActivity.class, intent).setup().get();
    }

    private AipActivity launch(String issn, boolean online) {
        if (!online) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        return launch(new Intent().putExtra(app.getString(R.string.EXTRA_AIP_NAVIGATION_MODEL),
                new AipNavigationModel(7, issn, "Journal", "Articles in Press")));
    }

    private void store(String id, String title, int status, boolean bookmarked) {
        ContentValues values = new ContentValues();
        values.put(ArticleTable.ARTICLE_INFO_ID, id);
        values.put(ArticleTable.TITLE, title);
        values.put(ArticleTable.JOURNAL_ID, 7);
        values.put(ArticleTable.JOURNAL_ISSN, ISSN);
        values.put(ArticleTable.ISSUE_PII, ArticleTable.AIP_ISSUE_PII);
        values.put(ArticleTable.DATE_OF_RELEASE, "2024-01-0" + id.charAt(1));
        values.put(ArticleTable.DOWNLOAD_STATUS, status);
        values.put(ArticleTable.ARTICLE_BOOKMARKED, bookmarked);
        app.getContentResolver().insert(ArticleTable.CONTENT_URI, values);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<String> rows(AipActivity activity) {
        ListView list = activity.findViewById(R.id.lvAipArticles);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvAipArticle)).getText().toString());
        }
        return rows;
    }

    private static void clickRowAction(AipActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lvAipArticles);
        list.getAdapter().getView(position, null, list).findViewById(R.id.btnAipArticleAction).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(AipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void journalMenuOpensTheOnlineListInEitherOrderWithTotalsAndTagsTheScreen() throws Exception {
        JournalHomeScreenActivity home = Robolectric.buildActivity(JournalHomeScreenActivity.class, new Intent()
                .putExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(ISSN))).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_item_aip);
        AipActivity aip = launch(ScreenText.nextStartedActivity(5));
        waitFor(() -> rows(aip).equals(List.of("Newer\nNot downloaded", "Older\nNot downloaded")));
        waitFor(() -> text(aip, R.id.tvAipTotals).equals("2 articles in press, 0 bytes downloaded"));
        assertEquals("0 of 2 downloaded", text(aip, R.id.tvAipDownloaded));

        aip.findViewById(R.id.btnAipOrder).performClick();
        waitFor(() -> rows(aip).get(0).startsWith("Older"));
        assertTrue(analyticsTags()
                .contains("screen:articles in press {journal.name=Journal, journal.issn=" + ISSN + "}"));
    }

    @Test
    public void offlineListComesFromTheDatabaseAndDownloadShowsTheConnectionSnackbar() throws Exception {
        store("A1", "Stored", 0, false);
        AipActivity aip = launch(ISSN, false);
        waitFor(() -> rows(aip).equals(List.of("Stored\nNot downloaded")));
        clickRowAction(aip, 0);
        assertTrue(ScreenText.of(aip).contains(app.getString(R.string.error_check_your_connection)));
        assertTrue(!contentServer.paths().contains("/metadata/article/list/" + ISSN));
    }

    @Test
    public void listErrorShowsTheSnackbar() throws Exception {
        AipActivity aip = launch("9999-9999", true);
        waitFor(() -> ScreenText.of(aip).contains(app.getString(R.string.text_aip_list_error)));
    }

    @Test
    public void downloadOneChecksAccessThenDownloadsOrOpensTheLoginDialog() throws Exception {
        AipActivity aip = launch(ISSN, true);
        waitFor(() -> rows(aip).size() >= 2);
        clickRowAction(aip, 1);
        waitFor(() -> rows(aip).get(1).equals("Older\nDownloaded"));

        clickRowAction(aip, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Newer\nNot downloaded", rows(aip).get(0));
    }

    @Test
    public void downloadAllQueuesOnlyTheNotDownloadedAndCancelStopsThem() throws Exception {
        ContentValues free = new ContentValues();
        free.put(JournalsTable.JOURNAL_ACCESS_TYPE, "free");
        app.getContentResolver().update(JournalsTable.CONTENT_URI, free, null, null);
        store("A0", "Downloaded before", 44, false);
        AipActivity aip = launch(ISSN, true);
        waitFor(() -> rows(aip).size() >= 2);
        CountDownLatch release = new CountDownLatch(1);
        contentServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await();
                return new MockResponse().setResponseCode(404);
            }
        });
        aip.findViewById(R.id.btnAipDownloadAll).performClick();
        waitFor(() -> rows(aip).equals(List.of("Newer\nDownloading", "Older\nDownloading", "Downloaded before\nDownloaded")));

        aip.findViewById(R.id.btnAipCancelDownloads).performClick();
        waitFor(() -> rows(aip).equals(List.of("Newer\nCancelled", "Older\nCancelled", "Downloaded before\nDownloaded")));
        release.countDown();
    }

    @Test
    public void deleteGuardsBookmarkedArticlesAndDeleteAllResetsTheRest() throws Exception {
        store("A1", "Marked", 44, true);
        store("A2", "One", 44, false);
        store("A3", "Two", 44, false);
        File folder = DownloadUtils.getPathFolderArticleFullText(app, ISSN, "A2");
        assertTrue(folder.mkdirs());
        AipActivity aip = launch(ISSN, false);
        waitFor(() -> rows(aip).size() == 3);

        clickRowAction(aip, 2);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cd_article_bookmark_note_delete_msg),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        clickRowAction(aip, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(aip).get(1).equals("One\nNot downloaded"));
        assertTrue(!folder.exists());
        assertTrue(analyticsTags().contains("action:article deleted {article.id=A2}"));

        aip.findViewById(R.id.btnAipDeleteAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(aip).equals(List.of("Two\nNot downloaded", "One\nNot downloaded", "Marked\nDownloaded")));
    }

    @Test
    public void downloadBroadcastUpdatesTheRowAndSelectingOpensTheMediaScreen() throws Exception {
        store("A1", "Stored", 42, false);
        AipActivity aip = launch(ISSN, false);
        waitFor(() -> rows(aip).equals(List.of("Stored\nDownloading")));
        new ArticleHelper().updateArticleDownloadStatus(app, "A1", true, false);
        DownloadInfo info = new DownloadInfo();
        info.setDownloadEntryType(1222);
        info.setIssuePii("0");
        info.setArticleInfoId("A1");
        info.setDownloadStatus(44);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER")
                .putExtra("extra_download_info", info));
        waitFor(() -> rows(aip).equals(List.of("Stored\nDownloaded")) && text(aip, R.id.tvAipDownloaded).equals("1 of 1 downloaded"));

        ListView list = aip.findViewById(R.id.lvAipArticles);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent media = ScreenText.nextStartedActivity(5);
        assertEquals(ArticleDetailMediaActivity.class.getName(), media.getComponent().getClassName());
        ArticleMediaTransferModel model = media.getParcelableExtra("arg_param_article_detail_media_transfer_model");
        assertEquals("A1 0 " + ISSN + " 7", model.getArticleInfoId() + " " + model.getIssuePii() + " " + model.getJournalIssn() + " " + model.getJournalId());
    }
}

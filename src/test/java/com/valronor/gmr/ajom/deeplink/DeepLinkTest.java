package com.valronor.gmr.ajom.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalUserTable;
import com.valronor.gmr.ajom.deeplink.api.DeepLinkContentService;
import com.valronor.gmr.ajom.deeplink.ui.DeepLinkActivity;
import com.valronor.gmr.ajom.deeplink.ui.ViewInAppViewActivity;
import com.valronor.gmr.ajom.deeplink.utils.DeepLinkUtilities;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.login.view.LoginActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.ajom.utils.SerialExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.lang3.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DeepLinkTest extends AppTestCase {
    private static final String ISSN = "1111-1111";
    private static final String ISSUE = "S1111-1111(26)00012-3";
    private static final String LINK = "ajom://deeplink/";

    @Rule
    public final ContentServerRule contentServer = new ContentServerRule()
            .answer("/metadata/journal/" + ISSN, read("metadata/journal/1111-1111/ajom"))
            .answer("/metadata/issue/list/" + ISSN, read("metadata/issue/list/1111-1111"))
            .answer("/metadata/issue/" + ISSN, read("metadata/issue/1111-1111/" + ISSUE))
            .answer("/metadata/article/" + ISSN + "/S", read("metadata/article/1111-1111/" + ISSUE + "/1111-1111-A1"))
            .answer("/metadata/article/list/" + ISSN, read("metadata/article/list/1111-1111"))
            .answer("/metadata/article/" + ISSN + "/1111-1111-P2", read("metadata/article/1111-1111/1111-1111-P2"))
            .answer("/download/", "PK\u0005\u0006" + StringUtils.repeat('\u0000', 18));

    private final Application app = RuntimeEnvironment.getApplication();
    /** Held as Android holds a started service: the service's handler keeps only a weak reference to it. */
    private DeepLinkContentService service;

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File("stubs/contentserver/content/" + path).toPath()), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the intent as Android does, runs the content service it starts, and returns the screen it opens. */
    private Intent open(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(DeepLinkActivity.class, intent).create();
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(DeepLinkContentService.class, started).create().startCommand(0, 1).get();
        return ScreenText.nextStartedActivity(20);
    }

    private Intent openLink(String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(intent);
    }

    private Set<String> downloadsRequested(int count) throws InterruptedException {
        Set<String> paths = new HashSet<>();
        RecordedRequest request;
        while (paths.size() < count && (request = contentServer.server.takeRequest(20, TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/download/article/") && !request.getPath().contains("_abstract")) {
                paths.add(request.getPath());
            }
        }
        return paths;
    }

    private void signIn() {
        ContentValues login = new ContentValues();
        login.put(JournalUserTable.JOURNAL_ISSN, ISSN);
        login.put(JournalUserTable.USER_ID, "u1");
        app.getContentResolver().insert(JournalUserTable.CONTENT_URI, login);
    }

    @Test
    public void issueLinkStoresTheIssueUnderItsJournalDownloadsItAndOpensItsTableOfContents() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        // Other content is being stored (one write executor) until the issue is requested, or 3 s after the journal.
        SerialExecutor.getSingleExecutorServiceForArticle().execute(() -> {
            try {
                boolean journal = false;
                RecordedRequest request;
                while ((request = contentServer.server.takeRequest(journal ? 3 : 20, TimeUnit.SECONDS)) != null
                        && !request.getPath().startsWith("/metadata/issue/")) {
                    journal |= request.getPath().startsWith("/metadata/journal/");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        Intent home = openLink(LINK + "issue_toc?journal_issn=" + ISSN + "&issue_pii=" + ISSUE + "&download=true");

        assertEquals(ISSN, ((JournalNavigationModel) home.getParcelableExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL))).getJournalIssn());
        try (Cursor issue = app.getContentResolver().query(IssueTable.CONTENT_URI, new String[]{IssueTable.JOURNAL_ID},
                IssueTable.ISSUE_PII + " = ?", new String[]{ISSUE}, null)) {
            issue.moveToFirst();
            assertEquals(1, issue.getInt(0));
        }
        Set<String> expected = new HashSet<>();
        expected.add("/download/article/1111-1111/1111-1111-A1.zip");
        expected.add("/download/article/1111-1111/1111-1111-A2.zip");
        assertEquals(expected, downloadsRequested(2));
        Robolectric.buildActivity(JournalHomeScreenActivity.class, home).setup();
        ScreenText.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("[December 2026, Sleep and recovery after surgery, A short review of hand hygiene]",
                ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void notificationBundleOpensArticlesInPressOfItsJournal() throws Exception {
        AipNavigationModel aip = open(new Intent(app, DeepLinkActivity.class).putExtra("deep_link", LINK + "aip?journal_issn=" + ISSN))
                .getParcelableExtra(app.getString(R.string.EXTRA_AIP_NAVIGATION_MODEL));
        assertEquals(1, aip.getJournalId());
        assertEquals("Journal of Example Medicine", aip.getJournalName());
    }

    @Test
    public void articleLinkOpensTheStoredArticlesMediaOrElseItsJournal() throws Exception {
        ArticleMediaTransferModel media = openLink(LINK + "aip_article?journal_issn=" + ISSN + "&article_pii=1111-1111-P2")
                .getParcelableExtra("arg_param_article_detail_media_transfer_model");
        assertEquals("A pilot study of early mobilisation", media.getArticleTitle());
        assertEquals(1, media.getJournalId());

        Intent journal = openLink(LINK + "aip_article?journal_issn=" + ISSN + "&article_pii=unknown");
        assertEquals(JournalHomeScreenActivity.class.getName(), journal.getComponent().getClassName());
    }

    @Test
    public void unknownScreenIsNoDeepLinkAndUsageLinkWithoutJournalOpensAllJournals() {
        DeepLinkUtilities links = DeepLinkUtilities.getInstance();
        assertFalse(links.isDeepLink(links.parseDeepLink(app, Uri.parse(LINK + "unknown?journal_issn=" + ISSN))));
        assertFalse(links.isDeepLink(links.parseDeepLink(null)));
        links.navigateToUsageSection(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
        links.navigateToUsageSection(app, LINK + "medical_alert_feed_central_app");
        assertEquals(MultiJournalHomeScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referenceLinkOpensTheInAppViewThatDownloadsAfterAccessOrLoginAndLeavesForTheArticle() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ajom://api.crossref.org/crossref/10.1/x?journal_issn="
                + ISSN + "&issue_pii=" + ISSUE + "&article_pii=1111-1111-A1"))).create();
        ViewInAppViewActivity view = Robolectric.buildActivity(ViewInAppViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:8089/content/api.crossref.org/crossref/10.1/x",
                shadowOf((WebView) view.findViewById(R.id.activity_view_in_app_web_view)).getLastLoadedUrl());
        assertTrue(ScreenText.of(view).contains("CrossRef"));
        service = Robolectric.buildService(DeepLinkContentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        ScreenText.waitFor(() -> new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates(app,
                Collections.singletonList("1111-1111-A1")).size() == 1);

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        view.findViewById(R.id.ibArticleDetailArticleDownload).performClick();
        assertTrue(ScreenText.of(view).contains(app.getString(R.string.error_check_your_connection)));
        ShadowLooper.idleMainLooper();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        view.findViewById(R.id.flArticleDownloadContentContainer).performClick();
        ScreenText.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), ScreenText.nextStartedActivity(5).getComponent().getClassName());
        signIn();
        LocalBroadcastManager.getInstance(view).sendBroadcastSync(new Intent(LoginActivity.ACTION_LOGIN_CLOSED).putExtra(LoginActivity.EXTRA_LOGGED_IN, true));
        ScreenText.waitFor(() -> !view.findViewById(R.id.progressBarArticleDownload).isShown());
        assertEquals(Collections.singleton("/download/article/1111-1111/1111-1111-A1.zip"), downloadsRequested(1));

        view.findViewById(R.id.activity_view_in_app_btn_go_to_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ArticleMediaTransferModel media = ScreenText.nextStartedActivity(5).getParcelableExtra("arg_param_article_detail_media_transfer_model");
        assertEquals(ISSUE, media.getIssuePii());
    }
}

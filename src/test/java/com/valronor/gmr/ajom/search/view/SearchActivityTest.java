package com.valronor.gmr.ajom.search.view;

import static com.valronor.gmr.ajom.ScreenText.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalUserTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.login.view.LoginActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SearchActivityTest extends AppTestCase {
    @Rule
    public final ContentServerRule contentServer = new ContentServerRule()
            .answer("/download/article/2222-2222/A3.zip", "PK\u0005\u0006" + StringUtils.repeat('\u0000', 18));

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();
    private SearchActivity search;

    @Before
    public void store() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        insert(JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ID, 7, JournalsTable.JOURNAL_ISSN, "1111-1111");
        insert(JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ID, 8, JournalsTable.JOURNAL_ISSN, "2222-2222");
        insert(IssueTable.CONTENT_URI, IssueTable.JOURNAL_ID, 7, IssueTable.ISSUE_PII, "I0", IssueTable.RELEASE_DATE, "2024-01-01");
        insert(IssueTable.CONTENT_URI, IssueTable.JOURNAL_ID, 7, IssueTable.ISSUE_PII, "I1", IssueTable.RELEASE_DATE, "2024-02-01");
        article("A1", 7, "I1", "Heart valves", 44, 0);
        article("A2", 7, "I0", "Heart rhythm", 44, 1);
        article("A3", 8, "J1", "Heart and lungs", 0, 0);
        article("A4", 7, "I1", "Kidney", 0, 0);
    }

    private void insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }

    private void article(String id, int journalId, String issuePii, String title, int status, int bookmarked) {
        insert(ArticleTable.CONTENT_URI, ArticleTable.ARTICLE_INFO_ID, id, ArticleTable.JOURNAL_ID, journalId,
                ArticleTable.JOURNAL_ISSN, journalId == 7 ? "1111-1111" : "2222-2222",
                ArticleTable.ISSUE_PII, issuePii, ArticleTable.TITLE, title, ArticleTable.DOWNLOAD_STATUS, status, ArticleTable.ARTICLE_BOOKMARKED, bookmarked);
    }

    /** Opens the search from the home screen's menu; returns its tab titles. */
    private List<String> openFrom(Activity home) throws InterruptedException {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_search));
        search = Robolectric.buildActivity(SearchActivity.class, ScreenText.nextStartedActivity(10)).setup().get();
        ViewGroup tabs = search.findViewById(R.id.llSearchTabs);
        waitFor(() -> tabs.getChildCount() > 0);
        return ScreenText.of(tabs);
    }

    private List<String> openFromJournalHome() throws InterruptedException {
        return openFrom(Robolectric.buildActivity(JournalHomeScreenActivity.class, new Intent().putExtra(
                app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel("1111-1111"))).setup().get());
    }

    private void tab(int position) {
        ((ViewGroup) search.findViewById(R.id.llSearchTabs)).getChildAt(position).performClick();
    }

    private void search(String text) {
        ((TextView) search.findViewById(R.id.etSearchText)).setText(text);
        search.findViewById(R.id.btnSearch).performClick();
    }

    private List<String> rows() {
        ListView list = search.findViewById(R.id.lvSearchChildResults);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", ScreenText.of(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    private void click(int position, int buttonId) {
        ListView list = search.findViewById(R.id.lvSearchChildResults);
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String lastTag() {
        List<String> tags = analyticsTags();
        return tags.get(tags.size() - 1);
    }

    @Test
    public void historyKeepsTextsLatestFirstAndClears() throws Exception {
        openFromJournalHome();
        search("heart");
        search(" lung ");
        search("heart");
        ListView history = search.findViewById(R.id.lvSearchHistory);
        assertTrue(!history.isShown());
        search.onBackPressed();
        waitFor(() -> history.getAdapter().getCount() == 2);
        assertEquals("heart lung", history.getAdapter().getItem(0) + " " + history.getAdapter().getItem(1));
        shadowOf(history).performItemClick(1);
        assertEquals("lung", ((TextView) search.findViewById(R.id.etSearchText)).getText().toString());
        search.onBackPressed();
        search.findViewById(R.id.btnClearSearchHistory).performClick();
        waitFor(() -> history.getAdapter().getCount() == 0);
        // each tab's search runs in the background, so its results tag may come after the clear
        assertTrue(analyticsTags().stream().anyMatch(tag -> tag.startsWith("action:search history cleared {search.scope=journal")));
    }

    @Test
    public void tabsFollowTheScope() throws Exception {
        assertEquals(List.of("This issue", "This journal", "All journals"), openFromJournalHome());
        assertEquals(List.of("All journals"), openFrom(Robolectric.buildActivity(MultiJournalHomeScreenActivity.class).setup().get()));
        assertEquals("screen:search {search.scope=app}", lastTag());
        app.getContentResolver().delete(JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ID + " = ?", new String[]{"8"});
        app.getContentResolver().delete(IssueTable.CONTENT_URI, null, null);
        assertEquals(List.of("This journal"), openFromJournalHome());
    }

    @Test
    public void eachTabListsItsScopeOrNoResults() throws Exception {
        openFromJournalHome();
        search("HEART");
        waitFor(() -> rows().equals(List.of("Heart valves Delete")));
        assertTrue(lastTag().startsWith("action:search results {search.term=HEART, search.results=1"));
        tab(1);
        assertEquals("action:search scope changed {search.scope=journal}", lastTag());
        waitFor(() -> rows().equals(List.of("Heart rhythm Delete", "Heart valves Delete")));
        tab(2);
        waitFor(() -> rows().size() == 3 && rows().get(0).equals("Heart and lungs Download article"));
        search("liver");
        waitFor(() -> rows().isEmpty());
        assertEquals("No results available", ((TextView) search.findViewById(R.id.tvSearchChildStatus)).getText().toString());
    }

    @Test
    public void deleteAsksAndBookmarkedOnlyGetsTheNotice() throws Exception {
        openFromJournalHome();
        tab(1);
        search("heart");
        waitFor(() -> rows().size() == 2);
        click(0, R.id.btnSearchResultDelete);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(1, R.id.btnSearchResultDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows().equals(List.of("Heart rhythm Delete", "Heart valves Download article")));
        assertTrue(lastTag().startsWith("action:article deleted {article.id=A1"));
    }

    @Test
    public void resultOpensItsMediaScreen() throws Exception {
        openFromJournalHome();
        search("valves");
        waitFor(() -> rows().size() == 1);
        shadowOf((ListView) search.findViewById(R.id.lvSearchChildResults)).performItemClick(0);
        Intent media = shadowOf(app).getNextStartedActivity();
        assertTrue(media.getComponent().getClassName().endsWith("media.view.ArticleDetailMediaActivity"));
        ArticleMediaTransferModel model = media.getParcelableExtra("arg_param_article_detail_media_transfer_model");
        assertEquals("A1 I1 1111-1111 7", model.getArticleInfoId() + " " + model.getIssuePii() + " " + model.getJournalIssn() + " " + model.getJournalId());
        assertTrue(lastTag().startsWith("action:search result clicked {search.scope=journal, search.position=1, article.id=A1"));
    }

    @Test
    public void downloadNeedsNetworkThenAccessAndUpdatesTheRow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFromJournalHome();
        tab(2);
        search("lungs");
        waitFor(() -> rows().size() == 1);
        click(0, R.id.btnSearchResultDownload);
        assertTrue(ScreenText.of(search).contains(app.getString(R.string.error_check_your_connection)));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        search("lungs");
        click(0, R.id.btnSearchResultDownload);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        insert(JournalUserTable.CONTENT_URI, JournalUserTable.JOURNAL_ISSN, "2222-2222", JournalUserTable.USER_ID, "u");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LoginActivity.ACTION_LOGIN_CLOSED).putExtra(LoginActivity.EXTRA_LOGGED_IN, true));
        waitFor(() -> rows().equals(List.of("Heart and lungs Delete")));
        List<String> paths = contentServer.paths();
        assertTrue(paths.containsAll(List.of("/download/article/2222-2222/A3_abstract.zip", "/download/article/2222-2222/A3.zip")));
    }
}

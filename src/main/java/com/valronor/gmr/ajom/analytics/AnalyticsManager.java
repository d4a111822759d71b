/*
 * Eagerly created singleton around one AnalyticsTracker: initialize starts the tracker with a
 * context, and onResume and onPause pass the lifecycle on to it. Each tag method sends a fixed
 * event name, with a "screen:" or "action:" prefix, together with an ordered map of string pairs
 * built by data. Booleans and numbers are turned into text first, and the Context parameters of
 * the tag methods are not used to build the event.
 */
package com.valronor.gmr.ajom.analytics;

import android.content.Context;

import com.valronor.gmr.ajom.bean.ArticleInfo;

import analytics.sdk.AnalyticsTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Singleton that turns the app's screens and actions into analytics tags and hands them to the analytics SDK.
 * The "free journal" flag means the screen is not bound to one journal (app scope).
 */
public class AnalyticsManager {

    /**
     * Created at class load, so getInstance never returns null and there is only one tracker per
     * process.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    /**
     * The single tracker that every tag method and the lifecycle calls share.
     */
    private final AnalyticsTracker mTracker = new AnalyticsTracker();

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mTracker.start(context);
    }

    public void onResume() {
        mTracker.resume();
    }

    public void onPause() {
        mTracker.pause();
    }

    public void tagSplash(Context context) {
        mTracker.track("screen:splash", data());
    }

    /**
     * scope maps true to "app" and false to "journal" for the search.scope value.
     */
    public void tagSearchScreen(Context context, boolean isFreeJournal) {
        mTracker.track("screen:search", data("search.scope", scope(isFreeJournal)));
    }

    public void tagSearchScopeChanged(Context context, boolean isFreeJournal) {
        mTracker.track("action:search scope changed", data("search.scope", scope(isFreeJournal)));
    }

    public void tagSearchHistoryCleared(Context context, boolean isFreeJournal) {
        mTracker.track("action:search history cleared", data("search.scope", scope(isFreeJournal)));
    }

    /**
     * The position goes out as decimal text, so 3 becomes "3"; articleInfo must not be null
     * because its id is read.
     */
    public void tagSearchItemClicked(Context context, boolean isFreeJournal, int position, ArticleInfo articleInfo) {
        mTracker.track("action:search result clicked", data("search.scope", scope(isFreeJournal),
                "search.position", String.valueOf(position), "article.id", articleInfo.getArticleInfoId()));
    }

    public void tagSearchResults(Context context, String searchText, int resultCount, int shownCount,
                                 boolean isNewSearch) {
        // The counts become decimal text and the flag becomes "true" or "false".
        mTracker.track("action:search results", data("search.term", searchText,
                "search.results", String.valueOf(resultCount), "search.shown", String.valueOf(shownCount),
                "search.new", String.valueOf(isNewSearch)));
    }

    public void tagArticleDelete(Context context, ArticleInfo articleInfo) {
        mTracker.track("action:article deleted", data("article.id", articleInfo.getArticleInfoId()));
    }

    public void tagMultiJournalPushNotification(Context context) {
        // The journal scope is fixed to "app" here rather than taken from a flag.
        mTracker.track("screen:push notification settings", data("journal.scope", "app"));
    }

    public void tagLoginScreen(Context context) {
        mTracker.track("screen:login", data());
    }

    public void tagLoginAction(Context context) {
        mTracker.track("action:login", data());
    }

    public void tagLoginAccountSelected(Context context, String journalIssn) {
        mTracker.track("action:login account selected", data("journal.issn", journalIssn));
    }

    public void tagAipScreenScreen(Context context, String journalName, String journalIssn) {
        mTracker.track("screen:articles in press", data("journal.name", journalName, "journal.issn", journalIssn));
    }

    public void tagIssuesDownload(Context context, String journalIssn, String downloadType) {
        mTracker.track("action:issue download", data("journal.issn", journalIssn, "download.type", downloadType));
    }

    public void tagIssueDelete(Context context, String journalIssn, String issuePii) {
        mTracker.track("action:issue deleted", data("journal.issn", journalIssn, "issue.pii", issuePii));
    }

    public void tagExternalLink(Context context, String journalIssn, String category, String label, String action) {
        // The event name comes from the caller: the action "share" gives "action:share".
        mTracker.track("action:" + action, data("journal.issn", journalIssn, "link.category", category,
                "link.label", label));
    }

    private static String scope(boolean isFreeJournal) {
        return isFreeJournal ? "app" : "journal";
    }

    /**
     * The tag's data from key, value pairs, in order.
     */
    private static Map<String, String> data(String... keysAndValues) {
        // LinkedHashMap keeps the pairs in argument order; a repeated key overwrites the value but
        // keeps its first position.
        Map<String, String> data = new LinkedHashMap<>();
        // The bound i + 1 < length drops a trailing key that has no value: data("a", "1", "b")
        // gives {a=1}, and no arguments give an empty map.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }
}

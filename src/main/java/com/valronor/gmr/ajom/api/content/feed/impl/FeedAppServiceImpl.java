/*
 * Shared sync routine for medical-alert feeds, used here for the app-wide feeds and by
 * FeedJournalServiceImpl for a journal's feeds. It reads the last run date from shared
 * preferences, calls the server through the passed function, and applies the inserts and deletions
 * as one batch of content-provider operations. It then has FeedEntriesService fetch entries for
 * each feed whose insertion time on the server is newer than its newest stored entry. Only after
 * that is the server's new run date saved, and the result goes to the observer on the calling
 * thread.
 */
package com.valronor.gmr.ajom.api.content.feed.impl;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.feed.FeedAppService;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertResponseBean;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches the app-wide medical-alert feeds and stores them in feed_central_app.
 */
public class FeedAppServiceImpl implements FeedAppService {

    /**
     * Used when no date is saved yet, so the first call asks for every feed since the epoch.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";

    @Override
    public void processForDeepLink(Context context, String appShortCode, MaybeObserver<List<MedicalAlertCentralModel>> observer) {
        // App feeds use a fixed preference key and pass no ISSN, which selects feed_central_app in
        // process.
        process(context, "feed_app_last_run_date", null, lastRunDate -> ContentServiceUtils.getClient(context)
                .getAppMedicalAlerts(appShortCode, lastRunDate, ContentServiceUtils.getHeaders(context)), observer);
    }

    /**
     * Blocking: stores the feeds changed since the date saved under dateKey (a journal's when journalIssn is given),
     * drops deleted ones with their entries, fetches the entries newer than the stored ones, then saves the new date.
     * The observer gets the stored feeds, or completes when there are none, or gets the call's error.
     */
    static void process(Context context, String dateKey, String journalIssn,
                        Function<String, Single<MedicalAlertResponseBean>> call, MaybeObserver<List<MedicalAlertCentralModel>> observer) {
        // A null ISSN means app feeds; any non-null ISSN writes to feed_central_journal and adds
        // journal_issn to each row.
        Uri feedUri = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, journalIssn == null ? "feed_central_app" : "feed_central_journal");
        Maybe<List<MedicalAlertCentralModel>> result;
        try {
            // Blocks the calling thread until the response or error arrives; an error from
            // call.apply or blockingGet goes to the catch below.
            MedicalAlertResponseBean bean = call.apply(JBSMSharedPreference.INSTANCE.getServiceDate(context, dateKey, DEFAULT_LAST_RUN_DATE)).blockingGet();
            List<MedicalAlertCentralModel> feeds = new ArrayList<>();
            // A non-success status or a missing list stores nothing and keeps the saved date,
            // leaving feeds empty, so the observer only completes.
            if (ErrorHelper.isSuccess(bean.getStatusCode()) && bean.getFeeds() != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (MedicalAlertCentralModel feed : bean.getFeeds()) {
                    // A one-element array serves both as the selection arguments and, through
                    // feedId[0], as the stored id.
                    String[] feedId = {String.valueOf(feed.getFeedId())};
                    // A deleted feed removes its row and all its entries, and is passed neither to
                    // the observer nor to the entry fetch.
                    if (feed.isDeleted()) {
                        operations.add(ContentProviderOperation.newDelete(feedUri).withSelection("feed_id = ?", feedId).build());
                        operations.add(ContentProviderOperation.newDelete(FeedEntriesServiceImpl.FEED_ENTRIES_URI)
                                .withSelection("feed_id = ?", feedId).build());
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("feed_id", feedId[0]);
                    values.put("title", feed.getFeedTitle());
                    if (journalIssn != null) {
                        values.put("journal_issn", journalIssn);
                    }
                    operations.add(ContentProviderOperation.newInsert(feedUri).withValues(values).build());
                    feeds.add(feed);
                }
                // All deletes and inserts go as one batch before any entries are fetched, so entry
                // rows are written after their feed rows.
                DatabaseQueries.performRelevantDbOperations(context, operations);
                for (MedicalAlertCentralModel feed : feeds) {
                    // Example: the newest stored entry is 1000 and the server says 1500, so
                    // entries after 1000 are fetched; if the server says 1000, nothing is fetched.
                    // A feed with no stored entries gives 0.
                    long stored = FeedEntriesServiceImpl.getLatestInsertedTime(context, feed.getFeedId());
                    if (feed.getLatestInsertedTime() > stored) {
                        // Runs synchronously, one feed after another, passing the stored time so
                        // that only newer entries are requested.
                        ContentServiceFactory.getFeedEntriesService().process(context, feed.getFeedId(), stored);
                    }
                }
                // The date is saved last, so a failure in an earlier step makes the next run start
                // again from the old date.
                if (StringUtils.isNotBlank(bean.getLastRunDate())) {
                    JBSMSharedPreference.INSTANCE.saveServiceDate(context, dateKey, bean.getLastRunDate());
                }
            }
            // Empty means no feed was kept, which includes the case where every returned feed was
            // deleted.
            result = feeds.isEmpty() ? Maybe.empty() : Maybe.just(feeds);
        } catch (Exception e) {
            // Any failure, including a null bean or a database error, reaches the observer as its
            // error; whatever was already stored stays.
            result = Maybe.error(e);
        }
        // Subscribed only after storing, so an observer that cannot be subscribed again still leaves the feeds stored.
        result.subscribe(observer);
    }
}

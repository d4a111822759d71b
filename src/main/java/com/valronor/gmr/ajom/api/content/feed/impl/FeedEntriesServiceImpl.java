/*
 * Entry sync for one feed: process requests the entries newer than a given insertion time and
 * writes them as one batch of inserts. getLatestInsertedTime reads the newest stored insertion
 * time, which FeedAppServiceImpl compares with the server's and then passes back in.
 * FeedAppServiceImpl also uses FEED_ENTRIES_URI to delete the entries of a removed feed.
 */
package com.valronor.gmr.ajom.api.content.feed.impl;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.feed.FeedEntriesService;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertRssModel;

import java.util.ArrayList;

/**
 * Fetches the entries of one medical-alert feed and stores them in feed_entries.
 */
public class FeedEntriesServiceImpl implements FeedEntriesService {

    /**
     * Package-private; FeedAppServiceImpl uses it to delete the entries of a deleted feed.
     */
    static final Uri FEED_ENTRIES_URI = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "feed_entries");

    /**
     * Blocks until the entries are stored; a failed call or a non-success status stores nothing.
     */
    @Override
    public void process(Context context, long feedId, long latestInsertedTime) {
        try {
            // Blocks the calling thread; a network failure arrives as a RuntimeException and is
            // caught below.
            MedicalAlertRssModel rss = ContentServiceUtils.getClient(context)
                    .getRssEntriesWithoutLimit(feedId, latestInsertedTime, ContentServiceUtils.getHeaders(context)).blockingGet();
            if (!ErrorHelper.isSuccess(rss.getStatusCode()) || rss.getEntries() == null) return;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (MedicalAlertRssModel.Entry entry : rss.getEntries()) {
                // feed_id is stored as a string, matching the string selection arguments used for
                // this column in both feed services.
                operations.add(ContentProviderOperation.newInsert(FEED_ENTRIES_URI)
                        .withValue("entry_id", entry.getEntryId())
                        .withValue("feed_id", String.valueOf(feedId))
                        .withValue("title", entry.getTitle())
                        .withValue("link", entry.getLink())
                        .withValue("description", entry.getDescription())
                        .withValue("published_date", entry.getPublishedDate())
                        .withValue("inserted_time", entry.getInsertedTime()).build());
            }
            // All entries go in one batch; an empty entry list still makes the call, with no
            // operations.
            DatabaseQueries.performRelevantDbOperations(context, operations);
        } catch (RuntimeException e) {
            // Errors are only logged, so callers cannot tell whether the entries were stored.
            Log.e(getClass().getName(), "Feed " + feedId + " entries not fetched: " + e.getMessage(), e);
        }
    }

    /**
     * The insertion time of the feed's newest stored entry, 0 when it has none.
     */
    static long getLatestInsertedTime(Context context, long feedId) {
        // MAX over the feed's rows yields a single row; try-with-resources accepts a null cursor
        // and skips closing it.
        try (Cursor cursor = context.getContentResolver().query(FEED_ENTRIES_URI, new String[]{"MAX(inserted_time)"},
                "feed_id = ?", new String[]{String.valueOf(feedId)}, null)) {
            // A null cursor or no row gives 0, the value FeedAppServiceImpl treats as no stored
            // entries.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}

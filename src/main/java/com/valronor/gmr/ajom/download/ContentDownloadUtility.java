/*
 * Keeps the sequential_download queue and the statuses copied from it consistent, and announces
 * every change over LocalBroadcastManager. A downloader reports progress through
 * sendDownloadProgressBroadcast, which writes the row only while it is still 42. It reports the
 * end through sendAllDownloadBroadcast, which writes the row, copies the status onto the article
 * or media row, may settle the issue status, then broadcasts the result and the pending count.
 * Reads go through DatabaseQueries and the count helper, and every broadcast carries a serialized
 * clone of the DownloadInfo.
 */
package com.valronor.gmr.ajom.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleMediaTable;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.DownloadTable;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

import org.apache.commons.lang3.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the queue of user downloads (the sequential_download table), its pending count, the statuses it
 * keeps in step in the article, media and issue tables, and the local download broadcasts.
 */
public class ContentDownloadUtility {

    public static final String ACTION_DOWNLOAD_DETAILS = "com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS";
    public static final String ACTION_DOWNLOADING_RECEIVER = "com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER";
    public static final String ACTION_DOWNLOADING_BROADCAST = "com.valronor.gmr.ajom.downloadingbroadcast";
    public static final String ACTION_MEDIA_INFO = "com.valronor.gmr.ajom.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_info";
    public static final String EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT = "extra_total_pending_download_count";
    /**
     * Two placeholders, so every caller must pass exactly two statuses (42 and 43) after any
     * earlier arguments; sendAllDownloadBroadcast appends it with AND, so its arguments come last.
     */
    static final String PENDING = DownloadTable.DOWNLOAD_STATUS + " IN (?, ?)";

    /**
     * The class has no instance fields, so the single eagerly built instance carries no state
     * between calls.
     */
    private static final ContentDownloadUtility INSTANCE = new ContentDownloadUtility();

    private ContentDownloadUtility() {
    }

    public static ContentDownloadUtility getInstance() {
        return INSTANCE;
    }

    /**
     * Counts the queued (43) and running (42) downloads.
     */
    public int getSequentialTotalPendingDownloadCount(Context context) {
        // The two arguments fill the IN placeholders of PENDING; their order inside IN does not
        // change the result.
        return count(context, DownloadTable.CONTENT_URI, PENDING, "42", "43");
    }

    /**
     * The queued downloads matching the selection (all when null), oldest first, with their progress.
     */
    public List<DownloadInfo> getDownloads(Context context, String selection, String... args) {
        List<DownloadInfo> downloads = new ArrayList<>();
        // Try-with-resources closes the cursor even when a column getter throws; the last argument
        // orders the rows by DOWNLOAD_ID.
        try (Cursor c = DatabaseQueries.query(context, DownloadTable.CONTENT_URI, selection, args, DownloadTable.DOWNLOAD_ID)) {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setDownloadId(DatabaseQueries.getLong(c, DownloadTable.DOWNLOAD_ID));
                info.setJournalISSN(DatabaseQueries.getString(c, DownloadTable.JOURNAL_ISSN));
                info.setIssuePii(DatabaseQueries.getString(c, DownloadTable.ISSUE_PII));
                info.setArticleInfoId(DatabaseQueries.getString(c, DownloadTable.ARTICLE_INFO_ID));
                info.setDownloadUrl(DatabaseQueries.getString(c, DownloadTable.DOWNLOAD_URL));
                info.setFileName(DatabaseQueries.getString(c, DownloadTable.FILE_NAME));
                // Only a stored 1 counts as an image; 0 or any other value gives false.
                info.setImage(DatabaseQueries.getInt(c, DownloadTable.IS_IMAGE) == 1);
                info.setDownloadStatus(DatabaseQueries.getInt(c, DownloadTable.DOWNLOAD_STATUS));
                info.setDownloadEntryType(DatabaseQueries.getInt(c, DownloadTable.DOWNLOAD_ENTRY_TYPE));
                info.setIsIssueDownload(DatabaseQueries.getInt(c, DownloadTable.IS_ISSUE_DOWNLOAD));
                info.setTotalData(DatabaseQueries.getLong(c, DownloadTable.TOTAL_DATA));
                info.setDataDownloaded(DatabaseQueries.getLong(c, DownloadTable.DATA_DOWNLOADED));
                // Start time, remaining time and the intent filter action are not read from the
                // row, so they stay 0 or null on the returned objects.
                downloads.add(info);
            }
        }
        return downloads;
    }

    /**
     * Stores the progress of one running download (not over a cancel) and sends it.
     */
    public void sendDownloadProgressBroadcast(Context context, DownloadInfo downloadInfo) {
        // The required status 42 turns the write into a no-op once the row has moved on, e.g. to
        // 45 after a cancel, so a late progress report cannot overwrite it; the return value is
        // ignored and the broadcast is sent either way.
        updateRow(context, downloadInfo, 42);
        send(context, ACTION_DOWNLOAD_DETAILS, downloadInfo);
    }

    /**
     * Stores the end status of one download (row, article or media, and the issue once its last download ends),
     * sends it (also as the media action for a media file), then the pending count for the badge.
     */
    public void sendAllDownloadBroadcast(Context context, DownloadInfo downloadInfo) {
        // No required status: the final status replaces whatever the row holds, including 45.
        updateRow(context, downloadInfo, null);
        setItemStatus(context, downloadInfo, downloadInfo.getDownloadStatus());
        String issuePii = downloadInfo.getIssuePii();
        // Only a whole-issue download can settle the issue, and only when no whole-issue row of
        // that issue is still 42 or 43; this row is no longer counted because it was rewritten
        // above, so the update must come before this check.
        if (downloadInfo.getIsIssueDownload() == 1 && count(context, DownloadTable.CONTENT_URI, DownloadTable.ISSUE_PII
                + " = ? AND " + DownloadTable.IS_ISSUE_DOWNLOAD + " = ? AND " + PENDING, issuePii, "1", "42", "43") == 0) {
            // True when no article of the issue has a status other than 44; an issue with no
            // article rows also gives true.
            boolean all = count(context, ArticleTable.CONTENT_URI, ArticleTable.ISSUE_PII + " = ? AND "
                    + ArticleTable.DOWNLOAD_STATUS + " != ?", issuePii, "44") == 0;
            // A cancel wins (45); otherwise 44 when every article is downloaded, else 41. Example:
            // the last download ends with 44 but another article of the issue holds 41, so all is
            // false and the issue gets 41.
            setIssueStatus(context, issuePii, downloadInfo.getDownloadStatus() == 45 ? 45 : all ? 44 : 41);
        }
        send(context, ACTION_DOWNLOADING_RECEIVER, downloadInfo);
        if (downloadInfo.getDownloadEntryType() == ContentDownloadHelper.ENTRY_MEDIA) {
            send(context, ACTION_MEDIA_INFO, downloadInfo);
        }
        // Sent last, so the count it queries already reflects this row's new status.
        sendPendingCountBroadcast(context, downloadInfo);
    }

    /**
     * The badge count; it carries the DownloadInfo too, which DownloadActionChangeReceiver requires.
     */
    void sendPendingCountBroadcast(Context context, DownloadInfo downloadInfo) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent(ACTION_DOWNLOADING_BROADCAST, downloadInfo)
                .putExtra(EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT, getSequentialTotalPendingDownloadCount(context)));
    }

    /**
     * Writes the download's status and progress to its row, only if the row still has requiredStatus when given;
     * true when written.
     */
    boolean updateRow(Context context, DownloadInfo info, Integer requiredStatus) {
        ContentValues values = new ContentValues();
        values.put(DownloadTable.DOWNLOAD_STATUS, info.getDownloadStatus());
        values.put(DownloadTable.DOWNLOAD_START_TIME, info.getDownloadStartTime());
        values.put(DownloadTable.TOTAL_DATA, info.getTotalData());
        values.put(DownloadTable.DATA_DOWNLOADED, info.getDataDownloaded());
        values.put(DownloadTable.REMAINING_TIME, info.getRemainingTime());
        String id = String.valueOf(info.getDownloadId());
        // The conditional form puts the status in the WHERE clause, so the check and the write
        // happen in one update instead of a read followed by a write; true means at least one row
        // matched.
        return requiredStatus == null
                ? context.getContentResolver().update(DownloadTable.CONTENT_URI, values, DownloadTable.DOWNLOAD_ID + " = ?", new String[]{id}) > 0
                : context.getContentResolver().update(DownloadTable.CONTENT_URI, values, DownloadTable.DOWNLOAD_ID + " = ? AND "
                + DownloadTable.DOWNLOAD_STATUS + " = ?", new String[]{id, String.valueOf(requiredStatus)}) > 0;
    }

    /**
     * The status the screens read: the article's, or the media file's for a media download.
     */
    void setItemStatus(Context context, DownloadInfo info, int status) {
        ContentValues values = new ContentValues();
        values.put(ArticleTable.DOWNLOAD_STATUS, status);
        // A media row is matched on article info id and file name together, and the ArticleTable
        // column name is used for both tables.
        boolean media = info.getDownloadEntryType() == ContentDownloadHelper.ENTRY_MEDIA;
        context.getContentResolver().update(media ? ArticleMediaTable.CONTENT_URI : ArticleTable.CONTENT_URI, values,
                ArticleTable.ARTICLE_INFO_ID + (media ? " = ? AND " + ArticleMediaTable.FILE_NAME + " = ?" : " = ?"),
                media ? new String[]{info.getArticleInfoId(), info.getFileName()} : new String[]{info.getArticleInfoId()});
    }

    void setIssueStatus(Context context, String issuePii, int status) {
        ContentValues values = new ContentValues();
        values.put(IssueTable.DOWNLOAD_STATUS, status);
        // Every issue row with this PII gets the status.
        context.getContentResolver().update(IssueTable.CONTENT_URI, values, IssueTable.ISSUE_PII + " = ?", new String[]{issuePii});
    }

    static int count(Context context, Uri uri, String selection, String... args) {
        try (Cursor cursor = DatabaseQueries.query(context, uri, selection, args, null)) {
            // Counts by loading the matching rows and reading the cursor size, so the cost grows
            // with the number of matches; the cursor is closed before the value is returned.
            return cursor.getCount();
        }
    }

    private void send(Context context, String action, DownloadInfo downloadInfo) {
        // LocalBroadcastManager delivers only to receivers registered in this process; nothing
        // leaves the app.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent(action, downloadInfo));
    }

    /**
     * A copy of the DownloadInfo travels, as the download goes on changing the original.
     */
    private static Intent intent(String action, DownloadInfo downloadInfo) {
        // SerializationUtils.clone serializes and deserializes the object, so every field of
        // DownloadInfo must stay Serializable or the clone throws.
        return new Intent(action).putExtra(EXTRA_DOWNLOAD_INFO, SerializationUtils.clone(downloadInfo));
    }
}

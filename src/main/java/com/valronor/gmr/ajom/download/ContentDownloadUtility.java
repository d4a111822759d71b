package com.valronor.gmr.ajom.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

/**
 * Singleton for the pending download count and the local download broadcasts.
 */
public class ContentDownloadUtility {

    public static final String ACTION_DOWNLOAD_DETAILS = "com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS";
    public static final String ACTION_DOWNLOADING_RECEIVER = "com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER";
    public static final String ACTION_DOWNLOADING_BROADCAST = "com.valronor.gmr.ajom.downloadingbroadcast";
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_info";
    public static final String EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT = "extra_total_pending_download_count";

    /**
     * The queue of user downloads and the columns this class and the downloads screen read.
     */
    public static final Uri SEQUENTIAL_DOWNLOAD_URI = Uri.parse("content://com.valronor.gmr.ajom.database.provider/sequential_download");
    public static final String COLUMN_JOURNAL_ISSN = "journal_issn";
    public static final String COLUMN_ISSUE_PII = "issue_pii";
    public static final String COLUMN_ARTICLE_INFO_ID = "article_info_id";
    public static final String COLUMN_DOWNLOAD_STATUS = "download_status";

    private static final ContentDownloadUtility INSTANCE = new ContentDownloadUtility();

    private ContentDownloadUtility() {
    }

    public static ContentDownloadUtility getInstance() {
        return INSTANCE;
    }

    /**
     * Counts the queued rows that are neither failed (41), downloaded (44) nor cancelled (45).
     */
    public int getSequentialTotalPendingDownloadCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(SEQUENTIAL_DOWNLOAD_URI, new String[]{COLUMN_DOWNLOAD_STATUS},
                COLUMN_DOWNLOAD_STATUS + " NOT IN (?, ?, ?)", new String[]{"41", "44", "45"}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * Sends the progress of one running download.
     */
    public void sendDownloadProgressBroadcast(Context context, DownloadInfo downloadInfo) {
        send(context, new Intent(ACTION_DOWNLOAD_DETAILS).putExtra(EXTRA_DOWNLOAD_INFO, downloadInfo));
    }

    /**
     * Sends the end of one download, then the pending count for the badge (with the same DownloadInfo,
     * which DownloadActionChangeReceiver requires).
     */
    public void sendAllDownloadBroadcast(Context context, DownloadInfo downloadInfo) {
        send(context, new Intent(ACTION_DOWNLOADING_RECEIVER).putExtra(EXTRA_DOWNLOAD_INFO, downloadInfo));
        send(context, new Intent(ACTION_DOWNLOADING_BROADCAST).putExtra(EXTRA_DOWNLOAD_INFO, downloadInfo)
                .putExtra(EXTRA_TOTAL_PENDING_DOWNLOAD_COUNT, getSequentialTotalPendingDownloadCount(context)));
    }

    private void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}

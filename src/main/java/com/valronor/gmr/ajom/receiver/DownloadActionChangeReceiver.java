/*
 * Turns download broadcasts into calls on the one registered OnDownloadActionListener. Each intent
 * must carry a serialized DownloadInfo extra. The action then picks the callback: a details
 * update, a finished-or-cancelled event split by download status, or a pending-count badge update.
 * The DownloadInfo is stamped with the action before dispatch, and nothing is dispatched until
 * setDownloadActionChangeListener supplies a listener.
 */
package com.valronor.gmr.ajom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

public class DownloadActionChangeReceiver extends BroadcastReceiver {
    private OnDownloadActionListener listener;
    public DownloadActionChangeReceiver() {
    }

    public interface OnDownloadActionListener {
        void onDownloadInfoUpdated(DownloadInfo downloadInfo);
        void onDownloadCompleted(DownloadInfo downloadInfo);
        void onDownloadCancel(DownloadInfo downloadInfo);
        void onDownloadingUpdateBadge(int totalPendingCount);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // The extra is checked before the action, so an intent without it is dropped for every
        // action, the badge broadcast included, even though that path passes on only the count.
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
        if (downloadInfo == null) return;

        if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS")) {

            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }

        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER")) {
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // status 45 marks a cancelled download
                if(downloadInfo.getDownloadStatus()== 45) {
                    listener.onDownloadCancel(downloadInfo);
                } else {
                    // Any status other than 45 is reported as completed.
                    listener.onDownloadCompleted(downloadInfo);
                }
            }

        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.ajom.downloadingbroadcast")) {

            if(listener!=null){
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // A missing count extra yields 0.
                int totalPendingCount=intent.getIntExtra("extra_total_pending_download_count",0);
                listener.onDownloadingUpdateBadge(totalPendingCount);
            }
        }
    }

    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        this.listener = listener;
    }
}

/*
 * Relays downloaded-article broadcasts to the one listener set through
 * setDownloadStatusChangeListener. For either of two actions, issue media info or article status,
 * it reads the serialized DownloadInfo extra, stamps it with the received action and passes it to
 * the same callback. Other actions are ignored, and nothing is delivered while no listener is set
 * or the extra is absent.
 */
package com.valronor.gmr.ajom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

public class ArticleDownloadReceiver extends BroadcastReceiver {
    private OnDownloadStatusChangeListener listener;

    public ArticleDownloadReceiver() {
    }

    public interface OnDownloadStatusChangeListener {
        void onArticleDownload(DownloadInfo downloadInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.ajom.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {

            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");

            if (listener != null && downloadInfo != null) {
                // Both actions end in the same callback, so the stamped action is what lets the
                // listener tell a media-info broadcast from a status broadcast.
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }

        } else if (intent.getAction().equalsIgnoreCase("com.valronor.gmr.ajom.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if (listener != null && downloadInfo != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onArticleDownload(downloadInfo);
            }
        }
    }

    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        this.listener = listener;
    }


}

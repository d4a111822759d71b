/*
 * Checks how DownloadActionChangeReceiver and ArticleDownloadReceiver route local broadcasts to
 * their listeners, each callback appending a short string to events. register() wires both
 * receivers to one LocalBroadcastManager before each test. send() builds an intent with an
 * optional DownloadInfo extra and a pending count, broadcasts it, and runs the main looper so
 * delivery happens before the assertions.
 */
package com.valronor.gmr.ajom.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

import com.valronor.gmr.ajom.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class DownloadReceiversTest extends AppTestCase {
    /**
     * DETAILS, DONE and BADGE reach only the action receiver, and MEDIA reaches only the article
     * receiver, as the two filters below register them.
     */
    private static final String DETAILS = "com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS";
    private static final String DONE = "com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER";
    private static final String BADGE = "com.valronor.gmr.ajom.downloadingbroadcast";
    private static final String MEDIA = "com.valronor.gmr.ajom.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";

    private final List<String> events = new ArrayList<>();
    private LocalBroadcastManager manager;

    @Before
    public void register() {
        Context context = RuntimeEnvironment.getApplication();
        manager = LocalBroadcastManager.getInstance(context);
        DownloadActionChangeReceiver actionReceiver = new DownloadActionChangeReceiver();
        actionReceiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override public void onDownloadInfoUpdated(DownloadInfo info) { events.add("details " + info.getDownloadStatus()); }
            @Override public void onDownloadCompleted(DownloadInfo info) { events.add("completed " + info.getDownloadStatus()); }
            @Override public void onDownloadCancel(DownloadInfo info) { events.add("cancelled " + info.getDownloadStatus()); }
            @Override public void onDownloadingUpdateBadge(int count) { events.add("badge " + count); }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(DETAILS);
        filter.addAction(DONE);
        filter.addAction(BADGE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        manager.registerReceiver(actionReceiver, filter);

        ArticleDownloadReceiver articleReceiver = new ArticleDownloadReceiver();
        articleReceiver.setDownloadStatusChangeListener(info -> events.add("article " + info.getDownloadIntentFilterAction()));
        manager.registerReceiver(articleReceiver, new IntentFilter(MEDIA));
    }

    /**
     * A null status leaves out the DownloadInfo extra; the pending count is always attached.
     */
    private void send(String action, Integer status, int pending) {
        Intent intent = new Intent(action);
        if (status != null) {
            DownloadInfo info = new DownloadInfo();
            info.setDownloadStatus(status);
            intent.putExtra("extra_download_info", info);
        }
        intent.putExtra("extra_total_pending_download_count", pending);
        manager.sendBroadcast(intent);
        // LocalBroadcastManager delivers through a main-thread handler, so idling the looper makes
        // delivery happen before this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void routesEachActionToItsListener() {
        send(DETAILS, 42, 0);
        // The same DONE action is split by status: 44 reaches onDownloadCompleted and 45 reaches
        // onDownloadCancel.
        send(DONE, 44, 0);
        send(DONE, 45, 0);
        // The badge callback gets the pending count, 3, not the download status.
        send(BADGE, 42, 3);
        send(MEDIA, 44, 0);
        assertEquals(List.of("details 42", "completed 44", "cancelled 45", "badge 3", "article " + MEDIA), events);
    }

    @Test
    public void dropsBroadcastWithoutDownloadInfo() {
        // Without a DownloadInfo extra no listener is called, not even for the badge, despite a
        // pending count of 2.
        send(DONE, null, 0);
        send(BADGE, null, 2);
        send(MEDIA, null, 0);
        assertEquals(List.of(), events);
    }
}

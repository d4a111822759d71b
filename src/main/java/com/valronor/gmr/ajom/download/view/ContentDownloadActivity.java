/*
 * Lists the download table's rows for one journal, or for all journals, and keeps that list
 * current. onCreate reads the ISSN from the navigation model, registers a local receiver for three
 * download actions and starts the first load. Every broadcast reruns loadDownloads, which queries
 * on an io thread and hands the rows to showDownloads on the main thread. mDownloads keeps the
 * list last shown so a tapped position maps back to its DownloadInfo. onDestroy unregisters the
 * receiver and disposes the pending load.
 */
package com.valronor.gmr.ajom.download.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.database.JBSMContract.DownloadTable;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.ContentDownloadUtility;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.model.ContentDownloadNavigationModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The downloads screen: each queued download of the journal (or of all journals) with its status and progress,
 * reloaded on every download broadcast; tapping a queued or running one cancels it.
 */
public class ContentDownloadActivity extends AppBaseActivity {

    private ListView mDownloadsList;
    private View mNoDownloads;
    private String mJournalIssn;
    /**
     * Starts as an empty list rather than null, and showDownloads replaces it in the same step as
     * the adapter, so row positions always index into it.
     */
    private List<DownloadInfo> mDownloads = Collections.emptyList();
    private Disposable mLoadDisposable;
    /**
     * Any matching broadcast triggers a full reload; the intent's contents are not read.
     */
    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDownloads();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_download);
        setTitle(R.string.title_downloads);
        mDownloadsList = findViewById(R.id.lvDownloads);
        mNoDownloads = findViewById(R.id.tvNoDownloads);
        ContentDownloadNavigationModel model = getIntent().getParcelableExtra(getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL));
        // A missing extra leaves the ISSN null, which loadDownloads treats as all journals.
        mJournalIssn = model == null ? null : model.getJournalIssn();
        mDownloadsList.setOnItemClickListener((parent, view, position, id) -> cancel(mDownloads.get(position)));
        IntentFilter filter = new IntentFilter(ContentDownloadUtility.ACTION_DOWNLOAD_DETAILS);
        filter.addAction(ContentDownloadUtility.ACTION_DOWNLOADING_RECEIVER);
        filter.addAction(ContentDownloadUtility.ACTION_DOWNLOADING_BROADCAST);
        // Registered on the application context's LocalBroadcastManager, so onDestroy must
        // unregister this same receiver or it keeps the activity reachable.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mDownloadReceiver, filter);
        loadDownloads();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDownloadReceiver);
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        super.onDestroy();
    }

    private void cancel(DownloadInfo download) {
        // Only status 42 (shown as downloading) and 43 (shown as queued) are cancelled; taps on
        // failed, finished or cancelled rows do nothing. The row changes later, when a download
        // broadcast triggers a reload, not here.
        if (download.getDownloadStatus() == 42 || download.getDownloadStatus() == 43) {
            ContentDownloadHelper.getInstance().cancelArticlesDownload(getApplicationContext(),
                    Collections.singletonList(download.getArticleInfoId()));
        }
    }

    private void loadDownloads() {
        // Disposing the previous query first means a burst of broadcasts delivers only the latest
        // load, so an older, slower result cannot overwrite a newer one.
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        Context context = getApplicationContext();
        // A blank ISSN, not only null, selects all journals: null selection with no arguments;
        // otherwise the ISSN column is matched against the ISSN as the one bound argument.
        boolean all = StringUtils.isBlank(mJournalIssn);
        mLoadDisposable = Single.fromCallable(() -> ContentDownloadUtility.getInstance().getDownloads(context,
                        all ? null : DownloadTable.JOURNAL_ISSN + " = ?", all ? new String[0] : new String[]{mJournalIssn}))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDownloads,
                        throwable -> Log.e(getClass().getName(), "RxError on downloads list : " + throwable.getMessage(), throwable));
    }

    /**
     * One line per download: "article (or media file) - status", with the percentage of a running one.
     */
    private void showDownloads(List<DownloadInfo> downloads) {
        mDownloads = downloads;
        List<String> rows = new ArrayList<>();
        for (DownloadInfo download : downloads) {
            // Media entries show their file name; every other entry type shows its article id.
            String name = download.getDownloadEntryType() == ContentDownloadHelper.ENTRY_MEDIA ? download.getFileName() : download.getArticleInfoId();
            // Only running downloads with a known size get a percentage, and the totalData check
            // avoids dividing by zero; for example 512 of 2048 gives 512 * 100 / 2048 = 25, shown
            // as " 25%".
            String progress = download.getDownloadStatus() == 42 && download.getTotalData() > 0
                    ? " " + download.getDataDownloaded() * 100 / download.getTotalData() + "%" : "";
            rows.add(name + " - " + getString(getStatusText(download.getDownloadStatus())) + progress);
        }
        // The empty-state view shows only when the query returned no rows.
        mNoDownloads.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        mDownloadsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Maps a stored status code to its label string resource; any code outside 41 to 45 reads as
     * not downloaded.
     */
    public static int getStatusText(int downloadStatus) {
        switch (downloadStatus) {
            case 41:
                return R.string.download_status_failed;
            case 42:
                return R.string.download_status_downloading;
            case 43:
                return R.string.download_status_queued;
            case 44:
                return R.string.download_status_downloaded;
            case 45:
                return R.string.download_status_cancelled;
            default:
                return R.string.download_status_not_downloaded;
        }
    }
}

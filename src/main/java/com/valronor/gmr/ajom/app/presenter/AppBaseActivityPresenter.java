package com.valronor.gmr.ajom.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.download.ContentDownloadUtility;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.model.ContentDownloadNavigationModel;
import com.valronor.gmr.ajom.download.view.ContentDownloadActivity;
import com.valronor.gmr.ajom.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * Class file for Presenter {@link com.valronor.gmr.ajom.app.view.AppBaseActivity} class
 */

public class AppBaseActivityPresenter {
    /**
     * Must be an AppBaseActivity, because the badge update and onOpenDownloadSection cast it. Any
     * other Context throws a ClassCastException there.
     */
    private Context mContext;
    /**
     * Starts below any count, so the first count reaches the activity whatever its badge shows.
     */
    private int previousBadgeCount = -1;
    private String journalIssn;
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    private String toolbarMenuItemColor;
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {
        @Override
        public void onDownloadingUpdateBadge(int pendingCount) {
            // Repeated counts are dropped, so the badge is redrawn only when the number changes.
            if (previousBadgeCount == pendingCount) {
                return;
            }
            previousBadgeCount = pendingCount;
            ((AppBaseActivity) mContext).updateDownloadBadge(pendingCount);
        }

        @Override
        public void onDownloadCancel(DownloadInfo info) {

        }

        @Override
        public void onDownloadInfoUpdated(DownloadInfo info) {

        }

        @Override
        public void onDownloadCompleted(DownloadInfo info) {

        }
    };

    /**
     * Constructor for presenter class
     */
    public AppBaseActivityPresenter(Context context) {
        this.mContext = context;
        // Every new presenter registers its own receiver. unregisterDownloadActionChangeListener
        // must be called to remove it.
        registerDownloadActionChangeListener();
    }

    private void setToolbarMenuItemColor(String toolbarMenuItemColor) {
        this.toolbarMenuItemColor = toolbarMenuItemColor;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    /**
     * Get total number of pending downloads.
     *
     * @return Total Number of pending downloads
     */
    public Single<Integer> getPendingDownloadCount() {
        // The count is read on a new thread when the result is subscribed to.
        return Single.fromCallable(() -> ContentDownloadUtility.getInstance().getSequentialTotalPendingDownloadCount(mContext)).subscribeOn(Schedulers.newThread());
    }

    public String getToolbarMenuItemColor() {
        return toolbarMenuItemColor;
    }

    /**
     * Method to go to download Activity.
     */
    public void onOpenDownloadSection() {
        // The ISSN is null unless setData or setJournalIssn ran first.
        ContentDownloadNavigationModel contentDownloadNavigationModel = new ContentDownloadNavigationModel(getJournalIssn());
        Intent intent = new Intent(mContext, ContentDownloadActivity.class);
        intent.putExtra(mContext.getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL), contentDownloadNavigationModel);
        ((AppBaseActivity) mContext).startActivityForResult(intent, mContext.getResources().getInteger(R.integer.REQUEST_DOWNLOADS_SCREEN));
    }

    /**
     * Method to register download action change listener
     */
    public void registerDownloadActionChangeListener() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver gets all three download actions, and the filter requires the default
        // category.
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.gmr.ajom.downloadingbroadcast");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);
    }

    /**
     * Method to set issn and toolbar menu item color, falling back to the default color when none is given.
     *
     * @param issn  Journal issn.
     * @param color Color (Issn-wise)
     */
    public void setData(String issn, String color) {
        setJournalIssn(issn);
        // StringUtils.isEmpty treats null and "" as empty. A whitespace-only color such as "  " is
        // kept as given.
        setToolbarMenuItemColor(StringUtils.isEmpty(color) ? UIUtils.getHexStringColor(mContext, R.color.colorToolBarMenuItem) : color);
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    /**
     * Method to UnRegister download action change listener
     */
    public void unregisterDownloadActionChangeListener(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

}

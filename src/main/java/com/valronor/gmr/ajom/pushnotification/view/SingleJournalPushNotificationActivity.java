/*
 * Shows one checkable row per section of a single journal, labelled by its segment and section.
 * The journal's ISSN comes from the Intent's navigation model and goes both to the base presenter
 * and to this screen's presenter. Segments load once, and their sections are flattened into
 * mSections in row order. On save, the changed sections are written through PushNotificationHelper
 * on an io thread. Only after that write are the enabled section ids sent as tags.
 */
package com.valronor.gmr.ajom.pushnotification.view;

import android.content.Context;
import android.os.Bundle;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.PushNotificationHelper;
import com.valronor.gmr.ajom.bean.model.PushSectionBean;
import com.valronor.gmr.ajom.bean.model.PushSegmentBean;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.pushnotification.presenter.SingleJournalPushNotificationPresenter;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Push-notification settings of one journal: app alerts, Wi-Fi-only downloads and one entry per section of its
 * segments.
 */
public class SingleJournalPushNotificationActivity extends PushNotificationSettingsActivity {

    private final List<PushSectionBean> mSections = new ArrayList<>();
    private final Set<PushSectionBean> mChangedSections = new LinkedHashSet<>();
    private List<PushSegmentBean> mSegments = new ArrayList<>();
    private SingleJournalPushNotificationPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing, in which case the ISSN passed on is null too.
        JournalNavigationModel journalNavigationModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL));
        String journalIssn = journalNavigationModel == null ? null : journalNavigationModel.getJournalIssn();
        mAppBaseActivityPresenter.setJournalIssn(journalIssn);
        mPresenter = new SingleJournalPushNotificationPresenter(this, journalIssn);
        mPresenter.setThemeForSwitchComponent(mAppAlertSwitch);
        mPresenter.setThemeForSwitchComponent(mWifiOnlySwitch);
        mPresenter.handleAppAlertSwitchState(mAppAlertSwitch);
        mPresenter.handleDownloadWifiOnlySwitchState(mWifiOnlySwitch, mWifiLabel);
        mPresenter.enableOrDisableSaveButton(mSaveButton, false);
        mPresenter.handleSaveButtonVisibility(mAppAlertSwitch.isChecked(), mSaveButton);
        // Set here and in the alert switch listener, so the rows can be tapped only while alerts
        // are on.
        mList.setEnabled(mAppAlertSwitch.isChecked());
        mAppAlertSwitch.setOnCheckedChangeListener((button, checked) -> {
            mPresenter.handleStateOfAppPushNotificationSwitchOnUserInteraction(checked, mWifiOnlySwitch, mWifiLabel);
            mPresenter.handleSaveButtonVisibility(checked, mSaveButton);
            mList.setEnabled(checked);
        });
        mWifiOnlySwitch.setOnCheckedChangeListener((button, checked) ->
                mPresenter.handleStateOfDownloadWifiOnlySwitchOnUserInteraction(checked, mWifiLabel));
        // Segments load with the progress bar shown, then showSections fills the rows on the main
        // thread.
        load(mPresenter.getSegmentAndSectionData(journalIssn), this::showSections);
    }

    @Override
    protected void onDestroy() {
        mPresenter.hideSaveOverlay();
        super.onDestroy();
    }

    @Override
    protected void showProgress(boolean show) {
        mPresenter.showProgress(show, mProgressBar);
    }

    private void showSections(List<PushSegmentBean> segments) {
        // Kept so that onSaveClicked can collect the enabled section ids from the segments.
        mSegments = segments;
        List<String> names = new ArrayList<>();
        List<Boolean> enabled = new ArrayList<>();
        for (PushSegmentBean segment : segments) {
            for (PushSectionBean section : segment.getSections()) {
                // Sections are flattened in the same order as the rows, so a row position indexes
                // mSections directly.
                mSections.add(section);
                // For example, segment "News" with section "Editorials" shows as "News:
                // Editorials".
                names.add(segment.getSegmentName() + ": " + section.getSectionName());
                enabled.add(section.isEnabled());
            }
        }
        showRows(names, enabled);
    }

    @Override
    protected void onRowClicked(int position) {
        // The list has already toggled the checkbox; its new state becomes the section's state.
        mSections.get(position).setEnabled(mList.isItemChecked(position));
        // A linked set, so toggling one row several times keeps that section once.
        mChangedSections.add(mSections.get(position));
        mPresenter.enableOrDisableSaveButton(mSaveButton, true);
    }

    /** Stores the changed sections, then sends the enabled ones as tags, with the save overlay shown meanwhile. */
    @Override
    protected void onSaveClicked() {
        if (!mPresenter.isSaveButtonEnabled()) {
            return;
        }
        mPresenter.showSaveOverlay(this);
        // The application context is captured for the background work instead of the activity.
        Context context = getApplicationContext();
        // The snapshot is taken before clearing, so the background write sees exactly the sections
        // changed so far.
        List<PushSectionBean> changedSections = new ArrayList<>(mChangedSections);
        mChangedSections.clear();
        List<String> enabledSectionIds = mPresenter.fetchEnabledSectionsList(mSegments);
        // subscribeOn moves the database write to an io thread; flatMap sends the tags only after
        // the write returns, and whenTagsSent turns a failure in either step into false.
        whenTagsSent(Single.fromCallable(() -> PushNotificationHelper.insertOrUpdatePushSegments(context,
                PushNotificationHelper.generateContentProviderOperationsFromSectionList(changedSections)))
                .subscribeOn(Schedulers.io())
                .flatMap(results -> PushNotificationHelper.sendTags(context, enabledSectionIds)), sent -> {
            mPresenter.hideSaveOverlay();
            // Success disables save; failure leaves it enabled so the user can retry.
            mPresenter.enableOrDisableSaveButton(mSaveButton, !sent);
        });
    }
}

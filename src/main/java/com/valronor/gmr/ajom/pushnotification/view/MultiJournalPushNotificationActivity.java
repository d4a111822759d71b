/*
 * Shows one checkable row per journal, each standing for all of that journal's push sections. The
 * sections load once into mSections. showJournals rebuilds the journal rows from them whenever the
 * sections arrive or the app-alert switch changes. A row toggle writes the new state into every
 * matching section and records those sections as changed. Save stores the changed sections, then
 * sends the ids of all enabled sections as tags. The save button stays enabled if the send fails.
 */
package com.valronor.gmr.ajom.pushnotification.view;

import android.os.Bundle;

import com.valronor.gmr.ajom.api.PushNotificationHelper;
import com.valronor.gmr.ajom.pushnotification.model.PushNotificationJournalsPreferencesModel;
import com.valronor.gmr.ajom.pushnotification.model.PushNotificationSectionModel;
import com.valronor.gmr.ajom.pushnotification.presenter.MultiJournalPushNotificationPresenter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Push-notification settings of all journals: app alerts, Wi-Fi-only downloads and one entry per journal that turns
 * all its sections on or off.
 */
public class MultiJournalPushNotificationActivity extends PushNotificationSettingsActivity {

    /**
     * All sections of all journals; the journal rows are always derived from this list.
     */
    private final List<PushNotificationSectionModel> mSections = new ArrayList<>();
    /**
     * A linked set, so toggling the same journal twice records each section once, in first-change
     * order.
     */
    private final Set<PushNotificationSectionModel> mChangedSections = new LinkedHashSet<>();
    /**
     * Replaced on each showJournals call; its index matches the row position passed to
     * onRowClicked.
     */
    private List<PushNotificationJournalsPreferencesModel> mJournals = new ArrayList<>();
    private MultiJournalPushNotificationPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MultiJournalPushNotificationPresenter(this);
        // The switches get their initial state here, before the listeners below are attached, so
        // setting that state does not run the user-interaction handlers or send analytics.
        mPresenter.setThemeForSwitchComponent(mAppAlertSwitch);
        mPresenter.setThemeForSwitchComponent(mWifiOnlySwitch);
        mPresenter.handleAppAlertSwitchState(mAppAlertSwitch);
        mPresenter.handleDownloadWifiOnlySwitchState(mWifiOnlySwitch, mWifiLabel);
        // Save starts disabled and is enabled only after a row is toggled.
        mPresenter.enableOrDisableSaveButton(mSaveButton, false);
        mPresenter.handleSaveButtonVisibility(mAppAlertSwitch.isChecked(), mSaveButton);
        mAppAlertSwitch.setOnCheckedChangeListener((button, checked) -> {
            mPresenter.handleStateOfAppPushNotificationSwitchOnUserInteraction(checked, mWifiOnlySwitch, mWifiLabel);
            mPresenter.sendAnalyticsForPushNotification(checked);
            mPresenter.handleSaveButtonVisibility(checked, mSaveButton);
            // Rebuilds the rows because each journal's active flag follows the alert switch.
            showJournals();
        });
        mWifiOnlySwitch.setOnCheckedChangeListener((button, checked) ->
                mPresenter.handleStateOfDownloadWifiOnlySwitchOnUserInteraction(checked, mWifiLabel));
        load(mPresenter.getJournalsWithPushNotificationsPreferencesData(), sections -> {
            // Sections are appended, then the rows are built from the full list.
            mSections.addAll(sections);
            showJournals();
        });
        mPresenter.sendAnalyticsForMultiJournalPushNotification();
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

    private void showJournals() {
        // The current alert switch state is passed so that the rebuilt journals come out active
        // only while alerts are on.
        mJournals = mPresenter.processPushSectionModels(mSections, mAppAlertSwitch.isChecked());
        List<String> names = new ArrayList<>();
        List<Boolean> enabled = new ArrayList<>();
        for (PushNotificationJournalsPreferencesModel journal : mJournals) {
            // A blank journal name falls back to the ISSN, so every row shows some text.
            names.add(StringUtils.defaultIfBlank(journal.getJournalName(), journal.getJournalIssn()));
            enabled.add(journal.isEnable());
        }
        showRows(names, enabled);
        // With alerts off, the whole list is disabled as well as every journal being inactive.
        mList.setEnabled(mAppAlertSwitch.isChecked());
    }

    /** Turns all sections of the journal on or off as its entry now shows; inactive entries keep their state. */
    @Override
    protected void onRowClicked(int position) {
        PushNotificationJournalsPreferencesModel journal = mJournals.get(position);
        if (!journal.isActive()) {
            // The list has already changed the checkbox, so it is reset to the model's value to
            // undo the tap.
            mList.setItemChecked(position, journal.isEnable());
            return;
        }
        // Reads the checked state the list now shows after the click and makes it the journal's
        // state.
        journal.setEnable(mList.isItemChecked(position));
        for (PushNotificationSectionModel section : mSections) {
            // Matches by ISSN, so a journal with three sections marks all three changed in one
            // tap.
            if (section.getJournalIssn().equals(journal.getJournalIssn())) {
                section.setEnabled(journal.isEnable());
                mChangedSections.add(section);
            }
        }
        mPresenter.enableOrDisableSaveButton(mSaveButton, true);
    }

    @Override
    protected void onSaveClicked() {
        // Guards against a click while nothing has changed or a previous save has just succeeded.
        if (!mPresenter.isSaveButtonEnabled()) {
            return;
        }
        mPresenter.showSaveOverlay(this);
        // A copy is stored because the set is cleared on the next line.
        mPresenter.storeUpdatedSectionsInDatabase(new ArrayList<>(mChangedSections));
        mChangedSections.clear();
        // Tags are the full set of enabled sections, not just the changed ones.
        List<String> enabledSectionIds = new ArrayList<>();
        for (PushNotificationSectionModel section : mSections) {
            if (section.isEnabled()) {
                enabledSectionIds.add(section.getSectionId());
            }
        }
        whenTagsSent(PushNotificationHelper.sendTags(this, enabledSectionIds), sent -> {
            mPresenter.hideSaveOverlay();
            // A successful send disables save; a failed one leaves it enabled so the user can
            // retry.
            mPresenter.enableOrDisableSaveButton(mSaveButton, !sent);
        });
    }
}

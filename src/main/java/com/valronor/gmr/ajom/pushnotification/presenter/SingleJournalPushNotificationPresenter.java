/*
 * Backs the push-notification settings screen for a single journal. It picks that journal's theme
 * when a key is given, and loads the journal's segments with their sections on a background
 * thread. It flattens the enabled section ids and keeps the shared alert and Wi-Fi-only
 * preferences in step with their switches. The theme, the context, the save-button flag and the
 * save overlay dialog are held across calls. The save overlay can be dismissed only after
 * showSaveOverlay has created it.
 */
package com.valronor.gmr.ajom.pushnotification.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.PushNotificationHelper;
import com.valronor.gmr.ajom.bean.model.PushSectionBean;
import com.valronor.gmr.ajom.bean.model.PushSegmentBean;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SingleJournalPushNotificationPresenter {

    private boolean isSaveButtonEnabled;
    private ThemeModel mThemeModel;
    private Context mContext;
    private CustomDialog mSaveOverlay;

    public SingleJournalPushNotificationPresenter(Context context, String journalThemeKey) {
        this.mThemeModel = new ThemeModel();
        this.mContext = context;
        ThemeHelper themeHelper = ThemeHelper.getInstance();
        // A null key falls back to the app-wide theme; any other key asks ThemeHelper for that
        // journal's theme.
        setThemeModel((journalThemeKey == null) ?
                themeHelper.getAppThemeModel() :
                themeHelper.getThemeModel(journalThemeKey));
    }

    /**
     * Records isChanged as the save flag and recolours the button only. When changed it gets the
     * accent background with white text; otherwise a light grey background with the header text
     * colour.
     */
    public void enableOrDisableSaveButton(Button saveButton, boolean isChanged) {
        setSaveButtonEnabled(isChanged);

        int backgroundColor;
        int textColor;
        if (isChanged) {
            textColor = Color.WHITE;
            backgroundColor = Color.parseColor(mThemeModel.getColorAccent());
        } else {
            textColor = ContextCompat.getColor(mContext, R.color.colorGenericSectionHeaderText);
            backgroundColor = Color.LTGRAY;
        }

        saveButton.setBackgroundColor(backgroundColor);
        saveButton.setTextColor(textColor);
    }

    /**
     * Walks the segments in order and, inside each, their sections in order, collecting the ids of
     * the enabled ones. Example: segments [s1 on, s2 off] and [s3 on] give [s1, s3]. Ids are added
     * as found with no de-duplication, and an empty segment list gives an empty result.
     */
    public List<String> fetchEnabledSectionsList(List<PushSegmentBean> mSegmentData) {
        List<String> listOfEnabledSectionIds = new ArrayList<>();

        for (PushSegmentBean segment : mSegmentData) {
            List<PushSectionBean> listOfSections = segment.getSections();
            for (PushSectionBean sectionBean : listOfSections) {
                if (sectionBean.isEnabled()) {
                    listOfEnabledSectionIds.add(sectionBean.getSectionId());
                }
            }
        }
        return listOfEnabledSectionIds;
    }

    public Single<List<PushSegmentBean>> getSegmentAndSectionData(String mJournalIssn) {
        // Loads segment data for the given ISSN on a fresh thread when subscribed. No observeOn is
        // applied, so view updates must be moved to the main thread by the subscriber.
        return Single.fromCallable(() -> PushNotificationHelper.getSegmentAndSectionData(mContext, mJournalIssn))
                .subscribeOn(Schedulers.newThread());
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void handleAppAlertSwitchState(SwitchCompat appAlertSwitch) {
        appAlertSwitch.setChecked(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
    }

    public void handleDownloadWifiOnlySwitchState(SwitchCompat switchWifiOnly, TextView txtWifiLabel) {
        boolean isEnabled = JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(mContext);
        txtWifiLabel.setText((isEnabled) ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
        // The Wi-Fi switch can be used only while app alerts are on. Its checked state and the
        // label both come from the stored Wi-Fi flag.
        switchWifiOnly.setEnabled(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
        switchWifiOnly.setChecked(isEnabled);
    }

    public void handleSaveButtonVisibility(boolean isVisible, View saveButton) {
        saveButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void handleStateOfAppPushNotificationSwitchOnUserInteraction(boolean checkBoxState, SwitchCompat downloadWifiOnlySwitch, TextView txtWifiLabel) {
        // Persists the alert flag. When alerts are turned off, the stored Wi-Fi-only flag is also
        // cleared and its switch unchecked, so Wi-Fi-only never stays on without alerts.
        JBSMSharedPreference.INSTANCE.saveAlertStatus(mContext, checkBoxState);
        downloadWifiOnlySwitch.setEnabled(checkBoxState);
        txtWifiLabel.setTextColor(ContextCompat.getColor(mContext, checkBoxState ? R.color.figure_caption_color_gray : R.color.settings_light_line));
        if (!checkBoxState) {
            JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(mContext, false);
            downloadWifiOnlySwitch.setChecked(false);
        }
    }

    public void handleStateOfDownloadWifiOnlySwitchOnUserInteraction(boolean checkBoxState, TextView txtWifiLabel) {
        // Only the preference and the label change here. Whether the switch is enabled still
        // depends on the alert flag.
        JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(mContext, checkBoxState);
        txtWifiLabel.setText((checkBoxState) ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
    }

    public void hideSaveOverlay() {
        if (mSaveOverlay != null) {
            mSaveOverlay.dismissDialog();
        }
    }

    public boolean isSaveButtonEnabled() {
        return isSaveButtonEnabled;
    }

    /**
     * Unlike enableOrDisableSaveButton, this sets the flag without recolouring the button.
     */
    public void setSaveButtonEnabled(boolean saveButtonEnabled) {
        isSaveButtonEnabled = saveButtonEnabled;
    }

    public void setThemeForSwitchComponent(SwitchCompat appAlertSwitch) {
        // Only the third colour of each array depends on the theme, using accent for the thumb and
        // secondary for the track.
        int[] thumbColor = new int[]{Color.LTGRAY,
                Color.GRAY,
                Color.parseColor(getThemeModel().getColorAccent())};

        int[] trackColor = new int[]{Color.WHITE,
                Color.LTGRAY,
                Color.parseColor(getThemeModel().getColorSecondary())};

        UIUtils.setUpThemeForSwitchUiComponent(thumbColor, trackColor, appAlertSwitch);
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    public void showProgress(boolean showProgress, ProgressBar progressBar) {
        // The platform's medium animation duration drives the alpha fade to 1 or 0. Visibility is
        // applied immediately and reapplied when the animation ends.
        int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(
                showProgress ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void showSaveOverlay(Context context) {
        // Only the latest dialog is kept, and that is the one hideSaveOverlay dismisses.
        mSaveOverlay = UIUtils.createSaveOverlayDialog(context);
    }

}

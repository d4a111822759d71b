/*
 * Backs a settings screen that controls push notifications across several journals. It reads and
 * writes the alert flag and the Wi-Fi-only download flag in JBSMSharedPreference, and colours the
 * save button and switches from the app-wide theme. It loads per-section preferences on a
 * background thread, folds those section rows into one entry per journal, and writes edited
 * sections back asynchronously. The theme, the context, the save-button flag and the save overlay
 * dialog are kept as state across calls. hideSaveOverlay does something only after showSaveOverlay
 * has created a dialog.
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
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.PushNotificationHelper;
import com.valronor.gmr.ajom.bean.model.PushSectionBean;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.pushnotification.model.PushNotificationJournalsPreferencesModel;
import com.valronor.gmr.ajom.pushnotification.model.PushNotificationSectionModel;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiJournalPushNotificationPresenter {

    private boolean isSaveButtonEnabled;
    private ThemeModel mThemeModel;
    private Context mContext;
    private CustomDialog mSaveOverlay;

    public MultiJournalPushNotificationPresenter(Context context) {
        this.mThemeModel = new ThemeModel();
        this.mContext = context;
        setThemeModel(ThemeHelper.getInstance().getAppThemeModel());
    }

    private void setSaveButtonEnabled(boolean isSaveButtonEnabled) {
        this.isSaveButtonEnabled = isSaveButtonEnabled;
    }

    /**
     * Stores isChanged as the flag that isSaveButtonEnabled returns. It then only recolours the
     * button: accent background with white text when changed, light grey with the header text
     * colour otherwise. The button's own enabled state is left as it was.
     */
    public void enableOrDisableSaveButton(Button btnSettingsSave, boolean isChanged) {
        setSaveButtonEnabled(isChanged);

        int backgroundColor;
        int textColor;
        if (isChanged) {
            textColor = Color.WHITE;
            // Color.parseColor throws IllegalArgumentException if the theme's accent string is not
            // a colour format it accepts.
            backgroundColor = Color.parseColor(mThemeModel.getColorAccent());
        } else {
            textColor = ContextCompat.getColor(mContext, R.color.colorGenericSectionHeaderText);
            backgroundColor = Color.LTGRAY;
        }

        btnSettingsSave.setBackgroundColor(backgroundColor);
        btnSettingsSave.setTextColor(textColor);
    }

    /**
     * The helper query runs on a fresh thread when subscribed. No observeOn is applied here, so a
     * subscriber that touches views must switch to the main thread itself.
     */
    public Single<List<PushNotificationSectionModel>> getJournalsWithPushNotificationsPreferencesData() {
        return Single.fromCallable(() -> PushNotificationHelper.getJournalsWithPushNotificationsPreferencesData(mContext.getApplicationContext()))
                .subscribeOn(Schedulers.newThread());
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void handleAppAlertSwitchState(SwitchCompat appPushNotificationSwitch) {
        appPushNotificationSwitch.setChecked(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
    }

    public void handleDownloadWifiOnlySwitchState(SwitchCompat switchWifiOnly, TextView txtWifiLabel) {
        boolean isEnabled = JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(mContext);
        txtWifiLabel.setText((isEnabled) ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
        // The switch is usable only while app alerts are on, so Wi-Fi-only cannot be toggled with
        // alerts off. The label text follows the stored Wi-Fi flag regardless.
        switchWifiOnly.setEnabled(JBSMSharedPreference.INSTANCE.getAlertStatus(mContext));
        switchWifiOnly.setChecked(isEnabled);
    }

    public void handleSaveButtonVisibility(boolean isVisible, View saveButton) {
        saveButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void handleStateOfAppPushNotificationSwitchOnUserInteraction(boolean checkBoxState, SwitchCompat downloadWifiOnlySwitch, TextView txtWifiLabel) {
        // The alert flag is persisted first. Turning alerts off also stores Wi-Fi-only as false
        // and unchecks its switch, so the pair never ends up with Wi-Fi-only on while alerts are
        // off.
        JBSMSharedPreference.INSTANCE.saveAlertStatus(mContext, checkBoxState);
        downloadWifiOnlySwitch.setEnabled(checkBoxState);
        txtWifiLabel.setTextColor(ContextCompat.getColor(mContext, checkBoxState ? R.color.figure_caption_color_gray : R.color.settings_light_line));
        if (!checkBoxState) {
            JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(mContext, false);
            downloadWifiOnlySwitch.setChecked(false);
        }
    }

    public void handleStateOfDownloadWifiOnlySwitchOnUserInteraction(boolean checkBoxState, TextView textView) {
        JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(mContext, checkBoxState);
        textView.setText((checkBoxState) ? R.string.text_wifi_only_label_enabled : R.string.text_wifi_only_label_disabled);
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
     * Produces one entry per distinct ISSN, in the order each ISSN first appears, with the name
     * taken from that first row and active set to enablePushNotification. The entry's enable flag
     * is true if any section of that journal is enabled. Example: rows (A, off), (B, on), (A, on)
     * give [A enabled, B enabled], while (A, off), (A, off) give A disabled. Empty input gives an
     * empty list.
     */
    public List<PushNotificationJournalsPreferencesModel> processPushSectionModels(List<PushNotificationSectionModel> sectionModels,
                                                                                   boolean enablePushNotification) {
        List<PushNotificationJournalsPreferencesModel> listOfJournalPushNotificationModel = new ArrayList<>();
        HashMap<String, Boolean> map = new HashMap<>();
        for (PushNotificationSectionModel model : sectionModels) {
            if (!map.containsKey(model.getJournalIssn())) {
                PushNotificationJournalsPreferencesModel journalsPushNotificationModel = new PushNotificationJournalsPreferencesModel();
                journalsPushNotificationModel.setJournalName(model.getJournalName());
                journalsPushNotificationModel.setJournalIssn(model.getJournalIssn());
                journalsPushNotificationModel.setActive(enablePushNotification);
                listOfJournalPushNotificationModel.add(journalsPushNotificationModel);
                map.put(model.getJournalIssn(), model.isEnabled());
            } else if (!map.get(model.getJournalIssn()) && model.isEnabled()) {
                // Only a stored false is ever replaced with true, so the map ends up holding the
                // OR of the enabled flags of all sections per ISSN.
                map.put(model.getJournalIssn(), true);
            }
        }

        for (PushNotificationJournalsPreferencesModel pushNotificationJournalsPreferencesModel : listOfJournalPushNotificationModel) {
            // Every ISSN in the list was put into the map by the first loop, so this check passes
            // for each entry.
            if (map.containsKey(pushNotificationJournalsPreferencesModel.getJournalIssn())) {
                pushNotificationJournalsPreferencesModel.setEnable(map.get(pushNotificationJournalsPreferencesModel.getJournalIssn()));
            }
        }
        return listOfJournalPushNotificationModel;
    }

    public void sendAnalyticsForMultiJournalPushNotification() {
        AnalyticsManager.getInstance().tagMultiJournalPushNotification(mContext.getApplicationContext());
    }

    public void sendAnalyticsForPushNotification(boolean checkBoxState) {
        // Switching alerts on calls the analytics manager's onResume, and switching them off calls
        // onPause.
        if (checkBoxState) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void setThemeForSwitchComponent(SwitchCompat switchCompat) {
        // Each array holds three colours for UIUtils. The first two entries are fixed greys or
        // white, and only the last entry comes from the theme (accent for the thumb, secondary for
        // the track).
        int[] thumbColor = new int[]{Color.LTGRAY,
                Color.GRAY,
                Color.parseColor(getThemeModel().getColorAccent())};

        int[] trackColor = new int[]{Color.WHITE,
                Color.LTGRAY,
                Color.parseColor(getThemeModel().getColorSecondary())};

        UIUtils.setUpThemeForSwitchUiComponent(thumbColor, trackColor, switchCompat);
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    public void showProgress(boolean showProgress, ProgressBar progressBar) {
        // Visibility is set at once and again when the fade ends, so the final state is reasserted
        // after the alpha animation to 1 or 0 finishes. A view's ViewPropertyAnimator is shared,
        // so a later call's listener replaces an earlier one.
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
        // The dialog is kept so hideSaveOverlay can dismiss it. Only the most recently created one
        // is referenced.
        mSaveOverlay = UIUtils.createSaveOverlayDialog(context);
    }

    public void storeUpdatedSectionsInDatabase(List<PushNotificationSectionModel> sectionList) {
        // Each section is reduced to a bean carrying just its id and enabled flag before being
        // turned into content provider operations.
        List<PushSectionBean> listOfUpdatedSections = new ArrayList<>();
        for (PushNotificationSectionModel pushSectionModel : sectionList) {
            PushSectionBean pushSectionBean = new PushSectionBean();
            pushSectionBean.setSectionId(pushSectionModel.getSectionId());
            pushSectionBean.setEnabled(pushSectionModel.isEnabled());
            listOfUpdatedSections.add(pushSectionBean);
        }
        // The write runs on a new thread and is fire-and-forget. Neither the result nor the
        // Disposable is kept, so callers get no signal when the write completes.
        Single.fromCallable(() -> PushNotificationHelper.insertOrUpdatePushSegments(mContext,
                PushNotificationHelper.generateContentProviderOperationsFromSectionList(listOfUpdatedSections)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe();
    }

}

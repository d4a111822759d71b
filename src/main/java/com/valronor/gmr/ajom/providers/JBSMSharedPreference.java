/*
 * Keeps the app's small settings and flags in one private SharedPreferences file. The single enum
 * constant holds no state of its own, and every call opens the file through the application
 * context. Setters write with apply, and getters give a fixed default for keys that have never
 * been saved. Content services also store their own dates under keys they supply.
 */
package com.valronor.gmr.ajom.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small flags, kept in one SharedPreferences file.
 */
public enum JBSMSharedPreference {
    /**
     * The enum gives one shared instance; all data lives in the preferences file, not in this
     * object.
     */
    INSTANCE;

    /**
     * Values saved under this file name are found again only under the same name, so renaming it
     * starts every setting from its default.
     */
    private static final String PREFS_NAME = "jbsm_preferences";
    private static final String KEY_NETWORK_DIALOG_ON_DOWNLOAD = "network_dialog_on_download";
    private static final String KEY_ANNOUNCEMENT_API_DATE = "announcement_api_date";
    private static final String KEY_FAQ_API_DATE = "faq_api_date";
    private static final String KEY_ALERT_STATUS = "alert_status";
    private static final String KEY_AUTO_DOWNLOAD_WIFI_ONLY = "auto_download_wifi_only";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_FOREGROUND_API_CALL = "foreground_api_call_app_launch";
    private static final String KEY_DISPLAY_INTRO_SCREEN = "display_intro_screen";
    private static final String KEY_APP_METADATA_LAST_CALL_TIME = "app_metadata_last_call_time";
    /** Keys of the app-level ad units, in the order saveAppLevelAdsPreferenceData takes them. */
    private static final String[] AD_KEYS = {"multiJournalFullPagePortraitAdIpad", "multiJournalFullPageLandscapeAdIpad",
            "multiJournalFullPagePortraitAdIphone5", "multiJournalFullPagePortraitAdIphone4",
            "multiJournalBannerPortraitAdIphone", "multiJournalBannerPortraitAdIpad",
            "bannerPortraitSplashScreenAdIpad", "bannerPortraitSplashScreenAdIphone"};

    /**
     * The application context is used so that a passed-in activity is not tied to the preferences
     * object; MODE_PRIVATE keeps the file readable by this app only.
     */
    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void setRequiredToDisplayNetworkDialogOnDownload(Context context, boolean required) {
        putBoolean(context, KEY_NETWORK_DIALOG_ON_DOWNLOAD, required);
    }

    public void saveAnnouncementApiDate(Context context, String date) {
        putString(context, KEY_ANNOUNCEMENT_API_DATE, date);
    }

    public String getAnnouncementApiDate(Context context) {
        // An empty string stands for no announcement date saved yet.
        return prefs(context).getString(KEY_ANNOUNCEMENT_API_DATE, "");
    }

    public String getFaqApiDate(Context context) {
        return prefs(context).getString(KEY_FAQ_API_DATE, "");
    }

    public void saveFaqApiDate(Context context, String date) {
        putString(context, KEY_FAQ_API_DATE, date);
    }

    /** The last-run date a content service saved under key, or defaultDate before its first run. */
    public String getServiceDate(Context context, String key, String defaultDate) {
        // The caller chooses the key, so it must not be one of the key constants in this class, or
        // the two values would overwrite each other.
        return prefs(context).getString(key, defaultDate);
    }

    public void saveServiceDate(Context context, String key, String date) {
        putString(context, key, date);
    }

    /** Epoch milliseconds of the last successful app-metadata call, 0 before the first. */
    public long getAppMetadataLastCallTime(Context context) {
        // Returns 0 before the first save, so any elapsed-time check against it sees a very large
        // gap.
        return prefs(context).getLong(KEY_APP_METADATA_LAST_CALL_TIME, 0L);
    }

    public void saveAppMetadataLastCallTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_APP_METADATA_LAST_CALL_TIME, time).apply();
    }

    /** Push alerts are on until the user turns them off. */
    public boolean getAlertStatus(Context context) {
        // Defaults to true, so alerts count as on until saveAlertStatus stores false.
        return prefs(context).getBoolean(KEY_ALERT_STATUS, true);
    }

    public void saveAlertStatus(Context context, boolean enabled) {
        putBoolean(context, KEY_ALERT_STATUS, enabled);
    }

    public boolean getAutoDownloadWifiOnly(Context context) {
        // Defaults to false, so downloads are allowed on any network until the user picks Wi-Fi
        // only.
        return prefs(context).getBoolean(KEY_AUTO_DOWNLOAD_WIFI_ONLY, false);
    }

    public void saveAutoDownloadWifiOnly(Context context, boolean wifiOnly) {
        putBoolean(context, KEY_AUTO_DOWNLOAD_WIFI_ONLY, wifiOnly);
    }

    public void saveLoginStatus(Context context, boolean loggedIn) {
        putBoolean(context, KEY_LOGIN_STATUS, loggedIn);
    }

    public void setRequiredToDoForegroundApiCallAppLaunch(Context context, boolean required) {
        putBoolean(context, KEY_FOREGROUND_API_CALL, required);
    }

    public boolean isRequiredToDoForegroundApiCallAppLaunch(Context context) {
        // Defaults to false, so the foreground call happens only after something sets the flag to
        // true.
        return prefs(context).getBoolean(KEY_FOREGROUND_API_CALL, false);
    }

    /** True until the intro screen has been shown once (first launch). */
    public boolean isDisplayIntroScreen(Context context) {
        // Defaults to true until setDisplayIntroScreen stores false, as IntroActivity does on
        // Continue.
        return prefs(context).getBoolean(KEY_DISPLAY_INTRO_SCREEN, true);
    }

    public void setDisplayIntroScreen(Context context, boolean display) {
        putBoolean(context, KEY_DISPLAY_INTRO_SCREEN, display);
    }

    public void saveAppLevelAdsPreferenceData(Context context, String multiJournalFullPagePortraitAdIpad,
                                              String multiJournalFullPageLandscapeAdIpad,
                                              String multiJournalFullPagePortraitAdIphone5,
                                              String multiJournalFullPagePortraitAdIphone4,
                                              String multiJournalBannerPortraitAdIphone,
                                              String multiJournalBannerPortraitAdIpad,
                                              String bannerPortraitSplashScreenAdIpad,
                                              String bannerPortraitSplashScreenAdIphone) {
        // The values follow the parameter order, which must match AD_KEYS; for example, values[0]
        // goes to the first key and values[7] to the last.
        String[] values = {multiJournalFullPagePortraitAdIpad, multiJournalFullPageLandscapeAdIpad,
                multiJournalFullPagePortraitAdIphone5, multiJournalFullPagePortraitAdIphone4,
                multiJournalBannerPortraitAdIphone, multiJournalBannerPortraitAdIpad,
                bannerPortraitSplashScreenAdIpad, bannerPortraitSplashScreenAdIphone};
        // One editor holds all eight puts, so they are committed together in a single apply.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < AD_KEYS.length; i++) {
            // As with SharedPreferences in general, a null value removes that key rather than
            // storing null.
            editor.putString(AD_KEYS[i], values[i]);
        }
        editor.apply();
    }
}

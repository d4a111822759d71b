/*
 * Carries the app-level metadata as Jackson reads it: status code and message, the ad config, the
 * app-wide ThemeModel and the journals, with unknown properties skipped. Each journal in the list
 * can hold its own ThemeModel, separate from appTheme.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.app.AppAdsConfigModel;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import java.util.List;

/**
 * Response of the app metadata call: ad config, app theme and the app's journals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppDataResponseBean {
    private int statusCode;
    private String message;
    /**
     * AppAdsConfigModel is read as a nested object; it is null when the response has no adsConfig.
     */
    private AppAdsConfigModel adsConfig;
    private ThemeModel appTheme;
    /**
     * Same reference as Jackson set, with no copy; null when absent.
     */
    private List<JournalBean> journals;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AppAdsConfigModel getAdsConfig() {
        return adsConfig;
    }

    public void setAdsConfig(AppAdsConfigModel adsConfig) {
        this.adsConfig = adsConfig;
    }

    public ThemeModel getAppTheme() {
        return appTheme;
    }

    public void setAppTheme(ThemeModel appTheme) {
        this.appTheme = appTheme;
    }

    public List<JournalBean> getJournals() {
        return journals;
    }

    public void setJournals(List<JournalBean> journals) {
        this.journals = journals;
    }
}

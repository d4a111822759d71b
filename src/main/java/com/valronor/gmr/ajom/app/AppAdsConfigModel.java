/*
 * Jackson bean holding eight ad unit id strings, one for each placement, orientation and device
 * class. Unknown properties are ignored, and any id absent from the JSON stays null, so readers
 * must handle null ids. The class only holds values; nothing here chooses which unit to show.
 */
package com.valronor.gmr.ajom.app;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * App-level ad unit ids (names follow the schema shared with iOS: Iphone = phone, Ipad = tablet).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppAdsConfigModel {
    /**
     * Full-page portrait unit for tablets.
     */
    private String multiJournalFullPagePortraitAdIpad;
    /**
     * Full-page landscape unit for tablets; this is the only landscape id.
     */
    private String multiJournalFullPageLandscapeAdIpad;
    /**
     * Full-page portrait units for two phone variants, kept as separate ids as in the shared
     * schema.
     */
    private String multiJournalFullPagePortraitAdIphone5;
    private String multiJournalFullPagePortraitAdIphone4;
    /**
     * Portrait banner unit for phones.
     */
    private String multiJournalBannerPortraitAdIphone;
    /**
     * Portrait banner unit for tablets.
     */
    private String multiJournalBannerPortraitAdIpad;
    /**
     * Banner shown on the splash screen on tablets.
     */
    private String bannerPortraitSplashScreenAdIpad;
    /**
     * Banner shown on the splash screen on phones.
     */
    private String bannerPortraitSplashScreenAdIphone;

    public String getMultiJournalFullPagePortraitAdIpad() {
        return multiJournalFullPagePortraitAdIpad;
    }

    /**
     * Jackson binds each JSON property through the setter of the same name, so renaming one of
     * these methods stops that id from loading.
     */
    public void setMultiJournalFullPagePortraitAdIpad(String multiJournalFullPagePortraitAdIpad) {
        this.multiJournalFullPagePortraitAdIpad = multiJournalFullPagePortraitAdIpad;
    }

    public String getMultiJournalFullPageLandscapeAdIpad() {
        return multiJournalFullPageLandscapeAdIpad;
    }

    public void setMultiJournalFullPageLandscapeAdIpad(String multiJournalFullPageLandscapeAdIpad) {
        this.multiJournalFullPageLandscapeAdIpad = multiJournalFullPageLandscapeAdIpad;
    }

    public String getMultiJournalFullPagePortraitAdIphone5() {
        return multiJournalFullPagePortraitAdIphone5;
    }

    public void setMultiJournalFullPagePortraitAdIphone5(String multiJournalFullPagePortraitAdIphone5) {
        this.multiJournalFullPagePortraitAdIphone5 = multiJournalFullPagePortraitAdIphone5;
    }

    public String getMultiJournalFullPagePortraitAdIphone4() {
        return multiJournalFullPagePortraitAdIphone4;
    }

    public void setMultiJournalFullPagePortraitAdIphone4(String multiJournalFullPagePortraitAdIphone4) {
        this.multiJournalFullPagePortraitAdIphone4 = multiJournalFullPagePortraitAdIphone4;
    }

    public String getMultiJournalBannerPortraitAdIphone() {
        return multiJournalBannerPortraitAdIphone;
    }

    public void setMultiJournalBannerPortraitAdIphone(String multiJournalBannerPortraitAdIphone) {
        this.multiJournalBannerPortraitAdIphone = multiJournalBannerPortraitAdIphone;
    }

    public String getMultiJournalBannerPortraitAdIpad() {
        return multiJournalBannerPortraitAdIpad;
    }

    public void setMultiJournalBannerPortraitAdIpad(String multiJournalBannerPortraitAdIpad) {
        this.multiJournalBannerPortraitAdIpad = multiJournalBannerPortraitAdIpad;
    }

    public String getBannerPortraitSplashScreenAdIpad() {
        return bannerPortraitSplashScreenAdIpad;
    }

    public void setBannerPortraitSplashScreenAdIpad(String bannerPortraitSplashScreenAdIpad) {
        this.bannerPortraitSplashScreenAdIpad = bannerPortraitSplashScreenAdIpad;
    }

    public String getBannerPortraitSplashScreenAdIphone() {
        return bannerPortraitSplashScreenAdIphone;
    }

    public void setBannerPortraitSplashScreenAdIphone(String bannerPortraitSplashScreenAdIphone) {
        this.bannerPortraitSplashScreenAdIphone = bannerPortraitSplashScreenAdIphone;
    }
}

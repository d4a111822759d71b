package com.valronor.gmr.ajom.bean;

/**
 * An ad slot: its level (app or journal) and its ad unit id.
 */
public class AdDetail {
    private AdLevel adLevel;
    private String adUnitId;

    public AdLevel getAdLevel() {
        return adLevel;
    }

    public void setAdLevel(AdLevel adLevel) {
        this.adLevel = adLevel;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Whether an ad belongs to the whole app or to one journal.
     */
    public enum AdLevel {
        AD_LEVEL_APP,
        AD_LEVEL_JOURNAL
    }
}

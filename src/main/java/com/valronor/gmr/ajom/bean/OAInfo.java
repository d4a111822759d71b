/*
 * Groups the open-access values shown for one journal or issue under a single key string, so the
 * same type serves both levels. Which level a key belongs to is not recorded in the object itself.
 * All fields are mutable and start as null or 0 until set.
 */
package com.valronor.gmr.ajom.bean;

/**
 * Open-access display data of a journal (by ISSN) or an issue (by issue PII).
 */
public class OAInfo {
    /**
     * Either an ISSN or an issue PII; the two share this one field, so callers must know which
     * kind they stored.
     */
    private String key;
    /**
     * Primitive int, so an instance that was never given one reports 0.
     */
    private int oaIdentifier;
    private String oaStatusDisplay;
    private String oaStatusArchive;
    private String oaDisplayLicense;
    private String oaDisplaySponsorName;
    /**
     * Kept as a string; no date parsing or format check happens here.
     */
    private String oaSinceDate;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getOaIdentifier() {
        return oaIdentifier;
    }

    public void setOaIdentifier(int oaIdentifier) {
        this.oaIdentifier = oaIdentifier;
    }

    public String getOaStatusDisplay() {
        return oaStatusDisplay;
    }

    public void setOaStatusDisplay(String oaStatusDisplay) {
        this.oaStatusDisplay = oaStatusDisplay;
    }

    public String getOaStatusArchive() {
        return oaStatusArchive;
    }

    public void setOaStatusArchive(String oaStatusArchive) {
        this.oaStatusArchive = oaStatusArchive;
    }

    public String getOaDisplayLicense() {
        return oaDisplayLicense;
    }

    public void setOaDisplayLicense(String oaDisplayLicense) {
        this.oaDisplayLicense = oaDisplayLicense;
    }

    public String getOaDisplaySponsorName() {
        return oaDisplaySponsorName;
    }

    public void setOaDisplaySponsorName(String oaDisplaySponsorName) {
        this.oaDisplaySponsorName = oaDisplaySponsorName;
    }

    public String getOaSinceDate() {
        return oaSinceDate;
    }

    public void setOaSinceDate(String oaSinceDate) {
        this.oaSinceDate = oaSinceDate;
    }
}

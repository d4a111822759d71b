/*
 * Jackson-bound description of one medical-alert feed with plain getters and setters; unknown JSON
 * properties are skipped instead of failing the parse.
 */
package com.valronor.gmr.ajom.medicalalerts.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A medical-alert feed of the app or of a journal (journalIssn blank for the app).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalAlertCentralModel {
    /**
     * Primitive fields stay 0 or false when the JSON lacks them; the strings stay null.
     */
    private long feedId;
    private String feedTitle;
    private String journalIssn;
    private boolean deleted;
    private long latestInsertedTime;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getLatestInsertedTime() {
        return latestInsertedTime;
    }

    public void setLatestInsertedTime(long latestInsertedTime) {
        this.latestInsertedTime = latestInsertedTime;
    }
}

/*
 * Carries one announcement from the server JSON into the app; Jackson sets fields by property name
 * and skips any it does not know. Start and end dates stay as unparsed strings, so comparing them
 * with the long announcementDate needs a conversion first.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An announcement from the content server; announcementDate is set on receipt (epoch ms).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementBean {
    /**
     * Identifier as sent, kept as a string with no format check.
     */
    private String announcementId;
    private String title;
    private String message;
    private String url;
    private String startDate;
    private String endDate;
    /**
     * Primitive boolean: a response without deleted yields false, so an announcement counts as not
     * deleted unless the server says so.
     */
    private boolean deleted;
    /**
     * Epoch milliseconds as a long; it stays 0 if nothing sets it.
     */
    private long announcementDate;

    public String getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getAnnouncementDate() {
        return announcementDate;
    }

    public void setAnnouncementDate(long announcementDate) {
        this.announcementDate = announcementDate;
    }
}

/*
 * Jackson-bound body of a feed-list response: a status, a message, the last run date as text and
 * the feeds; unknown properties are ignored.
 */
package com.valronor.gmr.ajom.medicalalerts.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Response of the app or journal medical-alert feed call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalAlertResponseBean {
    /**
     * 0 when absent from the JSON.
     */
    private int statusCode;
    private String message;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String lastRunDate;
    /**
     * Null, not an empty list, when the JSON has no feeds property.
     */
    private List<MedicalAlertCentralModel> feeds;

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

    public String getLastRunDate() {
        return lastRunDate;
    }

    public void setLastRunDate(String lastRunDate) {
        this.lastRunDate = lastRunDate;
    }

    public List<MedicalAlertCentralModel> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<MedicalAlertCentralModel> feeds) {
        this.feeds = feeds;
    }
}

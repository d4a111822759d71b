/*
 * Wraps the announcements list with a status code, a message and a last-run date from the server,
 * read by Jackson with unknown properties skipped, and gives a one-line text form through
 * toString.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.model.AnnouncementBean;

import java.util.List;

/**
 * Response of the announcement call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementResponseBean {
    private int statusCode;
    private String message;
    /**
     * String as sent, with no date parsing.
     */
    private String lastRunDate;
    private List<AnnouncementBean> announcements;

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

    public List<AnnouncementBean> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<AnnouncementBean> announcements) {
        this.announcements = announcements;
    }

    /**
     * String concatenation prints null fields as null. The list part uses each AnnouncementBean's
     * own toString, which that class does not override, so entries show as class name and hash
     * code.
     */
    @Override
    public String toString() {
        return "AnnouncementResponseBean{statusCode=" + statusCode + ", message=" + message + ", lastRunDate=" + lastRunDate + ", announcements=" + announcements + '}';
    }
}

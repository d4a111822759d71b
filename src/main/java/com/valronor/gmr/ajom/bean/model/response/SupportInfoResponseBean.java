/*
 * Wraps the support pages with a status code, a message and a last-run date, read by Jackson with
 * unknown properties skipped, and gives a one-line text form through toString.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.model.SupportInfoBean;

/**
 * Response of the support info call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfoResponseBean {
    private int statusCode;
    private String message;
    /**
     * String as sent, with no parsing; same name as in AnnouncementResponseBean.
     */
    private String lastRunDate;
    private SupportInfoBean supportInfo;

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

    public SupportInfoBean getSupportInfo() {
        return supportInfo;
    }

    public void setSupportInfo(SupportInfoBean supportInfo) {
        this.supportInfo = supportInfo;
    }

    /**
     * Null fields print as null. supportInfo prints through SupportInfoBean's toString, which that
     * class does not override, so it shows class name and hash code rather than the HTML.
     */
    @Override
    public String toString() {
        return "SupportInfoResponseBean{statusCode=" + statusCode + ", message=" + message + ", lastRunDate=" + lastRunDate + ", supportInfo=" + supportInfo + '}';
    }
}

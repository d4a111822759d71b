/*
 * Wraps a status code, a message and one IssueArticlesBean as Jackson reads them, skipping unknown
 * properties.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.model.IssueArticlesBean;

/**
 * Response of the issue call: the issue with its articles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueResponseBean {
    /**
     * Primitive int, 0 when the JSON has no statusCode.
     */
    private int statusCode;
    private String message;
    /**
     * null when the response has no issue property; the articles list is then out of reach as
     * well.
     */
    private IssueArticlesBean issue;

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

    public IssueArticlesBean getIssue() {
        return issue;
    }

    public void setIssue(IssueArticlesBean issue) {
        this.issue = issue;
    }
}

/*
 * Wraps an issue holding a single article with a status code and a message, read by Jackson with
 * unknown properties skipped.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.model.IssueArticleBean;

/**
 * Response of the single issue-article call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueArticleResponseBean {
    private int statusCode;
    private String message;
    /**
     * Reaching the article takes getIssue().getArticle(), and either step can be null when the
     * JSON lacks it.
     */
    private IssueArticleBean issue;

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

    public IssueArticleBean getIssue() {
        return issue;
    }

    public void setIssue(IssueArticleBean issue) {
        this.issue = issue;
    }
}

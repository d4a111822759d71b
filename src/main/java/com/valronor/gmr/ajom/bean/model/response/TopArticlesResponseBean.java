/*
 * Holds one most-read-articles response as Jackson binds it: the status code, message and article
 * list arrive through the setters, and JSON fields the class does not declare are skipped instead
 * of failing the parse.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.model.ArticleBean;

import java.util.List;

/**
 * Response of the most-read articles call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopArticlesResponseBean {
    private int statusCode;
    private String message;
    /**
     * Stays null when the JSON has no articles field, so callers see null rather than an empty
     * list.
     */
    private List<ArticleBean> articles;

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

    public List<ArticleBean> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
    }
}

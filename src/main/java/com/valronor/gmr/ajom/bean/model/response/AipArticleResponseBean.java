/*
 * Wraps one article in press with the server's status code and message, as Jackson reads them,
 * skipping unknown properties.
 */
package com.valronor.gmr.ajom.bean.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.model.ArticleBean;

/**
 * Response of the single article-in-press call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AipArticleResponseBean {
    /**
     * Primitive int, so a response without statusCode reads as 0.
     */
    private int statusCode;
    private String message;
    /**
     * null when the response carries no article property.
     */
    private ArticleBean article;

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

    public ArticleBean getArticle() {
        return article;
    }

    public void setArticle(ArticleBean article) {
        this.article = article;
    }
}

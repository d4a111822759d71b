/*
 * Holds the result of deleting one search-result article, pairing the status code with the article
 * it concerns; both values are fixed at construction and read through getters.
 */
package com.valronor.gmr.ajom.search.model;

import com.valronor.gmr.ajom.bean.ArticleInfo;

/**
 * Outcome of deleting one search result article: deleteStatus 1 deleted, 2 failed.
 */
public class SearchArticleDeleteModel {
    private final int deleteStatus;
    private final ArticleInfo articleInfo;

    public SearchArticleDeleteModel(int deleteStatus, int position, ArticleInfo articleInfo) {
        this.deleteStatus = deleteStatus;
        this.articleInfo = articleInfo;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }
}

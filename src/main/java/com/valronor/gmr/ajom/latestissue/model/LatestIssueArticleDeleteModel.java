/*
 * Immutable result handed to a delete observer: the latest issue screen sends delete analytics
 * when the status is 1 and shows an error for any other value.
 */
package com.valronor.gmr.ajom.latestissue.model;

import com.valronor.gmr.ajom.bean.ArticleInfo;

/**
 * Outcome of deleting one latest-issue article: deleteStatus 1 deleted, 2 failed.
 */
public class LatestIssueArticleDeleteModel {
    private final int deleteStatus;
    private final ArticleInfo articleInfo;

    public LatestIssueArticleDeleteModel(int deleteStatus, int position, ArticleInfo articleInfo) {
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

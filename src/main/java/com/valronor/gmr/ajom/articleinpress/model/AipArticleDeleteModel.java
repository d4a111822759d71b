/*
 * Carries the outcome of deleting downloaded article content back to the screen: a result code
 * and, for a single-article delete, the affected article and its list position so that row can be
 * updated. The one-argument constructor leaves the position at 0 and the article as a fresh empty
 * ArticleInfo.
 */
package com.valronor.gmr.ajom.articleinpress.model;

import com.valronor.gmr.ajom.bean.ArticleInfo;

public class AipArticleDeleteModel {
    public static final int ARTICLE_CONTENT_DELETION_SUCCESS = 1;
    public static final int ARTICLE_CONTENT_DELETION_FAIL = 2;
    private ArticleInfo articleInfo = new ArticleInfo();
    private int articlePosition;
    /**
     * Holds ARTICLE_CONTENT_DELETION_SUCCESS or ARTICLE_CONTENT_DELETION_FAIL when built by the
     * presenter; the no-argument constructor leaves 0, which matches neither.
     */
    private int result;

    public AipArticleDeleteModel() {
    }

    public AipArticleDeleteModel(int result) {
        this.result = result;
    }

    public AipArticleDeleteModel(int result, int articlePosition, ArticleInfo articleInfo) {
        this.result = result;
        this.articlePosition = articlePosition;
        this.articleInfo = articleInfo;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    public int getArticlePosition() {
        return articlePosition;
    }

    public int getResult() {
        return result;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setArticlePosition(int articlePosition) {
        this.articlePosition = articlePosition;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

/*
 * Plain holder of one issue's article counts, keyed by issue PII; both counts start at 0, and the
 * setters accept any value without relating the two.
 */
package com.valronor.gmr.ajom.bean;

/**
 * Article counts of one issue: all its articles and those that were articles in press before.
 */
public class ArticleAipIssueCountBean {
    private String issuePii;
    private int totalArticleCount;
    private int aipArticleCount;

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public int getTotalArticleCount() {
        return totalArticleCount;
    }

    public void setTotalArticleCount(int totalArticleCount) {
        this.totalArticleCount = totalArticleCount;
    }

    public int getAipArticleCount() {
        return aipArticleCount;
    }

    public void setAipArticleCount(int aipArticleCount) {
        this.aipArticleCount = aipArticleCount;
    }
}

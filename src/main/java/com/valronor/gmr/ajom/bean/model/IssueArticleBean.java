/*
 * Holds issue metadata with exactly one nested ArticleBean, for responses that return a single
 * article together with its issue. The issue-level fields are plain strings, so dates and volume
 * or issue values arrive and stay unparsed. Jackson fills it through the setters and ignores
 * unknown properties.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An issue with one article (the issue of a single-article response). Its issue-level properties match IssueArticlesBean's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueArticleBean {
    private String issuePii;
    /**
     * Volume and issue are strings, not numbers, so no numeric parsing or check happens and
     * comparing them compares text.
     */
    private String volume;
    private String issue;
    private String issueTitle;
    private String coverDate;
    private String coverImage;
    private String releaseDate;
    /**
     * A single object rather than a list; a response whose issue JSON has no article leaves it
     * null, so readers must check before use.
     */
    private ArticleBean article;

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public ArticleBean getArticle() {
        return article;
    }

    public void setArticle(ArticleBean article) {
        this.article = article;
    }
}

/*
 * Holds issue metadata plus the full article list of the issue, as Jackson builds it from an issue
 * response, skipping unknown properties. It shares no base type with IssueArticleBean, so a change
 * to one issue-level field has to be made in both classes to keep them matching.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * An issue with its articles (the issue of an issue response). Its issue-level properties match IssueArticleBean's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueArticlesBean {
    /**
     * Plain accessor names give the JSON property issuePii directly, with no annotation needed,
     * unlike IssueBean's PII accessors.
     */
    private String issuePii;
    private String volume;
    private String issue;
    private String issueTitle;
    private String coverDate;
    /**
     * Cover image value as sent; a string that is not loaded or checked here.
     */
    private String coverImage;
    private String releaseDate;
    /**
     * Stored and returned as the same reference, with no copy. It is null when the JSON has no
     * articles property, and its order is the order of the JSON array.
     */
    private List<ArticleBean> articles;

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

    public List<ArticleBean> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
    }
}

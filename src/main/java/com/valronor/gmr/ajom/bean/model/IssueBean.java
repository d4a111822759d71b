/*
 * One entry of the issue list as Jackson reads it from the stream, carrying an issue's display
 * metadata and how many articles it has, without the articles themselves. Unknown properties are
 * skipped.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An entry of the streamed issue list; its PII is the JSON property issuePii.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueBean {
    private String issuePii;
    private String volume;
    private String issue;
    private String issueTitle;
    private String coverDate;
    private String coverImage;
    private String releaseDate;
    /**
     * Primitive int, so an entry without articleCount reads as 0, the same as an issue with no
     * articles.
     */
    private int articleCount;

    /**
     * The accessor name ends in PII; without this annotation Jackson would derive the property
     * name issuePII from it, which does not match the issuePii key in the JSON.
     */
    @JsonProperty("issuePii")
    public String getIssuePII() {
        return issuePii;
    }

    /**
     * Giving the setter the same name keeps reading and writing on one property name.
     */
    @JsonProperty("issuePii")
    public void setIssuePII(String issuePii) {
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

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }
}

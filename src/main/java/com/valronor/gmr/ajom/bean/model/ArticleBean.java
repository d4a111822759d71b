/*
 * Receives an article's metadata from several server responses through Jackson, which fills fields
 * by matching property names to the setters and drops unknown properties. This lets one type serve
 * responses that send different subsets of fields. Absent properties leave objects null and
 * primitives at 0 or false. The media list links each article to its MediaDetailsBean entries and
 * is stored and returned as the same reference.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.bean.MediaDetailsBean;

import java.util.List;

/**
 * An article as the content server sends it (issue, single-article, articles-in-press and top-article responses).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleBean {
    private String articleInfoId;
    private String articlePii;
    private String title;
    private String authors;
    private String articleType;
    private String pages;
    private String doi;
    private String citation;
    private String copyright;
    /**
     * Named articleAbstract rather than abstract because abstract is a reserved word in Java; the
     * accessors make the JSON property articleAbstract as well.
     */
    private String articleAbstract;
    private String pdfFileName;
    /**
     * Primitive boolean, false when the JSON omits it.
     */
    private boolean openAccess;
    /**
     * The getter isWasAip follows the boolean is-prefix, so Jackson maps it to the property
     * wasAip; a missing value reads as false.
     */
    private boolean wasAip;
    /**
     * Size as a long, 0 when absent, the same as an explicit 0.
     */
    private long fileSize;
    /**
     * Release date kept as the server's string, with no parsing here.
     */
    private String dateOfRelease;
    /**
     * Position value as an int; a missing sequence reads as 0, the same as an explicit 0.
     */
    private int sequence;
    /**
     * No initializer, so it is null rather than empty when the JSON has no media property, unlike
     * PushSegmentBean.sections.
     */
    private List<MediaDetailsBean> media;

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getArticlePii() {
        return articlePii;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getArticleAbstract() {
        return articleAbstract;
    }

    public void setArticleAbstract(String articleAbstract) {
        this.articleAbstract = articleAbstract;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
    }

    public boolean isOpenAccess() {
        return openAccess;
    }

    public void setOpenAccess(boolean openAccess) {
        this.openAccess = openAccess;
    }

    public boolean isWasAip() {
        return wasAip;
    }

    public void setWasAip(boolean wasAip) {
        this.wasAip = wasAip;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDateOfRelease() {
        return dateOfRelease;
    }

    public void setDateOfRelease(String dateOfRelease) {
        this.dateOfRelease = dateOfRelease;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<MediaDetailsBean> getMedia() {
        return media;
    }

    public void setMedia(List<MediaDetailsBean> media) {
        this.media = media;
    }
}

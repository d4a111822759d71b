/*
 * Carries one journal's identity, access and display data, as Jackson reads it from journal
 * metadata or from the list inside the app metadata response, skipping unknown properties. It
 * nests a ThemeModel and a list of PushSegmentBean segments, both kept as the references Jackson
 * set.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import java.util.List;

/**
 * A journal as the content server sends it (journal metadata and the app metadata's journal list).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JournalBean {
    /**
     * Numeric id as an int, 0 when absent; LastServiceDate also identifies a journal by an int id.
     */
    private int journalId;
    /**
     * ISSN as a string; PushSegmentBean also carries a journalIssn, and OAInfo can be keyed by an
     * ISSN.
     */
    private String journalIssn;
    private String journalTitle;
    private String journalAccessType;
    private String coverImage;
    /**
     * Primitive boolean, false when the JSON omits it.
     */
    private boolean openAccess;
    /**
     * Timestamp kept as the server's string, with no parsing here.
     */
    private String lastModified;
    private ThemeModel theme;
    /**
     * No initializer, so it is null when the JSON has no pushSegments, unlike the sections list
     * inside each segment.
     */
    private List<PushSegmentBean> pushSegments;

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isOpenAccess() {
        return openAccess;
    }

    public void setOpenAccess(boolean openAccess) {
        this.openAccess = openAccess;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public ThemeModel getTheme() {
        return theme;
    }

    public void setTheme(ThemeModel theme) {
        this.theme = theme;
    }

    public List<PushSegmentBean> getPushSegments() {
        return pushSegments;
    }

    public void setPushSegments(List<PushSegmentBean> pushSegments) {
        this.pushSegments = pushSegments;
    }
}

/*
 * A plain holder for one reference link. It has no logic: every field starts null and stays null
 * until its setter runs. Which fields are filled depends on the link's type, and nothing here
 * checks that the fields agree with each other.
 */
package com.valronor.gmr.ajom.deeplink.bean;

import com.valronor.gmr.ajom.deeplink.utils.ReferenceLinkFactory;

/**
 * A reference link as ReferenceLinkFactory reads it: its type, and either a URL (with subtype and
 * title for cross-ref, Scopus and PubMed links) or the journal, issue and article it points at.
 */
public class ReferenceLink {
    /**
     * Null until setReferenceLinkType is called, so a reader that switches on it must handle null.
     */
    private ReferenceLinkFactory.ReferenceLinkType referenceLinkType;
    private ReferenceLinkFactory.ReferenceLinkSubType referenceLinkSubType;
    /**
     * Stored as given; this class does not parse or check it.
     */
    private String referenceLinkUrl;
    private String title;
    /**
     * The journal, issue and article fields are set separately and nothing checks that they belong
     * together.
     */
    private String journalIssn;
    private String issuePii;
    private String articlePii;

    public String getArticlePii() {
        return articlePii;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public ReferenceLinkFactory.ReferenceLinkSubType getReferenceLinkSubType() {
        return referenceLinkSubType;
    }

    public ReferenceLinkFactory.ReferenceLinkType getReferenceLinkType() {
        return referenceLinkType;
    }

    public String getReferenceLinkUrl() {
        return referenceLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setArticlePii(String articlePii) {
        this.articlePii = articlePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setReferenceLinkSubType(ReferenceLinkFactory.ReferenceLinkSubType referenceLinkSubType) {
        this.referenceLinkSubType = referenceLinkSubType;
    }

    public void setReferenceLinkType(ReferenceLinkFactory.ReferenceLinkType referenceLinkType) {
        this.referenceLinkType = referenceLinkType;
    }

    public void setReferenceLinkUrl(String referenceLinkUrl) {
        this.referenceLinkUrl = referenceLinkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Immutable pair the splash reads once: a journal count and an ISSN, both fixed at construction.
 */
package com.valronor.gmr.ajom.multijournal.model;

/**
 * What the splash needs to pick the home screen: the number of stored journals and the ISSN of the
 * journal to open when there is only one.
 */
public class JournalSplashModel {
    private final int journalCount;
    /**
     * The ISSN may be null; nothing here checks it against the count.
     */
    private final String journalIssn;

    public JournalSplashModel(int journalCount, String journalIssn) {
        this.journalCount = journalCount;
        this.journalIssn = journalIssn;
    }

    public int getJournalCount() {
        return journalCount;
    }

    public String getJournalIssn() {
        return journalIssn;
    }
}

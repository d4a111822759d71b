/*
 * Mutable holder for one issue's display data, filled through setters and read through getters.
 * With no constructor arguments, unset numbers read 0 and unset strings null. No field is checked
 * or derived here. downloadedFileSize is kept as text, so any formatting of the size happens where
 * it is set.
 */
package com.valronor.gmr.ajom.issue.allissues.model;

/**
 * One issue as the screens show it: journal, issue PII, volume label, cover image, download status
 * (app status codes) and the counts and size of its downloaded articles, bookmarks and notes.
 */
public class IssueInfo {
    private int journalId;
    private String journalIssn;
    /**
     * JournalHomeScreenActivity calls getIssuePii().equals on each issue when matching an issue
     * link, so issues handed to it need a non-null PII.
     */
    private String issuePii;
    private String issueVolume;
    private String coverImage;
    private int downloadStatus;
    private int downloadedArticlesCount;
    private int bookmarkCount;
    private int notesCount;
    /**
     * Held as a String, so it arrives already formatted and is never summed or compared as a
     * number here.
     */
    private String downloadedFileSize;

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getDownloadedArticlesCount() {
        return downloadedArticlesCount;
    }

    public String getDownloadedFileSize() {
        return downloadedFileSize;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getIssueVolume() {
        return issueVolume;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setBookmarkCount(int bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadedArticlesCount(int downloadedArticlesCount) {
        this.downloadedArticlesCount = downloadedArticlesCount;
    }

    public void setDownloadedFileSize(String downloadedFileSize) {
        this.downloadedFileSize = downloadedFileSize;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setIssueVolume(String issueVolume) {
        this.issueVolume = issueVolume;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }
}

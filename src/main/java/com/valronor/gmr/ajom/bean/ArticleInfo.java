/*
 * Mutable bean that carries an article's remote metadata (ids, title, authors, abstract, file
 * name, size) together with its local state (download status, bookmark, notes). setLocalState
 * copies only that local state between two instances, so a fresher read can update an object
 * already held by a list. compareTo orders by sequence and breaks ties by title.
 */
package com.valronor.gmr.ajom.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * The app's view of an article (network result, database row and list item). Natural order: by sequence
 * number ascending, then by title (nulls first); it is not consistent with equals.
 */
public class ArticleInfo implements Comparable<ArticleInfo> {
    /**
     * Key used to match list rows with refresh results and download events; it is null after the
     * no-arg constructor.
     */
    private String articleInfoId;
    private String articlePii;
    private String journalIssn;
    private int journalId;
    private String issuePii;
    private String title;
    private String authors;
    private String articleType;
    private String pages;
    private String doi;
    private String citation;
    private String copyright;
    private String articleAbstract;
    private String pdfFileName;
    private boolean openAccess;
    /**
     * Numeric status code compared with specific values by the list screen; it is 0 until set.
     */
    private int downloadStatus;
    private boolean articleBookmarked;
    /**
     * noteAdded and notesCount are set independently, and nothing here keeps them in step.
     */
    private boolean noteAdded;
    private int notesCount;
    private boolean wasAip;
    private long fileSize;
    private String dateOfRelease;
    /**
     * Unset sequences are 0, so such articles sort together and fall back to title order.
     */
    private int sequence;

    /**
     * Leaves the article info id null (an "ignore me" event).
     */
    public ArticleInfo() {
    }

    public ArticleInfo(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    /**
     * Takes the other's local state: download status, bookmark and notes.
     */
    public void setLocalState(ArticleInfo other) {
        // Copies exactly four fields and leaves ids, metadata and sequence untouched, so an item's
        // place and text in a list stay the same; other must not be null.
        downloadStatus = other.downloadStatus;
        articleBookmarked = other.articleBookmarked;
        notesCount = other.notesCount;
        noteAdded = other.noteAdded;
    }

    @Override
    public int compareTo(ArticleInfo other) {
        // Integer.compare avoids the overflow that subtracting ints could cause; for example
        // sequences 2 and 5 give a negative result, and for equal sequence 3 a "B" title against a
        // null title gives a positive one.
        int bySequence = Integer.compare(sequence, other.sequence);
        return bySequence != 0 ? bySequence : StringUtils.compare(title, other.title);
    }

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

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public int getJournalId() {
        return journalId;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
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

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isArticleBookmarked() {
        return articleBookmarked;
    }

    public void setArticleBookmarked(boolean articleBookmarked) {
        this.articleBookmarked = articleBookmarked;
    }

    public boolean isNoteAdded() {
        return noteAdded;
    }

    public void setNoteAdded(boolean noteAdded) {
        this.noteAdded = noteAdded;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public boolean wasAip() {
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
}

/*
 * Plain mutable carrier for one download, filled from a sequential_download row by getDownloads or
 * by the downloader, then read by the broadcasts, the row updates and the file-location code. Most
 * fields match a column of that row; the accessors only store and return values, with no checks,
 * so any int is accepted as a status or entry type.
 */
package com.valronor.gmr.ajom.download.manager.bean;

import java.io.Serializable;

/**
 * One download: what is fetched (journal ISSN, issue PII, "0" for an article in press, article
 * info id, URL, file name and folder, image or not), its status (0 not downloaded, 41 failed,
 * 42 downloading, 43 queued, 44 downloaded, 45 cancelled), its entry type (1222 = article),
 * whether it belongs to a whole-issue download (1), its progress and its sequential_download row id. It is Serializable because
 * it travels in the download broadcasts as "extra_download_info".
 */
public class DownloadInfo implements Serializable {
    /**
     * Declared explicitly, so the class id in the serialized form does not depend on the default
     * the compiler would compute.
     */
    private static final long serialVersionUID = 1L;
    /**
     * updateRow matches on this id, so a DownloadInfo left at the default 0 updates no row unless
     * a row has id 0.
     */
    private long downloadId;
    private String journalISSN;
    private String issuePii;
    private String articleInfoId;
    private String downloadUrl;
    private String fileName;
    private boolean isImage;
    /**
     * Copied onto the article or media row at the end, and at the end of a whole-issue download it
     * decides the issue status.
     */
    private int downloadStatus;
    private int downloadEntryType;
    /**
     * An int rather than a boolean; the code compares it with 1, so any other value means the
     * download is not part of a whole-issue download.
     */
    private int isIssueDownload;
    private long downloadStartTime;
    /**
     * The progress values are written to the row as they are; nothing here derives one from
     * another, so their units are whatever the downloader sets.
     */
    private long totalData;
    private long dataDownloaded;
    private long remainingTime;
    private String downloadIntentFilterAction;

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public long getDataDownloaded() {
        return dataDownloaded;
    }

    public int getDownloadEntryType() {
        return downloadEntryType;
    }

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIsIssueDownload() {
        return isIssueDownload;
    }

    public String getIssuePii() {
        return issuePii;
    }

    public String getJournalISSN() {
        return journalISSN;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public long getTotalData() {
        return totalData;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public void setDataDownloaded(long dataDownloaded) {
        this.dataDownloaded = dataDownloaded;
    }

    public void setDownloadEntryType(int downloadEntryType) {
        this.downloadEntryType = downloadEntryType;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public void setIsIssueDownload(int isIssueDownload) {
        this.isIssueDownload = isIssueDownload;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setJournalISSN(String journalISSN) {
        this.journalISSN = journalISSN;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTotalData(long totalData) {
        this.totalData = totalData;
    }
}

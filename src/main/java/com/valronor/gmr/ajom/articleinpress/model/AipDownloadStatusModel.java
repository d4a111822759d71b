/*
 * Holds a summary of downloads across one article list: a combined status code plus downloaded and
 * total counts. The presenter builds it so that three articles with statuses 44, 44 and 41 give
 * (0, 2, 3), and an empty list gives (0, 0, 0).
 */
package com.valronor.gmr.ajom.articleinpress.model;

public class AipDownloadStatusModel {
    /**
     * The presenter sets this to 42, 44 or 0.
     */
    private int allArticlesDownloadStatus;
    private int downloadedArticles;
    private int totalArticles;

    public AipDownloadStatusModel(int allArticlesDownloadStatus, int downloadedArticles, int totalArticles) {
        this.allArticlesDownloadStatus = allArticlesDownloadStatus;
        this.downloadedArticles = downloadedArticles;
        this.totalArticles = totalArticles;
    }

    public int getAllArticlesDownloadStatus() {
        return allArticlesDownloadStatus;
    }

    public int getDownloadedArticles() {
        return downloadedArticles;
    }

    public int getTotalArticles() {
        return totalArticles;
    }

    public void setAllArticlesDownloadStatus(int allArticlesDownloadStatus) {
        this.allArticlesDownloadStatus = allArticlesDownloadStatus;
    }

    public void setDownloadedArticles(int downloadedArticles) {
        this.downloadedArticles = downloadedArticles;
    }

    public void setTotalArticles(int totalArticles) {
        this.totalArticles = totalArticles;
    }
}

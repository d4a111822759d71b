/*
 * Holds the state of one download as it is handed along. The DownloadInfo and the two flags are
 * fixed at construction. Availability and the error can change later through the setters.
 */
package com.valronor.gmr.ajom.download.model;

import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;

/**
 * Carries one download through ContentDownloadService: its DownloadInfo, whether it is an image
 * and whether progress is reported, whether it is still available (false marks a failed one) and
 * the error of a failed request (null when none).
 */
public class ContentDownloadProcessModel {
    private final DownloadInfo downloadInfo;
    private final boolean requestForImage;
    private final boolean markProgress;
    /**
     * Starts true, so a model counts as available until setDownloadAvailable(false) is called.
     */
    private boolean downloadAvailable = true;
    /**
     * Set independently of downloadAvailable; nothing here ties the two together, so a caller
     * marking a failure sets both.
     */
    private Throwable throwable;

    public ContentDownloadProcessModel(DownloadInfo downloadInfo, boolean requestForImage, boolean markProgress) {
        this.downloadInfo = downloadInfo;
        this.requestForImage = requestForImage;
        this.markProgress = markProgress;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isDownloadAvailable() {
        return downloadAvailable;
    }

    public boolean isMarkProgress() {
        return markProgress;
    }

    public boolean isRequestForImage() {
        return requestForImage;
    }

    public void setDownloadAvailable(boolean downloadAvailable) {
        this.downloadAvailable = downloadAvailable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}

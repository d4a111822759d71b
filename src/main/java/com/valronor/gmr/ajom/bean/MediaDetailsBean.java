/*
 * Carries one media file's metadata from the content server's JSON into the app. Jackson fills it
 * through the setters, and because unknown properties are ignored, extra server fields do not
 * break parsing.
 */
package com.valronor.gmr.ajom.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A media file of an article (figure, table, audio, video or other file); also the media entry of an ArticleBean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaDetailsBean {
    private String articleInfoId;
    /**
     * Free text; nothing here limits it to the kinds of media listed above.
     */
    private String mediaType;
    private String mediaTitle;
    private String fileName;
    private String caption;
    /**
     * Primitive long, so a response without fileSize leaves it at 0 rather than null, and a
     * missing size reads the same as an empty file.
     */
    private long fileSize;
    /**
     * Primitive int, 0 when the JSON has no downloadStatus; this class stores whatever number it
     * is given, with no range check.
     */
    private int downloadStatus;

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}

/*
 * Holds one figure's values as plain strings: the owning article's info id, the figure's file
 * name, its label and its caption, each set and read through accessors with no checks.
 */
package com.valronor.gmr.ajom.bean;

/**
 * A figure of an article, as stored in the article media table.
 */
public class ImageBean {
    /**
     * Key of the owning article; as a String field with no initializer, it is null until set.
     */
    private String articleInfoId;
    private String fileName;
    private String label;
    private String caption;

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}

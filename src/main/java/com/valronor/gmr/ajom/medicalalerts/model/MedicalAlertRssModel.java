/*
 * Jackson-bound body of a feed-entries response: status, message, feed id and the entries, each a
 * static nested Entry; unknown properties are ignored at both levels.
 */
package com.valronor.gmr.ajom.medicalalerts.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Response of the feed entries call: entries of one feed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicalAlertRssModel {
    private int statusCode;
    private String message;
    /**
     * Primitive, so 0 when the JSON leaves it out.
     */
    private long feedId;
    /**
     * Null, not empty, when the JSON has no entries property.
     */
    private List<Entry> entries;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * An entry of a medical-alert feed; insertedTime is epoch ms.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entry {
        /**
         * Entry is static so Jackson can create it without an outer MedicalAlertRssModel instance;
         * entryId, like the other strings, is null when absent.
         */
        private String entryId;
        private String title;
        /**
         * The link is stored as text, not checked or parsed.
         */
        private String link;
        private String description;
        /**
         * The published date stays the string the server sent, unlike insertedTime, which is a
         * number.
         */
        private String publishedDate;
        /**
         * 0 when the JSON omits it.
         */
        private long insertedTime;

        public String getEntryId() {
            return entryId;
        }

        public void setEntryId(String entryId) {
            this.entryId = entryId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPublishedDate() {
            return publishedDate;
        }

        public void setPublishedDate(String publishedDate) {
            this.publishedDate = publishedDate;
        }

        public long getInsertedTime() {
            return insertedTime;
        }

        public void setInsertedTime(long insertedTime) {
            this.insertedTime = insertedTime;
        }
    }
}

/*
 * Jackson bean for the licence list response. It carries a status code that store checks before
 * writing, an optional message, the next last-run date and the changed licences. Unknown JSON
 * properties are ignored both here and in License, so extra server fields do not break parsing.
 */
package com.valronor.gmr.ajom.api.content.openaccess.impl.oalicense;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Response of the open-access licence list call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OaLicenseResponseBean {
    /**
     * Checked by ErrorHelper.isSuccess before anything is stored.
     */
    private int statusCode;
    private String message;
    /**
     * Cursor returned by the server; when it is not blank, it is saved as the next request's date.
     */
    private String lastRunDate;
    /**
     * Null when the response has no licences array; store then skips the table writes but still
     * saves the date.
     */
    private List<License> licenses;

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

    public String getLastRunDate() {
        return lastRunDate;
    }

    public void setLastRunDate(String lastRunDate) {
        this.lastRunDate = lastRunDate;
    }

    public List<License> getLicenses() {
        return licenses;
    }

    public void setLicenses(List<License> licenses) {
        this.licenses = licenses;
    }

    /**
     * An open-access licence, keyed by the oaIdentifier of the open-access list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class License {
        /**
         * A primitive int, so a missing value reads as 0; store writes it into license_id as text.
         */
        private int oaIdentifier;
        private String licenseName;
        private String licenseUrl;
        /**
         * True makes store delete the row with this identifier instead of upserting it; a missing
         * value reads as false.
         */
        private boolean deleted;

        public int getOaIdentifier() {
            return oaIdentifier;
        }

        public void setOaIdentifier(int oaIdentifier) {
            this.oaIdentifier = oaIdentifier;
        }

        public String getLicenseName() {
            return licenseName;
        }

        public void setLicenseName(String licenseName) {
            this.licenseName = licenseName;
        }

        public String getLicenseUrl() {
            return licenseUrl;
        }

        public void setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }
    }
}

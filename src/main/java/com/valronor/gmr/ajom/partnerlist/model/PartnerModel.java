/*
 * Plain bean for one login partner, filled by Jackson through its setters. Because unknown JSON
 * properties are ignored, extra fields in a response are skipped instead of failing the whole
 * read.
 */
package com.valronor.gmr.ajom.partnerlist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A login partner (institution or society) offered for a journal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnerModel {
    /**
     * Every field stays null until its setter runs, so a property missing from the JSON leaves it
     * null.
     */
    private String partnerId;
    private String partnerName;
    private String journalIssn;
    /**
     * Kept as the raw text it arrives as; this class does not interpret it.
     */
    private String journalAccessType;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }
}

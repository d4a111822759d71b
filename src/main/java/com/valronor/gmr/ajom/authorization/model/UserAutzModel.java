/*
 * Plain Jackson-mapped holder of one user's access to one journal; properties the JSON has but
 * this class lacks are skipped instead of failing the read, and entitled stays false when the
 * response omits it.
 */
package com.valronor.gmr.ajom.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user's authorization for one journal, as the sign-in server returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAutzModel {
    private String journalIssn;
    private String userId;
    private String journalAccessType;
    private boolean entitled;

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    public boolean isEntitled() {
        return entitled;
    }

    public void setEntitled(boolean entitled) {
        this.entitled = entitled;
    }
}

/*
 * Immutable holder for the values of the user authorization that follows a login; it is built once
 * and only read through its getters.
 */
package com.valronor.gmr.ajom.login.model;

/**
 * What the user-authorization request sends after a login: the journal and partner, the login's
 * session, identity provider and user id, the user name and the journal access type (the password
 * and the analytics values as text are handed in, not kept).
 */
public class LoginAuthorizationModel {
    /**
     * Each stored value is final and kept as passed in, null included.
     */
    private final String journalIssn;
    private final String partnerId;
    private final String session;
    private final String idp;
    private final String username;
    private final String journalAccessType;
    private final String userId;
    private final String partnerName;

    /**
     * All ten parameters are strings taken by position, so swapping two still compiles and
     * silently stores them in the wrong fields.
     */
    public LoginAuthorizationModel(String journalIssn, String partnerId, String session, String idp, String username,
                                   String password, String journalAccessType, String userId, String partnerName,
                                   String analyticsInfo) {
        this.journalIssn = journalIssn;
        this.partnerId = partnerId;
        this.session = session;
        this.idp = idp;
        this.username = username;
        this.journalAccessType = journalAccessType;
        this.userId = userId;
        this.partnerName = partnerName;
    }

    public String getIdp() {
        return idp;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getSession() {
        return session;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}

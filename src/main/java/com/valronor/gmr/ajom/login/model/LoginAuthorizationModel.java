package com.valronor.gmr.ajom.login.model;

/**
 * What the user-authorization request sends after a login: the journal and partner, the login's
 * session, identity provider and user id, the credentials, the journal access type and the
 * analytics values as text.
 */
public class LoginAuthorizationModel {
    private final String journalIssn;
    private final String partnerId;
    private final String session;
    private final String idp;
    private final String username;
    private final String password;
    private final String journalAccessType;
    private final String userId;
    private final String partnerName;
    private final String analyticsInfo;

    public LoginAuthorizationModel(String journalIssn, String partnerId, String session, String idp, String username,
                                   String password, String journalAccessType, String userId, String partnerName,
                                   String analyticsInfo) {
        this.journalIssn = journalIssn;
        this.partnerId = partnerId;
        this.session = session;
        this.idp = idp;
        this.username = username;
        this.password = password;
        this.journalAccessType = journalAccessType;
        this.userId = userId;
        this.partnerName = partnerName;
        this.analyticsInfo = analyticsInfo;
    }

    public String getAnalyticsInfo() {
        return analyticsInfo;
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

    public String getPassword() {
        return password;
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

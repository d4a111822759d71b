/*
 * Immutable holder of a login result, filled once in the constructor and read through getters.
 */
package com.valronor.gmr.ajom.login.model;

import java.util.Map;

/**
 * Result of a login at the sign-in server: the session, identity provider and user id, the
 * analytics values it returned and when the login was made.
 */
public class LoginModel {
    private final String session;
    private final String idp;
    private final String userId;
    /**
     * The map is stored and returned as the same reference, so changes made by whoever holds it
     * show up here too.
     */
    private final Map<String, String> analyticsMap;
    /**
     * Primitive long, so it always has a value; null cannot be passed for it.
     */
    private final long loginUpdatedTimestamp;

    public LoginModel(String session, String idp, String userId, Map<String, String> analyticsMap,
                      long loginUpdatedTimestamp) {
        this.session = session;
        this.idp = idp;
        this.userId = userId;
        this.analyticsMap = analyticsMap;
        this.loginUpdatedTimestamp = loginUpdatedTimestamp;
    }

    public Map<String, String> getAnalyticsMap() {
        return analyticsMap;
    }

    public String getIdp() {
        return idp;
    }

    public long getLoginUpdatedTimestamp() {
        return loginUpdatedTimestamp;
    }

    public String getSession() {
        return session;
    }

    public String getUserId() {
        return userId;
    }
}

package com.valronor.gmr.ajom.utils;

import android.content.Context;

import com.valronor.gmr.ajom.authorization.model.UserAutzModel;

import io.reactivex.y;

import java.util.List;

/**
 * Login helpers: background login and the analytics info saved per authorized journal.
 */
public class LoginUtils {

    /**
     * Saves the login analytics info and time for each journal the user is authorized for.
     */
    public void saveHashMapForLoginAnalyticsInfo(List<UserAutzModel> userAutzModels, String analyticsInfo, long loginUpdatedTimestamp) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }

    /**
     * Logs the stored user in again for the journal in the background; observer gets whether it succeeded.
     */
    public void performBackgroundLoginForDeepLink(Context context, String journalIssn, y<Boolean> observer) {
        throw new UnsupportedOperationException("Access control and login: access checks, IP authentication, background login, the login dialog and the login screen");
    }
}

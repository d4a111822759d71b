/*
 * Keeps the signed-in user and their journal entitlements in the users and journal-user tables,
 * and uses the newest stored user to renew entitlements in the background. saveUserAuthorizations
 * stamps each user with a login time and getStoredLogins sorts by that time, so the user saved
 * last is the one a background login renews. Analytics info goes to SharedPreferences instead, one
 * entry per authorized journal.
 */
package com.valronor.gmr.ajom.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.valronor.gmr.ajom.api.ae.AEServiceFactory;
import com.valronor.gmr.ajom.app.JBSMApplication;
import com.valronor.gmr.ajom.authorization.model.UserAutzModel;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.JournalUserTable;
import com.valronor.gmr.ajom.database.JBSMContract.UsersTable;
import com.valronor.gmr.ajom.login.model.LoginAuthorizationModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Login helpers: the signed-in user and their authorizations in the database, background login, and the analytics
 * info saved per authorized journal.
 */
public class LoginUtils {

    /** SharedPreferences file of the login analytics info, keyed by journal ISSN (the time under ISSN + ".time"). */
    public static final String LOGIN_ANALYTICS_PREFS = "login_analytics";

    /**
     * Every authorization writes two keys, so an ISSN of X gives X holding analyticsInfo and
     * X.time holding the timestamp; a repeated ISSN rewrites the same keys, and an empty list
     * commits nothing.
     */
    public void saveHashMapForLoginAnalyticsInfo(List<UserAutzModel> userAutzModels, String analyticsInfo, long loginUpdatedTimestamp) {
        SharedPreferences.Editor editor = JBSMApplication.getContext()
                .getSharedPreferences(LOGIN_ANALYTICS_PREFS, Context.MODE_PRIVATE).edit();
        for (UserAutzModel userAutzModel : userAutzModels) {
            editor.putString(userAutzModel.getJournalIssn(), analyticsInfo)
                    .putLong(userAutzModel.getJournalIssn() + ".time", loginUpdatedTimestamp);
        }
        editor.apply();
    }

    /**
     * Renews the last signed-in user's authorizations in the background with the stored session; the observer (may
     * be null) gets whether the user is entitled to the journal, false when no user is stored.
     */
    public void performBackgroundLoginForDeepLink(Context context, String journalIssn, SingleObserver<Boolean> observer) {
        // The application context is captured instead of the caller's, so the chain running on the
        // io scheduler does not hold on to an activity.
        Context appContext = context.getApplicationContext();
        // The database read runs on the io scheduler; with no stored user the chain ends with
        // false and no authorization request is made, otherwise only the first, most recently
        // signed-in user is renewed.
        Single<Boolean> login = Single.fromCallable(() -> getStoredLogins(appContext)).subscribeOn(Schedulers.io())
                .flatMap(logins -> logins.isEmpty() ? Single.just(false) : AEServiceFactory.getUserAutzService()
                        .processJournalAutz(appContext, logins.get(0)).map(authorizations -> {
                            // True as soon as one authorization is both entitled and for the
                            // requested ISSN; an entitled one for another journal, or a matching
                            // one that is not entitled, does not count.
                            for (UserAutzModel authorization : authorizations) {
                                if (authorization.isEntitled() && authorization.getJournalIssn().equals(journalIssn)) {
                                    return true;
                                }
                            }
                            return false;
                        }));
        AEServiceFactory.subscribe(login, observer, "LoginUtils");
    }

    /** Stores the user and puts the entitled authorizations in place of the user's earlier ones. */
    public void saveUserAuthorizations(Context context, LoginAuthorizationModel login, List<UserAutzModel> authorizations)
            throws Exception {
        // The order matters: the user row goes in first, then all of this user's earlier journal
        // rows are deleted, and only then are the new rows inserted, so the delete cannot remove
        // the fresh rows.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(UsersTable.CONTENT_URI)
                .withValue(UsersTable.USER_ID, login.getUserId()).withValue(UsersTable.USER_NAME, login.getUsername())
                .withValue(UsersTable.SESSION, login.getSession()).withValue(UsersTable.PARTNER_ID, login.getPartnerId())
                .withValue(UsersTable.PARTNER_NAME, login.getPartnerName())
                .withValue(UsersTable.LOGIN_TIME, System.currentTimeMillis()).build());
        operations.add(ContentProviderOperation.newDelete(JournalUserTable.CONTENT_URI)
                .withSelection(JournalUserTable.USER_ID + " = ?", new String[]{login.getUserId()}).build());
        // Authorizations that are not entitled are dropped, so with none entitled, or an empty
        // list, the user ends up with no journal rows.
        for (UserAutzModel authorization : authorizations) {
            if (authorization.isEntitled()) {
                operations.add(ContentProviderOperation.newInsert(JournalUserTable.CONTENT_URI)
                        .withValue(JournalUserTable.JOURNAL_ISSN, authorization.getJournalIssn())
                        .withValue(JournalUserTable.USER_ID, login.getUserId())
                        .withValue(JournalUserTable.ACCESS_TYPE, authorization.getJournalAccessType()).build());
            }
        }
        DatabaseQueries.applyBatch(context, operations);
    }

    /** The stored users, the last signed-in first. */
    private List<LoginAuthorizationModel> getStoredLogins(Context context) {
        List<LoginAuthorizationModel> logins = new ArrayList<>();
        try (Cursor c = DatabaseQueries.query(context, UsersTable.CONTENT_URI, null, null, UsersTable.LOGIN_TIME + " DESC")) {
            while (c.moveToNext()) {
                // Only partner id, session, user name, user id and partner name come from the
                // users table, so the model's other fields stay null.
                logins.add(new LoginAuthorizationModel(null, DatabaseQueries.getString(c, UsersTable.PARTNER_ID),
                        DatabaseQueries.getString(c, UsersTable.SESSION), null, DatabaseQueries.getString(c, UsersTable.USER_NAME),
                        null, null, DatabaseQueries.getString(c, UsersTable.USER_ID),
                        DatabaseQueries.getString(c, UsersTable.PARTNER_NAME), null));
            }
        }
        return logins;
    }
}

/*
 * Calls the sign-in server's IP authentication and mirrors the granted journals into the IP
 * journal-user table. The server call and the database batch both run inside one AEServiceFactory
 * call. The resulting Single is subscribed through AEServiceFactory with the caller's observer, so
 * the caller sees only the boolean.
 */
package com.valronor.gmr.ajom.ipauth;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.valronor.gmr.ajom.api.ae.AEServiceFactory;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.JournalUserTable;

import ae.server.SignInServer;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs IP authentication against the sign-in server.
 */
public class IpUtils {

    /**
     * Authenticates the device's IP in the background and stores the journals it is authorized for in place of the
     * earlier ones; observer (may be null) gets whether it succeeded.
     */
    public void performIpAuthInBackground(Context context, SingleObserver<Boolean> observer) {
        Context appContext = context.getApplicationContext();
        Single<Boolean> ipAuth = AEServiceFactory.call(appContext, () -> {
            List<SignInServer.Grant> authorizations = SignInServer.getInstance().authenticateIp();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The delete comes first in the same batch, so earlier IP grants are replaced rather
            // than merged; an empty grant list leaves the table empty and yields false.
            operations.add(ContentProviderOperation.newDelete(JournalUserTable.IP_CONTENT_URI).build());
            for (SignInServer.Grant authorization : authorizations) {
                operations.add(ContentProviderOperation.newInsert(JournalUserTable.IP_CONTENT_URI)
                        .withValue(JournalUserTable.JOURNAL_ISSN, authorization.journalIssn)
                        .withValue(JournalUserTable.ACCESS_TYPE, authorization.journalAccessType)
                        .withValue(JournalUserTable.LOGIN_TIME, System.currentTimeMillis()).build());
            }
            DatabaseQueries.applyBatch(appContext, operations);
            return !authorizations.isEmpty();
        });
        AEServiceFactory.subscribe(ipAuth, observer, "IpUtils");
    }
}

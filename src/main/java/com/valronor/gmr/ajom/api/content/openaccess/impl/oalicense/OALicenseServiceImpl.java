/*
 * Keeps the licence table in step with the server by asking only for changes since the last run.
 * process reads the saved last-run date, which is the Unix epoch on the first run, and requests
 * the changed licences on the io scheduler. The single response reaches the observer on the
 * computation scheduler, and the observer calls store. store upserts the live licences, deletes
 * the flagged ones and only after both calls saves the server's new date, so the next request
 * starts from there.
 */
package com.valronor.gmr.ajom.api.content.openaccess.impl.oalicense;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.openaccess.OALicenseService;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches the open-access licences changed since the last run and stores them in the license table.
 */
public class OALicenseServiceImpl implements OALicenseService {

    /**
     * Sent until a first successful run saves a date, so the first request covers every licence.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";
    /**
     * Preference key for this sync's cursor, kept apart from the OA list key so the two syncs
     * advance independently.
     */
    private static final String KEY_LAST_RUN_DATE = "oa_license_last_run_date";

    /**
     * Both the upsert and the delete operations target this URI, with LICENSE_ID as the column
     * that matches a licence to its row.
     */
    private static final Uri LICENSE_URI = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "license");
    private static final String LICENSE_ID = "license_id";
    private static final String TITLE = "title";
    private static final String URL = "url";

    /**
     * Deleted licences lose their row; the others are inserted or updated by their oaIdentifier.
     */
    private void store(Context context, OaLicenseResponseBean bean) {
        // A non-success status returns before any write and before the date is saved, so the next
        // run asks for the same window again.
        if (!ErrorHelper.isSuccess(bean.getStatusCode())) return;

        if (bean.getLicenses() != null) {
            List<ContentValues> rows = new ArrayList<>();
            ArrayList<ContentProviderOperation> deletes = new ArrayList<>();
            for (OaLicenseResponseBean.License license : bean.getLicenses()) {
                // The int identifier is stored as text; for example oaIdentifier 7 becomes "7",
                // both as the column value and as the delete selection argument.
                String id = String.valueOf(license.getOaIdentifier());
                if (license.isDeleted()) {
                    deletes.add(ContentProviderOperation.newDelete(LICENSE_URI)
                            .withSelection(LICENSE_ID + " = ?", new String[]{id}).build());
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(LICENSE_ID, id);
                values.put(TITLE, license.getLicenseName());
                values.put(URL, license.getLicenseUrl());
                rows.add(values);
            }
            // The upsert runs before the deletes; either list may be empty, for example when every
            // licence in the response is flagged deleted.
            DatabaseQueries.upsert(context, LICENSE_URI, rows, LICENSE_ID);
            DatabaseQueries.performRelevantDbOperations(context, deletes);
        }

        // A blank or missing date leaves whatever date is already stored, so the next request
        // repeats the same starting point.
        if (StringUtils.isNotBlank(bean.getLastRunDate())) {
            JBSMSharedPreference.INSTANCE.saveServiceDate(context, KEY_LAST_RUN_DATE, bean.getLastRunDate());
        }
    }

    private DisposableSingleObserver<OaLicenseResponseBean> observer(Context context) {
        return new DisposableSingleObserver<OaLicenseResponseBean>() {
            @Override
            public void onSuccess(OaLicenseResponseBean bean) {
                // finally disposes the observer even when store throws.
                try {
                    store(context, bean);
                } finally {
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the cursor is not touched, so the next process call
                // retries the same window.
                Log.e(getClass().getName(), "RxError on OA License Call: " + e.getMessage(), e);
                dispose();
            }
        };
    }

    @Override
    public void process(Context context) {
        String lastRunDate = JBSMSharedPreference.INSTANCE.getServiceDate(context, KEY_LAST_RUN_DATE, DEFAULT_LAST_RUN_DATE);
        // The call returns at once; the request runs on io and the result is delivered on
        // computation, so the database writes in store stay off the main thread.
        ContentServiceUtils.getClient(context)
                .getOALicense(lastRunDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(observer(context));
    }
}

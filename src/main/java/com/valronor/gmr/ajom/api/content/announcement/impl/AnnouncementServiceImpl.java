/*
 * Fetches announcements changed since the last saved run date and writes them into the content
 * provider. process builds the request from the society name, the saved date and shared headers,
 * runs it on the IO scheduler, and passes the reply to a one-shot observer on the computation
 * scheduler. The observer stores the server's new run date, turns each announcement into a
 * provider operation, and applies them as one batch.
 */
package com.valronor.gmr.ajom.api.content.announcement.impl;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.announcement.AnnouncementService;
import com.valronor.gmr.ajom.bean.model.response.AnnouncementResponseBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AnnouncementServiceImpl implements AnnouncementService {

    /**
     * Used when no run date has been saved yet, so the first request asks for everything since the
     * Unix epoch.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";

    private DisposableSingleObserver<AnnouncementResponseBean> observer(Context context) {
        return new DisposableSingleObserver<AnnouncementResponseBean>() {
            @Override
            public void onSuccess(AnnouncementResponseBean announcementResponseBean) {
                try {
                    Log.d("SKS","AnnouncementResponseBean:"+announcementResponseBean);
                    // A non-success status code ends handling here; the finally block still
                    // disposes the observer.
                    if (!ErrorHelper.isSuccess(announcementResponseBean.getStatusCode())) {
                        return;
                    }

                    // The new run date is stored before the empty-list check, so a reply with no
                    // announcements still moves the next request's date forward; a blank date
                    // leaves the saved one unchanged.
                    String lastRunDate = announcementResponseBean.getLastRunDate();
                    if (StringUtils.isNotBlank(lastRunDate)) {
                        JBSMSharedPreference.INSTANCE.saveAnnouncementApiDate(context, lastRunDate);
                    }

                    if (announcementResponseBean.getAnnouncements() == null || announcementResponseBean.getAnnouncements().size() < 1) {
                        return;
                    }
                    ArrayList<ContentProviderOperation> operations =
                            Stream.of(announcementResponseBean.getAnnouncements())
                                    .map(announcement -> {
                                        // Each announcement is stamped with the local time of
                                        // receipt before its ContentValues are built, so that time
                                        // is what gets stored.
                                        announcement.setAnnouncementDate(System.currentTimeMillis());

                                        ContentValues values = DatabaseQueries.getContentValuesForAnnouncement(announcement);
                                        // The deleted flag selects which kind of provider
                                        // operation is built for these values.
                                        ContentProviderOperation op = DatabaseQueries.handleAnnouncementContentOperations(announcement.isDeleted(), values).build();
                                        return op;
                                    })
                                    .collect(Collectors.toCollection(ArrayList::new));

                    // All operations are applied in one call, on the computation thread the reply
                    // was observed on.
                    DatabaseQueries.performRelevantDbOperations(context, operations);

                } finally {
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(),
                        "RxError on OA License Call: " + e.getMessage(), e);
                dispose();
            }
        };

    }

    @Override
    public void process(Context context) {
        // The society name, saved date and headers are read on the caller's thread; only the
        // network call and the reply handling move to other schedulers.
        String societyName = AppUtils.getSocietyName(context);
        String lastRunDate = JBSMSharedPreference.INSTANCE.getAnnouncementApiDate(context);
        if (StringUtils.isBlank(lastRunDate)) {
            lastRunDate = DEFAULT_LAST_RUN_DATE;
        }

        Map<String, String> headers = ContentServiceUtils.getHeaders(context);

        ContentServiceUtils.getClient(context)
                .getAnnouncement(societyName, lastRunDate, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(observer(context));
    }
}

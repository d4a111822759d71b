/*
 * Starts background network work. callAppForegroundApis hands the context to two content services.
 * sendPushTags collects the enabled push section ids on the io scheduler and posts them as one
 * list through PushNotificationHelper. Nothing is returned to the caller, and the push
 * subscription is not kept.
 */
package com.valronor.gmr.ajom.utils;

import android.content.Context;
import android.util.Log;

import com.valronor.gmr.ajom.api.PushNotificationHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.pushnotification.model.PushNotificationSectionModel;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Content server calls made each time the app comes to the foreground, and the push tags sent when it is online.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * Fetches the announcements and the open-access list changed since the last call; the services store them in
     * the background.
     */
    public static void callAppForegroundApis(Context context) {
        ContentServiceFactory.getAnnouncementService().process(context);
        ContentServiceFactory.getOAListService().process(context);
    }

    /**
     * Posts the enabled push sections of every journal as the device's segmentation tags in the background, so that
     * choices saved offline reach the server; the result is only logged.
     */
    public static void sendPushTags(Context context) {
        // The preferences are read inside fromCallable, so on the io thread; an empty or
        // all-disabled list still posts an empty tag list.
        Single.fromCallable(() -> {
            List<String> enabledSectionIds = new ArrayList<>();
            for (PushNotificationSectionModel section : PushNotificationHelper.getJournalsWithPushNotificationsPreferencesData(context)) {
                if (section.isEnabled()) {
                    enabledSectionIds.add(section.getSectionId());
                }
            }
            return enabledSectionIds;
        }).subscribeOn(Schedulers.io())
                .flatMap(enabledSectionIds -> PushNotificationHelper.sendTags(context, enabledSectionIds))
                .subscribe(accepted -> Log.d(ApiUtils.class.getName(), "Push tags accepted: " + accepted),
                        e -> Log.e(ApiUtils.class.getName(), "RxError on push tags: " + e.getMessage(), e));
    }
}

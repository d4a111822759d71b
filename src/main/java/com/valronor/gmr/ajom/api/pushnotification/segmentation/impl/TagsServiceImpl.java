/*
 * Posts the society name and the given tags JSON through the push-notification client on the io
 * scheduler and maps the HTTP response to a Boolean. Nothing is sent until the caller subscribes,
 * and the caller chooses where to observe the result. A network failure arrives as an error, while
 * a non-2xx status arrives as false.
 */
package com.valronor.gmr.ajom.api.pushnotification.segmentation.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.pushnotification.PushNotificationServiceUtils;
import com.valronor.gmr.ajom.api.pushnotification.segmentation.TagsService;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * Posts the push segmentation tags of this device to the content server.
 */
public class TagsServiceImpl implements TagsService {

    @Override
    public Single<Boolean> process(Context context, String tagsJson) {
        return PushNotificationServiceUtils.getClient(context)
                .setTags(AppUtils.getSocietyName(context), tagsJson, PushNotificationServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    // Only the status matters; the body is closed unread.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    // isSuccessful is true for codes 200 to 299; for example, 204 gives true and
                    // 400 gives false.
                    return response.isSuccessful();
                });
    }
}

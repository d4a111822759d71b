package com.valronor.gmr.ajom.api.pushnotification.segmentation.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.pushnotification.PushNotificationServiceUtils;
import com.valronor.gmr.ajom.api.pushnotification.segmentation.TagsService;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.g0.b_2;
import io.reactivex.w;

/**
 * Posts the push segmentation tags of this device to the content server.
 */
public class TagsServiceImpl implements TagsService {

    @Override
    public w<Boolean> process(Context context, String tagsJson) {
        return PushNotificationServiceUtils.getClient(context)
                .setTags(AppUtils.getSocietyName(context), tagsJson, PushNotificationServiceUtils.getHeaders(context))
                .b(b_2.b())
                .d(response -> {
                    // Only the status matters; the body is closed unread.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return response.isSuccessful();
                });
    }
}

package com.valronor.gmr.ajom.api.pushnotification.segmentation;

import android.content.Context;

import io.reactivex.Single;

/**
 * Service that posts the device's push segmentation tags.
 */
public interface TagsService {
    /**
     * Posts tagsJson for this app and emits whether the server accepted it.
     */
    Single<Boolean> process(Context context, String tagsJson);
}

/*
 * Declares two downloads of a URL for a content process model, each returning the model type
 * through a Single so the caller decides when to subscribe.
 */
package com.valronor.gmr.ajom.api.content.download.content;

import android.content.Context;

import com.valronor.gmr.ajom.download.model.ContentDownloadProcessModel;

import io.reactivex.Single;

public interface ContentDownloadService {
    Single<ContentDownloadProcessModel> processDownloadFile(Context context, ContentDownloadProcessModel processModel, String downloadUrl);

    Single<ContentDownloadProcessModel> processDownloadJsCssFile(Context context, ContentDownloadProcessModel processModel, String downloadUrl);
}

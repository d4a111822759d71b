package com.valronor.gmr.ajom.api.content.download.content;

import android.content.Context;

import com.valronor.gmr.ajom.download.model.ContentDownloadProcessModel;

import io.reactivex.w;

public interface ContentDownloadService {
    /**
     * Downloads into the model. A failure is set on the model instead of being emitted.
     */
    w<ContentDownloadProcessModel> processDownloadFile(Context context, ContentDownloadProcessModel processModel, String downloadUrl);

    /**
     * Same as above, plus one extra device-type request header.
     */
    w<ContentDownloadProcessModel> processDownloadJsCssFile(Context context, ContentDownloadProcessModel processModel, String downloadUrl);
}

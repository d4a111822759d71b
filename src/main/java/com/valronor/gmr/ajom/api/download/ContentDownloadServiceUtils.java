/*
 * Builds the REST client for content downloads against the helper's JBSM content base URL,
 * together with the headers sent on those calls.
 */
package com.valronor.gmr.ajom.api.download;

import android.content.Context;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.retrofit.RestClientFactory;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ContentDownloadServiceUtils {

    public static ContentDownloadClient getClient(Context context){
        return RestClientFactory.buildClient(ContentDownloadClient.class, ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context), context.getApplicationContext());
    }

    public static Map<String, String> getHeaders(Context context){
        // The initial capacity of 3 matches the three headers put below.
        Map<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", AppUtils.getAppTagForLog(context.getApplicationContext()));
        headers.put("consumerid", context.getString(R.string.content_consumer_id));
        // The society name doubles as the app id, the same value the support service sends as its
        // token.
        headers.put("appid",AppUtils.getSocietyName(context));
        return headers;
    }

}

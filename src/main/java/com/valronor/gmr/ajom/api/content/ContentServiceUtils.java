/*
 * Builds the Retrofit ContentClient from the configured content-services base URL and the default
 * headers that content requests send.
 */
package com.valronor.gmr.ajom.api.content;

import android.content.Context;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.retrofit.RestClientFactory;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ContentServiceUtils {

    public static ContentClient getClient(final Context context) {
        final String baseUrl = ContentDownloadHelper.getInstance()
                .getJbsmContentServicesBaseUrl(context);

        // Passing the application context keeps the built client from referencing a short-lived
        // Activity context.
        return RestClientFactory.buildClient(ContentClient.class, baseUrl,
                context.getApplicationContext());
    }

    public static Map<String, String> getHeaders(Context context) {
        // A new mutable HashMap is returned on every call, sized for its three entries, so callers
        // can add headers without affecting others.
        final Map<String, String> headers = new HashMap<>(3);
        headers.put("User-Agent", AppUtils.
                getAppTagForLog(context.getApplicationContext()));
        headers.put("consumerid", context.
                getString(R.string.content_consumer_id));
        headers.put("appid", AppUtils.getSocietyName(context));
        return headers;
    }

}

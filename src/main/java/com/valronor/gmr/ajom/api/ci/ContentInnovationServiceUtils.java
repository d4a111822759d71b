/*
 * Callers use the two methods together: the client sends each request to the base url read from
 * resources, and each call passes the header map built here.
 */
package com.valronor.gmr.ajom.api.ci;

import android.content.Context;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.retrofit.RestClientFactory;
import com.valronor.gmr.ajom.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the content-innovation client and its request headers.
 */
public abstract class ContentInnovationServiceUtils {

    /**
     * Builds a new client on every call through RestClientFactory, passing the application context
     * rather than the caller's context.
     */
    public static ContentInnovationClient getContentInnovationClient(Context context) {
        return RestClientFactory.buildClient(ContentInnovationClient.class,
                context.getString(R.string.content_innovation_base_url), context.getApplicationContext());
    }

    /**
     * Returns a new mutable map on every call, so callers may add headers.
     */
    public static Map<String, String> getHeaders(Context context) {
        final Map<String, String> headers = new HashMap<>(4);
        // User-Agent is the app's log tag, built from the application context.
        headers.put("User-Agent", AppUtils.getAppTagForLog(context.getApplicationContext()));
        headers.put("consumerid", context.getString(R.string.content_consumer_id));
        // appid carries the society name, the same value that AppServiceImpl sends to the app-data
        // call.
        headers.put("appid", AppUtils.getSocietyName(context));
        return headers;
    }
}

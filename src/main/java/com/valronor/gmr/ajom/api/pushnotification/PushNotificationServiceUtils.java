/*
 * Builds a content REST client against the same JBSM base URL and the headers for
 * push-notification calls, which identify the device by its push channel id and OS.
 */
package com.valronor.gmr.ajom.api.pushnotification;

import android.content.Context;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.content.ContentClient;
import com.valronor.gmr.ajom.api.retrofit.RestClientFactory;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;

public abstract class PushNotificationServiceUtils {

    public static ContentClient getClient(Context context){
        return RestClientFactory.buildClient(ContentClient.class, ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context), context.getApplicationContext());
    }

    public static Map<String, String> getHeaders(Context context){
        Map<String, String> headers = new HashMap<>();
        headers.put("consumerid", context.getString(R.string.content_consumer_id));
        // The channel id is read from the shared push manager on each call, so the headers carry
        // whatever value is set at that moment.
        headers.put("channelid", UAirship.shared().getPushManager().getChannelId());
        // The OS header is a fixed value and does not depend on the device.
        headers.put("os","ANDROID");
        return headers;
    }

}

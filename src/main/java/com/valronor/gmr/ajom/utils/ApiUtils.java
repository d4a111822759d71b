package com.valronor.gmr.ajom.utils;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.ContentServiceFactory;

/**
 * Content server calls made each time the app comes to the foreground.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * Fetches the announcements changed since the last call; the service stores them in the background.
     */
    public static void callAppForegroundApis(Context context) {
        ContentServiceFactory.getAnnouncementService().process(context);
    }
}

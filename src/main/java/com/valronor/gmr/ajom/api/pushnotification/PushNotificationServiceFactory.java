package com.valronor.gmr.ajom.api.pushnotification;

import com.valronor.gmr.ajom.api.pushnotification.segmentation.TagsService;
import com.valronor.gmr.ajom.api.pushnotification.segmentation.impl.TagsServiceImpl;

/**
 * Service factory class for all push notification services
 */
public abstract class PushNotificationServiceFactory {

    /**
     * Creates a new TagsServiceImpl on every call; nothing is cached here.
     */
    public static TagsService getTagsService() {
        return new TagsServiceImpl();
    }

}

package com.urbanairship.push;

import java.util.UUID;

/**
 * Stand-in for the Urban Airship SDK's PushManager (no registry serves the SDK): a channel id made
 * once per run; the settings are taken and not kept.
 */
public class PushManager {

    /**
     * Set from the start, whereas the SDK's channel id is null until registration.
     */
    private final String channelId = UUID.randomUUID().toString();

    public void setChannelTagRegistrationEnabled(boolean enabled) {
    }

    public void setUserNotificationsEnabled(boolean enabled) {
    }

    /** The SDK's NotificationFactory; the app only clears it (null). */
    public void setNotificationFactory(Object factory) {
    }

    public String getChannelId() {
        return channelId;
    }
}

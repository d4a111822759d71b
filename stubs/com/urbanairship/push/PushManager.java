package com.urbanairship.push;

import java.util.UUID;

/**
 * Stand-in for the Urban Airship SDK's PushManager (no registry serves the SDK): keeps the settings
 * and a channel id made once per run.
 */
public class PushManager {

    private final String channelId = UUID.randomUUID().toString();
    private boolean channelTagRegistrationEnabled;
    private boolean userNotificationsEnabled;
    private Object notificationFactory;

    public void setChannelTagRegistrationEnabled(boolean enabled) {
        channelTagRegistrationEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** The SDK's NotificationFactory; the app only clears it (null). */
    public void setNotificationFactory(Object factory) {
        notificationFactory = factory;
    }

    public String getChannelId() {
        return channelId;
    }
}

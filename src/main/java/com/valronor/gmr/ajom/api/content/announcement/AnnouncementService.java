/*
 * Declares one operation that runs announcement processing with an Android Context.
 */
package com.valronor.gmr.ajom.api.content.announcement;

import android.content.Context;

public interface AnnouncementService {
    void process(Context context);
}

package com.valronor.gmr.ajom.api.content.feed;

import android.content.Context;

/**
 * Service for the entries of one medical-alert feed.
 */
public interface FeedEntriesService {
    /**
     * Fetches the feed's entries inserted after latestInsertedTime (epoch ms) and stores them.
     */
    void process(Context context, long feedId, long latestInsertedTime);
}

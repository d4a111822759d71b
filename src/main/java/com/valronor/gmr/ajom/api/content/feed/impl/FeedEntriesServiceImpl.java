package com.valronor.gmr.ajom.api.content.feed.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.feed.FeedEntriesService;

/**
 * Fetches the entries of one medical-alert feed and stores them in feed_entries.
 */
public class FeedEntriesServiceImpl implements FeedEntriesService {

    @Override
    public void process(Context context, long feedId, long latestInsertedTime) {
        throw new UnsupportedOperationException("Content services and storage: every sync service fetches from the content server and stores what comes back");
    }
}

package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

/**
 * Service for a single article in press reached through a deep link.
 */
public interface AIPArticleService {
    /**
     * Fetches and stores one article in press; blocks until stored.
     */
    void processForDeepLink(Context context, int journalId, String journalIssn, String articleInfoId);
}

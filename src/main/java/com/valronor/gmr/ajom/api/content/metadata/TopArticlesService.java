package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

/**
 * Service for a journal's most-read articles.
 */
public interface TopArticlesService {
    /**
     * Fetches and stores the journal's most-read articles; blocks until stored.
     */
    void processForDeepLink(Context context, int journalId, String journalIssn, String issuePii);
}

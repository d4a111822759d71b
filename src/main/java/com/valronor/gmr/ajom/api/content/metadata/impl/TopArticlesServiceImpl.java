package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.metadata.TopArticlesService;

/**
 * Fetches a journal's most-read articles and stores them in top_articles.
 */
public class TopArticlesServiceImpl implements TopArticlesService {

    @Override
    public void processForDeepLink(Context context, int journalId, String journalIssn, String issuePii) {
        throw new UnsupportedOperationException("Deep links, reference links and the in-app view");
    }
}

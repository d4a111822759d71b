/*
 * Declares one void call that identifies an article by journal id, ISSN, issue PII and article
 * PII; nothing is returned to observe.
 */
package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

/**
 * Service for a single article of an issue reached through a deep link.
 */
public interface IssueArticleService {
    void processForDeepLink(Context context, int journalId, String journalIssn, String issuePii, String articlePii);
}

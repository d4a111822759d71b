/*
 * Declares one void call that takes only the journal's ISSN and returns no result.
 */
package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

/**
 * Service for one journal's metadata.
 */
public interface JournalService {
    void processForDeepLink(Context context, String journalIssn);
}

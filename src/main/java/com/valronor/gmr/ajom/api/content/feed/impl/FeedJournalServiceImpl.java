/*
 * Delegates to FeedAppServiceImpl.process with a per-journal date key and the journal-feeds call,
 * so journal feeds go through the same store, delete and entry-fetch steps as app feeds.
 */
package com.valronor.gmr.ajom.api.content.feed.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.feed.FeedJournalService;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.MaybeObserver;

import java.util.List;

/**
 * Fetches one journal's medical-alert feeds and stores them in feed_central_journal.
 */
public class FeedJournalServiceImpl implements FeedJournalService {

    @Override
    public void processForDeepLink(Context context, int journalId, String journalIssn, MaybeObserver<List<MedicalAlertCentralModel>> observer) {
        // The key ends in the ISSN, so each journal keeps its own last run date; the non-null ISSN
        // also selects feed_central_journal.
        FeedAppServiceImpl.process(context, "feed_journal_last_run_date_" + journalIssn, journalIssn, lastRunDate -> ContentServiceUtils
                .getClient(context).getJournalMedicalAlerts(journalIssn, lastRunDate, ContentServiceUtils.getHeaders(context)), observer);
    }
}

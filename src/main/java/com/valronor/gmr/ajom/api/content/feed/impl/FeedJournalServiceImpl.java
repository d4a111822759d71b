package com.valronor.gmr.ajom.api.content.feed.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.feed.FeedJournalService;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.k;

import java.util.List;

/**
 * Fetches one journal's medical-alert feeds and stores them in feed_central_journal.
 */
public class FeedJournalServiceImpl implements FeedJournalService {

    @Override
    public void processForDeepLink(Context context, int journalId, String journalIssn, k<List<MedicalAlertCentralModel>> observer) {
        throw new UnsupportedOperationException("Deep links, reference links and the in-app view");
    }
}

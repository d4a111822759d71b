package com.valronor.gmr.ajom.api.content.feed;

import android.content.Context;

import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.MaybeObserver;

import java.util.List;

/**
 * Service for one journal's medical-alert feeds of the content server.
 */
public interface FeedJournalService {
    /**
     * Fetches the journal's feeds by ISSN, stores them and hands them to observer.
     */
    void processForDeepLink(Context context, int journalId, String journalIssn, MaybeObserver<List<MedicalAlertCentralModel>> observer);
}

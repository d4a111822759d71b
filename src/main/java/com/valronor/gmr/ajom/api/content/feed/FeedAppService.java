package com.valronor.gmr.ajom.api.content.feed;

import android.content.Context;

import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.MaybeObserver;

import java.util.List;

/**
 * Service for the app-wide medical-alert feeds of the content server.
 */
public interface FeedAppService {
    /**
     * Fetches the app's feeds by app short code, stores them and hands them to observer.
     */
    void processForDeepLink(Context context, String appShortCode, MaybeObserver<List<MedicalAlertCentralModel>> observer);
}

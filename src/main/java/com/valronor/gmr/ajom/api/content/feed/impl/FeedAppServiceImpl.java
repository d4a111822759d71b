package com.valronor.gmr.ajom.api.content.feed.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.content.feed.FeedAppService;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;

import io.reactivex.k;

import java.util.List;

/**
 * Fetches the app-wide medical-alert feeds and stores them in feed_central_app.
 */
public class FeedAppServiceImpl implements FeedAppService {

    @Override
    public void processForDeepLink(Context context, String appShortCode, k<List<MedicalAlertCentralModel>> observer) {
        throw new UnsupportedOperationException("Deep links, reference links and the in-app view");
    }
}

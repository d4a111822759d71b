package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.ajom.bean.ArticleInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Service for a journal's list of articles in press.
 */
public interface AIPArticleListService {
    /**
     * Fetches and stores the journal's articles in press, then emits the stored list in order.
     */
    Single<List<ArticleInfo>> process(Context context, int journalId, String journalIssn, String order);

    /**
     * Fetches and stores the journal's articles in press; blocks until stored.
     */
    void processForDeepLink(Context context, int journalId, String journalIssn);
}

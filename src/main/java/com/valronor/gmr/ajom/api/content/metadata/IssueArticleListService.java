/*
 * Declares the issue article-list operations in two styles: some return an RxJava Single for the
 * caller to subscribe to, while others take a SingleObserver and a Completable and deliver to the
 * observer; processForDeepLink returns nothing.
 */
package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.ajom.bean.ArticleInfo;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.List;

/**
 * Service for the article list of one issue.
 */
public interface IssueArticleListService {
    void process(SingleObserver<List<ArticleInfo>> observer, Context context, int journalId, String journalIssn, String issuePii, Completable completable);

    void processForDeepLink(Context context, int journalId, String journalIssn, String issuePii);

    Single<List<ArticleInfo>> processForIssueToc(Context context, int journalId, String journalIssn, String journalType, String issuePii,
                                            boolean filterBookmark, boolean filterNotes);

    /**
     * Overload of processForIssueToc that delivers to an observer instead of returning a Single.
     */
    void processForIssueToc(SingleObserver<List<ArticleInfo>> observer, Context context, int journalId, String journalIssn, String issuePii, Completable completable);

    Single<List<ArticleInfo>> processForLatestIssueArticles(Context context, int journalId, String journalIssn, String issuePii, String limit);
}

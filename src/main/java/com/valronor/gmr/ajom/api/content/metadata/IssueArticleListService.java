package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.ajom.bean.ArticleInfo;

import io.reactivex.a_2;
import io.reactivex.w;
import io.reactivex.y;

import java.util.List;

/**
 * Service for the article list of one issue.
 */
public interface IssueArticleListService {
    void process(y<List<ArticleInfo>> observer, Context context, int journalId, String journalIssn, String issuePii, a_2 completable);

    void processForDeepLink(Context context, int journalId, String journalIssn, String issuePii);

    w<List<ArticleInfo>> processForIssueToc(Context context, int journalId, String journalIssn, String journalType, String issuePii,
                                            boolean filterBookmark, boolean filterNotes);

    void processForIssueToc(y<List<ArticleInfo>> observer, Context context, int journalId, String journalIssn, String issuePii, a_2 completable);

    w<List<ArticleInfo>> processForLatestIssueArticles(Context context, int journalId, String journalIssn, String issuePii, String limit);
}

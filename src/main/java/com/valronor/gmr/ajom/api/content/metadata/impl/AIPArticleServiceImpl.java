/*
 * processForDeepLink requests one article in press by ISSN and article id on the io scheduler. On
 * the computation scheduler, store then wraps it in a one-article issue bean and upserts it
 * through ArticleHelper, the same path AIPArticleListServiceImpl uses for lists. Unlike that
 * service it reads and writes no aip date, so the journal's list sync is unaffected.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.AIPArticleService;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.model.ArticleBean;
import com.valronor.gmr.ajom.bean.model.IssueArticlesBean;
import com.valronor.gmr.ajom.bean.model.response.AipArticleResponseBean;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a single article in press that is reached through a deep link, under issue PII "0".
 */
public class AIPArticleServiceImpl implements AIPArticleService {

    private final ArticleHelper mArticleHelper = new ArticleHelper();

    private void store(Context context, AipArticleResponseBean bean, int journalId, String journalIssn) {
        // A non-success status or a missing article stores nothing and ends quietly.
        if (!ErrorHelper.isSuccess(bean.getStatusCode()) || bean.getArticle() == null) return;

        // Capacity 1, since the list holds only the single article.
        List<ArticleBean> articleBeans = new ArrayList<>(1);
        articleBeans.add(bean.getArticle());
        IssueArticlesBean aipIssue = new IssueArticlesBean();
        aipIssue.setIssuePii(ArticleTable.AIP_ISSUE_PII);
        aipIssue.setArticles(articleBeans);

        // Conversion goes through the issue-bean form, so this article gets the AIP issue PII like
        // the articles from the list call.
        List<ArticleInfo> articles = mArticleHelper.convertArticleResponseToArticleInfoList(context, aipIssue, journalIssn);
        mArticleHelper.insertOrUpdateArticles(context, ArticleTable.AIP_ISSUE_PII, articles, journalId, false);
    }

    @Override
    public void processForDeepLink(final Context context, final int journalId, final String journalIssn, String articleInfoId) {
        // Blocks the caller until store has finished on the computation scheduler.
        ContentServiceUtils.getClient(context).getAipArticle(journalIssn, articleInfoId, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(bean -> {
                    store(context, bean, journalId, journalIssn);
                    return Completable.complete();
                }).blockingGet();
    }
}

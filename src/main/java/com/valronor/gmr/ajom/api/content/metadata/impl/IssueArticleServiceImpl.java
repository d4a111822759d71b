/*
 * Fetches a single article within an issue and stores it locally, by reshaping the single-article
 * response into the issue-with-articles shape that the write path takes. processForDeepLink maps
 * the response on a computation thread. The private transform then writes the issue row and then
 * the articles, each step blocking on the serial article executor so the writes stay in order with
 * other work queued there.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.IssueArticleService;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.model.ArticleBean;
import com.valronor.gmr.ajom.bean.model.IssueArticleBean;
import com.valronor.gmr.ajom.bean.model.IssueArticlesBean;
import com.valronor.gmr.ajom.bean.model.response.IssueResponseBean;
import com.valronor.gmr.ajom.utils.ReflectionUtils;
import com.valronor.gmr.ajom.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IssueArticleServiceImpl implements IssueArticleService {

    private final IssueHelper mIssueHelper = new IssueHelper();
    private final ArticleHelper mArticleHelper = new ArticleHelper();

    /**
     * Returns an empty list for a missing issue, and also for an issue with no articles; in that
     * second case the issue row has already been written. Each blockingGet returns a write failure
     * rather than throwing it, and those results are ignored, so a failed write does not change
     * the return value. The articles are stored with an empty string as the issue PII and true as
     * the last flag.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context, final IssueResponseBean issueResponseBean,
                                                                              int journalId, String journalIssn) {

        if (issueResponseBean.getIssue() == null)
            return new ArrayList<>(1);

        try {
            // Update issue table
            Completable.fromAction(() -> mIssueHelper.insertOrUpdateAnIssueForJournal(context, issueResponseBean.getIssue(), journalId))
                    .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                    .blockingGet();

            if (issueResponseBean.getIssue().getArticles() == null || issueResponseBean.getIssue().getArticles().size() < 1)
                return new ArrayList<>(1);

            List<ArticleInfo> latestIssuesResponseBeans = mArticleHelper.convertArticleResponseToArticleInfoList(context, issueResponseBean.getIssue(), journalIssn);

            Completable.fromAction(() -> mArticleHelper.insertOrUpdateArticles(context, "", latestIssuesResponseBeans, journalId, true))
                    .subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                    .blockingGet();

            return latestIssuesResponseBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>(1);
        }
    }

    @Override
    public void processForDeepLink(final Context context, final int journalId, final String journalIssn, String issuePii, String articlePii) {
        ContentServiceUtils.getClient(context).getIssueArticle(journalIssn, issuePii, articlePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(bean -> {
                    // Builds an IssueResponseBean with the status and message copied and an
                    // articles list of zero or one entries, so the list-based transform can be
                    // reused. Because articles is set after ReflectionUtils.copy, whatever the
                    // copy left in that field is replaced.
                    IssueResponseBean response = new IssueResponseBean();

                    response.setStatusCode(bean.getStatusCode());
                    response.setMessage(bean.getMessage());

                    IssueArticlesBean issueArticles = new IssueArticlesBean();
                    issueArticles.setArticles(new ArrayList<ArticleBean>(1));
                    response.setIssue(issueArticles);

                    IssueArticleBean issue = bean.getIssue();

                    // With no issue in the response, the empty IssueArticlesBean is still passed
                    // on, so the transform writes that bean as an issue and stops at the empty
                    // article list.
                    if (issue == null) return response;

                    ReflectionUtils.copy(issueArticles, issue, false);

                    if (issue.getArticle() == null) {
                        issueArticles.setArticles(new ArrayList<ArticleBean>(1));
                    } else {
                        List<ArticleBean> articles = new LinkedList<>();
                        articles.add(issue.getArticle());
                        issueArticles.setArticles(articles);
                    }

                    return response;
                })
                .flatMapCompletable(issueResponseBean -> {
                    // The transform's returned list is discarded; only its writes matter. The
                    // enclosing blockingGet holds the caller until they finish and returns, rather
                    // than throws, any error, which is dropped.
                    transformNetworkModelToArticleInfoListAndInsertOrUpdate(context, issueResponseBean, journalId, journalIssn);
                    return Completable.complete();
                }).blockingGet();
    }
}

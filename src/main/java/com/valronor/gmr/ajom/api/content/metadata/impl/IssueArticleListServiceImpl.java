/*
 * Fetches one issue's article list from the content service, turns the response into a list of
 * ArticleInfo, and writes the issue and its articles to the local database. Every public method
 * makes the same getArticlesListWithIssue call on the io scheduler and hands the response to a
 * private transform on the computation scheduler. The transforms differ in where and when the
 * writes run: inline, blocking on the serial article executor, or fire-and-forget on that executor
 * or on a new thread. They also differ in what they return: either the converted list itself, or
 * articles read back from the database after the writes.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.Context;
import android.util.Log;

import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.IssueArticleListService;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.OAInfo;
import com.valronor.gmr.ajom.bean.model.response.IssueResponseBean;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.OaUtils;
import com.valronor.gmr.ajom.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueArticleListServiceImpl implements IssueArticleListService {

    private final IssueHelper mIssueHelper = new IssueHelper();
    /**
     * Both helpers are shared by all transforms for conversion and writes, but the database reads
     * at the end of two transforms use fresh ArticleHelper instances.
     */
    private final ArticleHelper mArticleHelper = new ArticleHelper();



    /**
     * Returns the converted list, sorted by ArticleInfo's natural order, at once, while the writes
     * run later on the serial article executor. If completableObserver is non-null, it is
     * subscribed only after those writes finish. Only conversion and sorting failures reach the
     * catch and produce an empty list; a failure in the background writes goes to
     * AppUtils.getEmptyObserver.
     */
    @Deprecated
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context, final IssueResponseBean issueResponseBean,
                                                                              final int journalId, final String journalIssn, final Completable completableObserver) {
        try {
            List<ArticleInfo> latestIssuesResponseBeans = mArticleHelper.convertArticleResponseToArticleInfoList(context, issueResponseBean.getIssue(), journalIssn);
            Collections.sort(latestIssuesResponseBeans);

            Completable.fromAction(() -> {
                performDatabaseInsertsOrUpdates(context, issueResponseBean, journalId, latestIssuesResponseBeans);
                if (completableObserver != null) {
                    completableObserver.subscribe(AppUtils.getEmptyObserver());
                }
            }).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).subscribe(AppUtils.getEmptyObserver());

            return latestIssuesResponseBeans;
        } catch (Exception e) {
            Log.e(IssueArticleListServiceImpl.class.getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Writes the issue row before its articles, and stores the articles under the issue's PII. A
     * response without an issue writes nothing. An issue whose article list is null still gets its
     * issue row but no article writes.
     */
    private void performDatabaseInsertsOrUpdates(Context context, IssueResponseBean issueResponseBean, int journalId, List<ArticleInfo> latestIssuesResponseBeans) {
        if (issueResponseBean.getIssue() == null)
            return;

        mIssueHelper.insertOrUpdateAnIssueForJournal(context, issueResponseBean.getIssue(), journalId);

        if (issueResponseBean.getIssue().getArticles() == null)
            return;

        mArticleHelper.insertOrUpdateArticles(context, issueResponseBean.getIssue().getIssuePii(), latestIssuesResponseBeans, journalId, false);
    }

    /**
     * Runs the writes synchronously on the calling computation thread, then answers from the
     * database rather than from the response, passing limit on to getIssueArticlesFromDb. A
     * response with no issue skips the writes but then fails at getIssuePii, so the catch returns
     * an empty list.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context, final IssueResponseBean issueResponseBean,
                                                                              final int journalId, final String journalIssn, final String limit) {
        try {
            List<ArticleInfo> latestIssuesResponseBeans = mArticleHelper.convertArticleResponseToArticleInfoList(context, issueResponseBean.getIssue(), journalIssn);
            Collections.sort(latestIssuesResponseBeans);

            performDatabaseInsertsOrUpdates(context, issueResponseBean, journalId, latestIssuesResponseBeans);

            List<ArticleInfo> collection = new ArticleHelper().getIssueArticlesFromDb(context, journalIssn, issueResponseBean.getIssue().getIssuePii(), limit);
            return collection;
        } catch (Exception e) {
            Log.e(IssueArticleListServiceImpl.class.getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Blocks until the writes on the serial article executor have finished.
     * Completable.blockingGet returns a write failure as a Throwable rather than throwing it, and
     * that result is ignored here, so the sorted list is returned even if the writes fail.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateForDeepLink(final Context context, final IssueResponseBean issueResponseBean,
                                                                                         final int journalId, final String journalIssn) {
        try {
            List<ArticleInfo> latestIssuesResponseBeans = mArticleHelper.convertArticleResponseToArticleInfoList(context, issueResponseBean.getIssue(), journalIssn);
            Collections.sort(latestIssuesResponseBeans);

            Completable.fromAction(() -> {
                performDatabaseInsertsOrUpdates(context, issueResponseBean, journalId, latestIssuesResponseBeans);
            }).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).blockingGet();

            return latestIssuesResponseBeans;
        } catch (Exception e) {
            Log.e(IssueArticleListServiceImpl.class.getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Has the same shape as the Completable overload above, but the background writes run on a new
     * thread rather than the serial article executor, so they are not queued behind other work on
     * that executor.
     */
    @Deprecated
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(final Context context, final IssueResponseBean issueResponseBean,
                                                                                         final int journalId, final String journalIssn, Completable completableObserver) {
        try {
            List<ArticleInfo> latestIssuesResponseBeans = mArticleHelper.convertArticleResponseToArticleInfoList(context, issueResponseBean.getIssue(), journalIssn);
            Collections.sort(latestIssuesResponseBeans);

            Completable.fromAction(() -> {
                performDatabaseInsertsOrUpdates(context, issueResponseBean, journalId, latestIssuesResponseBeans);
                if (completableObserver != null) {
                    completableObserver.subscribe(AppUtils.getEmptyObserver());
                }
            }).subscribeOn(Schedulers.newThread()).subscribe(AppUtils.getEmptyObserver());

            return latestIssuesResponseBeans;
        } catch (Exception e) {
            Log.e(IssueArticleListServiceImpl.class.getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Writes synchronously, then looks up OA info for the journal by ISSN and for the issue by
     * PII. It passes both, with the journal type and the bookmark and notes filters, to the TOC
     * database query whose result is returned. As in the limit variant, a response without an
     * issue ends in the catch with an empty list.
     */
    private List<ArticleInfo> transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(final Context context, final IssueResponseBean issueResponseBean,
                                                                                         final int journalId, final String journalIssn, String journalType, boolean filterBookmark, boolean filterNotes) {
        try {
            List<ArticleInfo> latestIssuesResponseBeans = mArticleHelper.convertArticleResponseToArticleInfoList(context, issueResponseBean.getIssue(), journalIssn);
            Collections.sort(latestIssuesResponseBeans);

            performDatabaseInsertsOrUpdates(context, issueResponseBean, journalId, latestIssuesResponseBeans);

            OAInfo journalOaInfo = OaUtils.getOaInfoWithDefault(context, journalIssn);
            OAInfo issueOaInfo = OaUtils.getOaInfoWithDefault(context, issueResponseBean.getIssue().getIssuePii());

            List<ArticleInfo> collection = new ArticleHelper().getAllArticlesForAnIssueFromDbForToc(context, journalIssn, issueResponseBean.getIssue().getIssuePii(), journalType, filterBookmark, filterNotes, journalOaInfo, issueOaInfo);
            return collection;
        } catch (Exception e) {
            Log.e(IssueArticleListServiceImpl.class.getName(), e.getMessage(), e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Delivers the converted list to observer on the main thread. The transform turns its own
     * exceptions into an empty list, so onError carries failures of the network call. The caller's
     * Completable is passed through and subscribed after the background writes.
     */
    @Override
    public void process(final SingleObserver<List<ArticleInfo>> observer, final Context context, final int journalId, final String journalIssn, String issuePii, final Completable completableObserver) {
        ContentServiceUtils.getClient(context).getArticlesListWithIssue(journalIssn, issuePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueResponseBean) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdate(context, issueResponseBean, journalId, journalIssn, completableObserver));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Blocks the calling thread until the fetch and the blocking writes are done. blockingGet
     * returns any error instead of throwing it, and that value is dropped, so a failed fetch
     * returns silently.
     */
    @Override
    public void processForDeepLink(final Context context, final int journalId, final String journalIssn, String issuePii) {
        ContentServiceUtils.getClient(context).getArticlesListWithIssue(journalIssn, issuePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(issueResponseBean -> {
                    transformNetworkModelToArticleInfoListAndInsertOrUpdateForDeepLink(context, issueResponseBean, journalId, journalIssn);
                    return Completable.complete();
                }).blockingGet();
    }

    /**
     * Returns a cold Single, so nothing is fetched until it is subscribed. There is no observeOn
     * to the main thread here, so the list arrives on a computation thread.
     */
    @Override
    public Single<List<ArticleInfo>> processForIssueToc(final Context context, final int journalId, final String journalIssn, String journalType, String issuePii, boolean filterBookmark, boolean filterNotes) {
        return ContentServiceUtils.getClient(context).getArticlesListWithIssue(journalIssn, issuePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueResponseBean) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(context, issueResponseBean, journalId, journalIssn, journalType, filterBookmark, filterNotes));
                    }
                });
    }

    /**
     * Unlike the Single-returning overload, this one returns the converted response list at once
     * and leaves the writes to a new thread, subscribing completableObserver after them. observer
     * receives the list on the main thread.
     */
    @Override
    public void processForIssueToc(final SingleObserver<List<ArticleInfo>> observer, final Context context, final int journalId, final String journalIssn, String issuePii, Completable completableObserver) {
        ContentServiceUtils.getClient(context).getArticlesListWithIssue(journalIssn, issuePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueResponseBean) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdateForIssueToc(context, issueResponseBean, journalId, journalIssn, completableObserver));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns a cold Single whose list comes from the database, capped by limit, after synchronous
     * writes; the list is delivered on the main thread.
     */
    @Override
    public Single<List<ArticleInfo>> processForLatestIssueArticles(final Context context, final int journalId, final String journalIssn, String issuePii, String limit) {
        return ContentServiceUtils.getClient(context).getArticlesListWithIssue(journalIssn, issuePii, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<IssueResponseBean, SingleSource<List<ArticleInfo>>>() {
                    @Override
                    public SingleSource<List<ArticleInfo>> apply(IssueResponseBean issueResponseBean) throws Exception {
                        return Single.just(transformNetworkModelToArticleInfoListAndInsertOrUpdate(context, issueResponseBean, journalId, journalIssn, limit));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}

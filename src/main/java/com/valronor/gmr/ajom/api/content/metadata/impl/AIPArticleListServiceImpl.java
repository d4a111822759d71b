/*
 * fetch reads the journal's stored date, calls the server on the io scheduler and hands the
 * response to the computation scheduler; store converts and upserts the articles, then saves the
 * response's new date. process chains these steps and returns the articles read back from the
 * database. processForDeepLink runs the same two steps and blocks until they end.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.AIPArticleListService;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.LastServiceDate;
import com.valronor.gmr.ajom.bean.model.IssueArticlesBean;
import com.valronor.gmr.ajom.bean.model.response.AipSectionResponseBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches a journal's articles in press changed since the stored aip date, stores them as articles
 * of issue PII "0" and stores the new date.
 */
public class AIPArticleListServiceImpl implements AIPArticleListService {

    /**
     * One helper per service instance; it does the conversion, the upsert and the database read.
     */
    private final ArticleHelper mArticleHelper = new ArticleHelper();

    private Single<AipSectionResponseBean> fetch(Context context, int journalId, String journalIssn) {
        // Read synchronously on the caller's thread when fetch is called, before subscribeOn takes
        // effect; the server returns changes relative to this value.
        final String lastModified = DatabaseQueries.getLastServiceCallDate(context,
                new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_AIP));
        return ContentServiceUtils.getClient(context)
                .getAipArticlesList(journalIssn, lastModified, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation());
    }

    private void store(Context context, AipSectionResponseBean bean, int journalId, String journalIssn) {
        // A non-success status stores nothing and leaves the date as it was, so the next call asks
        // for the same changes again.
        if (!ErrorHelper.isSuccess(bean.getStatusCode())) return;

        // An empty list skips the write but still saves the new date below.
        if (bean.getArticles() != null && !bean.getArticles().isEmpty()) {
            IssueArticlesBean aipIssue = new IssueArticlesBean();
            aipIssue.setIssuePii(ArticleTable.AIP_ISSUE_PII);
            aipIssue.setArticles(bean.getArticles());
            // The converter takes an issue bean, so the list is wrapped in one whose PII is
            // AIP_ISSUE_PII.
            List<ArticleInfo> articles = mArticleHelper.convertArticleResponseToArticleInfoList(context, aipIssue, journalIssn);
            mArticleHelper.insertOrUpdateArticles(context, ArticleTable.AIP_ISSUE_PII, articles, journalId, false);
        }

        // The date is stored only after the articles, so a failed write fetches them again.
        if (StringUtils.isNotBlank(bean.getLastModified())) {
            ContentValues values = new ContentValues();
            // The row is keyed by journal id, and only the aip date column is set alongside it.
            values.put("journal_id", journalId);
            values.put(LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_AIP.getColumnName(), bean.getLastModified());
            DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, values);
        }
    }

    /**
     * Emits the stored list read back in the given order, which includes articles stored earlier.
     */
    @Override
    public Single<List<ArticleInfo>> process(final Context context, final int journalId, final String journalIssn, final String order) {
        // The database read in map runs on the computation scheduler after store, even when store
        // wrote nothing.
        return fetch(context, journalId, journalIssn)
                .map(bean -> {
                    store(context, bean, journalId, journalIssn);
                    return mArticleHelper.getAipArticlesFromDb(context, journalIssn, journalId, order);
                });
    }

    @Override
    public void processForDeepLink(final Context context, final int journalId, final String journalIssn) {
        // Blocks the calling thread until the fetch and store have ended.
        fetch(context, journalId, journalIssn)
                .flatMapCompletable(bean -> {
                    store(context, bean, journalId, journalIssn);
                    // store runs inside the mapper, so its writes finish before the Completable
                    // completes.
                    return Completable.complete();
                }).blockingGet();
    }
}

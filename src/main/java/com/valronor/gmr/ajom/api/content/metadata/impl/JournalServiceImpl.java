/*
 * Fetches one journal by ISSN and the app's society name, then stores it locally through
 * JournalHelper, wrapping the single bean in a list for the batch insert.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.JournalService;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class JournalServiceImpl implements JournalService {

    private final JournalHelper mJournalHelper = new JournalHelper();

    private void transformNetworkModelToArticleInfoListAndInsertOrUpdate(final Context context, final JournalBean journalBean) {
        List<JournalBean> journalBeans = new LinkedList<>();
        journalBeans.add(journalBean);

        mJournalHelper.insertOrUpdateJournals(context, journalBeans);
    }

    @Override
    public void processForDeepLink(final Context context, final String journalIssn) {
        final String societyName = AppUtils.getSocietyName(context);

        // blockingGet waits only for the fetch. The write is scheduled on the serial article
        // executor and not awaited, so this method can return before the journal row exists, and
        // write errors go to AppUtils.getEmptyObserver. A fetch error is returned by blockingGet
        // and dropped.
        ContentServiceUtils.getClient(context).getJournal(journalIssn, societyName, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMapCompletable(journalBean -> {
                    Completable.fromAction(() -> {
                        transformNetworkModelToArticleInfoListAndInsertOrUpdate(context, journalBean);
                    }).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle()))
                            .subscribe(AppUtils.getEmptyObserver());

                    return Completable.complete();
                }).blockingGet();
    }
}

/*
 * Runs synchronously on the caller's thread: one blocking call fetches the journal's top articles,
 * and one batch rewrites the journal's rows, a delete by ISSN followed by one insert per article.
 * Errors during the fetch or the write are logged and not rethrown, so callers get no signal of
 * failure.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.TopArticlesService;
import com.valronor.gmr.ajom.bean.model.ArticleBean;
import com.valronor.gmr.ajom.bean.model.response.TopArticlesResponseBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a journal's most-read articles and stores them in top_articles.
 */
public class TopArticlesServiceImpl implements TopArticlesService {

    private static final Uri TOP_ARTICLES_URI = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "top_articles");

    /**
     * The fetched list replaces the journal's stored one in one batch, ranked in the server's order; a failed call or
     * a non-success status keeps the stored list.
     */
    @Override
    public void processForDeepLink(Context context, int journalId, String journalIssn, String issuePii) {
        try {
            // blockingGet blocks the calling thread; failures arrive as a RuntimeException and are
            // caught below.
            TopArticlesResponseBean bean = ContentServiceUtils.getClient(context)
                    .getTopArticleList(journalIssn, ContentServiceUtils.getHeaders(context)).blockingGet();
            // Only a null list returns early; an empty list still runs the delete and clears the
            // journal's stored ranking.
            if (!ErrorHelper.isSuccess(bean.getStatusCode()) || bean.getArticles() == null) return;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The delete comes first in the batch, so it cannot remove the rows inserted after it.
            operations.add(ContentProviderOperation.newDelete(TOP_ARTICLES_URI)
                    .withSelection("journal_issn = ?", new String[]{journalIssn}).build());
            List<ArticleBean> articles = bean.getArticles();
            for (int i = 0; i < articles.size(); i++) {
                operations.add(ContentProviderOperation.newInsert(TOP_ARTICLES_URI)
                        .withValue("journal_issn", journalIssn)
                        .withValue("article_info_id", articles.get(i).getArticleInfoId())
                        .withValue("rank", i + 1)
                        .withValue("title", articles.get(i).getTitle())
                        .withValue("authors", articles.get(i).getAuthors()).build());
            }
            DatabaseQueries.performRelevantDbOperations(context, operations);
        } catch (RuntimeException e) {
            // Only a RuntimeException is caught here; other throwables propagate to the caller.
            Log.e(getClass().getName(), "Top articles of " + journalIssn + " not fetched: " + e.getMessage(), e);
        }
    }
}

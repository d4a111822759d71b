/*
 * Starts two background downloads through the shared ContentDownloadHelper: both cover images of a
 * journal named by its ISSN, and the abstract of one article.
 */
package com.valronor.gmr.ajom.utils;

import android.content.Context;

import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;

import java.util.Collections;

/**
 * Downloads that a deep link starts in the background: a journal's branding images (its theme colours come with its
 * metadata), one article's abstract.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /**
     * The journal's cover and its latest issue's cover.
     */
    public static void startDownloadThemesAndBrandingImages(Context context, int journalId, String journalIssn) {
        ContentDownloadHelper.getInstance().downloadCoverImages(context, journalIssn, true, true);
    }

    public static void startDownloadSelectedArticleAbstract(Context context, boolean isIssueArticle, int journalId,
                                                            String journalIssn, String issuePii, String articleInfoId) {
        // The helper takes a list, so the one article is described by its id, journal ISSN and
        // issue PII and passed as an immutable one-element list.
        ArticleInfo article = new ArticleInfo(articleInfoId);
        article.setJournalIssn(journalIssn);
        article.setIssuePii(isIssueArticle ? issuePii : "0");
        ContentDownloadHelper.getInstance().startDownloadAbstractOfSelectedArticles(context, Collections.singletonList(article));
    }
}

package com.valronor.gmr.ajom.utils;

import android.content.Context;

/**
 * Downloads that a deep link starts in the background: a journal's themes and branding images, one article's abstract.
 */
public final class DownloadUtils {

    private static final String DOWNLOADS_ISSUE = "Downloads: articles, issues, media and abstracts download, report progress, can be cancelled, and show on the badge and the downloads screen";

    private DownloadUtils() {
    }

    public static void startDownloadThemesAndBrandingImages(Context context, int journalId, String journalIssn) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public static void startDownloadSelectedArticleAbstract(Context context, boolean isIssueArticle, int journalId,
                                                            String journalIssn, String issuePii, String articleInfoId) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }
}

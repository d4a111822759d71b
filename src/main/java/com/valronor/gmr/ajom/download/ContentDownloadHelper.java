package com.valronor.gmr.ajom.download;

import android.content.Context;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.bean.ArticleInfo;

import java.util.List;

/**
 * Singleton facade for every content download the app starts: articles, issues, media, abstracts and images.
 */
public class ContentDownloadHelper {

    private static final String DOWNLOADS_ISSUE = "Downloads: articles, issues, media and abstracts download, report progress, can be cancelled, and show on the badge and the downloads screen";

    private static final ContentDownloadHelper INSTANCE = new ContentDownloadHelper();

    private ContentDownloadHelper() {
    }

    public static ContentDownloadHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Base URL of the content server, read from the resource on every call; always ends with "/".
     */
    public String getJbsmContentServicesBaseUrl(Context context) {
        String baseUrl = context.getString(R.string.jbsm_content_services_base_url);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public void startDownloadAllMedia(Context context, boolean isIssueArticle, List<String> cachedActiveDownloads, AccessParameters accessParameters) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void startDownloadSingleMedia(Context context, String mediaTitle, AccessParameters accessParameters) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void startDownloadAllListArticlesFullText(Context context, List<ArticleInfo> articleInfoList) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void startDownloadSelectedArticleFullText(Context context, int journalId, String journalIssn, String issuePii, String articleInfoId) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void cancelArticlesDownload(Context context, List<String> articleInfoIds) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void downloadAipArticlesAbstract(Context context, String journalIssn, int journalId) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void startDownloadAbstractOfSelectedArticles(Context context, List<ArticleInfo> articleInfoList) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void downloadIssueArticlesAbstract(Context context, String journalIssn, String issuePii) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void downloadAllArticlesFullTextForIssue(Context context, String issuePii, String journalIssn) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void downloadIssueArticlesFullText(Context context, String journalIssn, String issuePii) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void cancelIssueDownload(Context context, String issuePii) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void handleJournalsBrandingImagesDownload(Context context) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }

    public void startDownloadAppLevelImages(Context context) {
        throw new UnsupportedOperationException(DOWNLOADS_ISSUE);
    }
}

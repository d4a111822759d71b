/*
 * Turns screen requests into rows of the download table and works through them on one background
 * thread; abstracts and covers skip the table. Each public start method builds DownloadInfo
 * objects through newInfo. enqueue inserts them as rows with status 43 and submits processQueue,
 * which keeps taking the first 43 row until none is left. download and cancel both change a row's
 * status through updateRow from the status they read, so whichever changes the row first wins and
 * the other backs off. The running download's info and future are kept in volatile fields so
 * cancel, called from another thread, can stop it.
 */
package com.valronor.gmr.ajom.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleMediaTable;
import com.valronor.gmr.ajom.database.JBSMContract.DownloadTable;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.download.model.ContentDownloadProcessModel;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.OaUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Singleton facade for all downloads. Full texts (PDF if any, then "ID.zip") and media ("ID/FILE") from
 * "download/article/ISSN/" are queued in sequential_download and fetched one at a time with broadcasts; abstracts
 * ("ID_abstract.zip") and covers download in the background with no status. Issue PII "0" marks an article in press.
 */
public class ContentDownloadHelper {

    /**
     * Entry types stored with each row; ENTRY_MEDIA changes the file name and URL layout in
     * newInfo and what a cancel deletes.
     */
    public static final int ENTRY_ARTICLE = 1222;
    public static final int ENTRY_MEDIA = 1223;
    private static final ContentDownloadHelper INSTANCE = new ContentDownloadHelper();

    /**
     * A single thread, so queued downloads run one at a time and resumePendingDownloads never
     * overlaps a running download. The daemon thread does not keep the process alive.
     */
    private final ExecutorService mQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "content-downloads");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Written on the queue thread and read by cancel on the caller's thread, so both fields are
     * volatile.
     */
    private volatile DownloadInfo mRunningInfo;
    private volatile Future<?> mRunning;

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

    /**
     * Queues the media not yet downloaded (figures go to the article's image folder), but those whose title or file
     * name is in cachedActiveDownloads.
     */
    public void startDownloadAllMedia(Context context, boolean isIssueArticle, List<String> cachedActiveDownloads, AccessParameters accessParameters) {
        // An article that is not in an issue is queued under issue PII "0", the in-press marker.
        enqueueMedia(context, accessParameters, isIssueArticle ? accessParameters.issuePii : "0", null, cachedActiveDownloads);
    }

    public void startDownloadSingleMedia(Context context, String mediaTitle, AccessParameters accessParameters) {
        // A blank issue PII also falls back to "0", so single-media downloads of in-press articles
        // resolve the same way.
        enqueueMedia(context, accessParameters, StringUtils.defaultIfBlank(accessParameters.issuePii, "0"), mediaTitle, Collections.emptyList());
    }

    public void startDownloadAllListArticlesFullText(Context context, List<ArticleInfo> articleInfoList) {
        // 0 marks these rows as not part of an issue download.
        enqueueArticles(context, articleInfoList, 0);
    }

    public void startDownloadSelectedArticleFullText(Context context, int journalId, String journalIssn, String issuePii, String articleInfoId) {
        // An ISSN or issue PII left blank here is filled from the stored article by newInfo.
        ArticleInfo article = new ArticleInfo(articleInfoId);
        article.setJournalIssn(journalIssn);
        article.setIssuePii(issuePii);
        enqueueArticles(context, Collections.singletonList(article), 0);
    }

    public void cancelArticlesDownload(Context context, List<String> articleInfoIds) {
        cancel(context, DownloadTable.ARTICLE_INFO_ID, articleInfoIds);
    }

    public void downloadAipArticlesAbstract(Context context, String journalIssn, int journalId) {
        Context app = context.getApplicationContext();
        // Uses the application context because the callable runs later on an io thread, after the
        // calling screen may be gone.
        downloadInBackground(app, () -> abstracts(app, new ArticleHelper().getAipArticlesFromDb(app, journalIssn, journalId, null)));
    }

    public void startDownloadAbstractOfSelectedArticles(Context context, List<ArticleInfo> articleInfoList) {
        Context app = context.getApplicationContext();
        downloadInBackground(app, () -> abstracts(app, articleInfoList));
    }

    public void downloadIssueArticlesAbstract(Context context, String journalIssn, String issuePii) {
        Context app = context.getApplicationContext();
        downloadInBackground(app, () -> abstracts(app, new ArticleHelper().getIssueArticlesFromDb(app, journalIssn, issuePii, null)));
    }

    public void downloadAllArticlesFullTextForIssue(Context context, String issuePii, String journalIssn) {
        downloadIssueArticlesFullText(context, journalIssn, issuePii);
    }

    /**
     * Queues the issue's stored articles not downloaded; the issue is 42 until the last ends, then 44 when all its
     * articles are downloaded, 45 when cancelled, else 41.
     */
    public void downloadIssueArticlesFullText(Context context, String journalIssn, String issuePii) {
        List<ArticleInfo> articles = new ArrayList<>();
        for (ArticleInfo article : new ArticleHelper().getIssueArticlesFromDb(context, journalIssn, issuePii, null)) {
            // Already downloaded articles (44) are left out, so repeating an issue download only
            // fetches what is missing.
            if (article.getDownloadStatus() != 44) {
                articles.add(article);
            }
        }
        if (!articles.isEmpty()) {
            // The issue is marked 42 only when at least one article remains to fetch.
            ContentDownloadUtility.getInstance().setIssueStatus(context, issuePii, 42);
        }
        // 1 marks the rows as part of an issue download.
        enqueueArticles(context, articles, 1);
    }

    public void cancelIssueDownload(Context context, String issuePii) {
        cancel(context, DownloadTable.ISSUE_PII, Collections.singletonList(issuePii));
    }

    /**
     * Each journal's cover image.
     */
    public void handleJournalsBrandingImagesDownload(Context context) {
        downloadCoverImages(context, null, true, false);
    }

    /**
     * Each journal's latest issue cover, which the home screens show.
     */
    public void startDownloadAppLevelImages(Context context) {
        downloadCoverImages(context, null, false, true);
    }

    /**
     * In the background, into the journal's image folder: the cover of the journal with the ISSN (every journal
     * when null) and/or of its latest issue.
     */
    public void downloadCoverImages(Context context, String journalIssn, boolean journalCover, boolean issueCover) {
        Context app = context.getApplicationContext();
        downloadInBackground(app, () -> {
            List<DownloadInfo> images = new ArrayList<>();
            // A null ISSN leaves both the selection and its arguments null, so the query returns
            // every journal.
            try (Cursor journal = DatabaseQueries.query(app, JournalsTable.CONTENT_URI, journalIssn == null ? null
                    : JournalsTable.JOURNAL_ISSN + " = ?", journalIssn == null ? null : new String[]{journalIssn}, null)) {
                while (journal.moveToNext()) {
                    String issn = DatabaseQueries.getString(journal, JournalsTable.JOURNAL_ISSN);
                    // Issues are sorted by release date, newest first, so moveToFirst lands on the
                    // latest issue.
                    try (Cursor issue = DatabaseQueries.query(app, IssueTable.CONTENT_URI, IssueTable.JOURNAL_ID + " = ?",
                            new String[]{DatabaseQueries.getString(journal, JournalsTable.JOURNAL_ID)}, IssueTable.RELEASE_DATE + " DESC")) {
                        // Up to two covers per journal, from the journal row and the latest issue
                        // row. The && short-circuits, so the issue cursor is only moved when issue
                        // covers are wanted; null slots are skipped.
                        for (Cursor cover : new Cursor[]{journalCover ? journal : null, issueCover && issue.moveToFirst() ? issue : null}) {
                            if (cover != null) {
                                images.add(newCoverInfo(issn, DatabaseQueries.getString(cover, IssueTable.COVER_IMAGE)));
                            }
                        }
                    }
                }
            }
            return images;
        });
    }

    /**
     * A journal or issue cover's download: an image in the journal's image folder.
     */
    public static DownloadInfo newCoverInfo(String journalIssn, String coverUrl) {
        // Has no article id, so enqueue would skip it; downloadInBackground only needs its URL and
        // image flag.
        DownloadInfo image = new DownloadInfo();
        image.setJournalISSN(journalIssn);
        image.setDownloadUrl(coverUrl);
        image.setImage(true);
        return image;
    }

    /**
     * Queues again the downloads a stopped app left running, then runs the queue.
     */
    public void resumePendingDownloads(Context context) {
        Context app = context.getApplicationContext();
        // Runs on the queue thread before the queue is drained, so nothing is downloading while
        // rows are reset.
        mQueue.execute(() -> {
            ContentValues values = new ContentValues();
            values.put(DownloadTable.DOWNLOAD_STATUS, 43);
            // Rows left at 42 by a stopped process are set back to 43 so processQueue picks them
            // up again.
            app.getContentResolver().update(DownloadTable.CONTENT_URI, values, DownloadTable.DOWNLOAD_STATUS + " = ?", new String[]{"42"});
            processQueue(app);
        });
    }

    private static List<DownloadInfo> abstracts(Context context, List<ArticleInfo> articles) {
        List<DownloadInfo> infos = new ArrayList<>();
        for (ArticleInfo article : articles) {
            // For example, article "A1" in journal "1234-5678" gets file "A1_abstract.zip" at
            // "download/article/1234-5678/A1_abstract.zip".
            DownloadInfo info = newInfo(context, article, ENTRY_ARTICLE, "_abstract.zip");
            // Skipped when the ISSN is blank or the article's full-text folder already exists.
            if (StringUtils.isNotBlank(info.getJournalISSN()) && !DownloadUtils.getPathFolderArticleFullText(context,
                    info.getJournalISSN(), info.getArticleInfoId()).exists()) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Fetches the files one after another, skipping those on disk; no status, no broadcast.
     */
    private static void downloadInBackground(Context app, Callable<List<DownloadInfo>> infos) {
        // Builds the list on an io thread, drops infos with no target file or with a file already
        // on disk, and downloads the rest in order with concatMapSingle. In RxJava an error in any
        // download ends the chain, so the files after it in that batch are not fetched.
        Single.fromCallable(infos).subscribeOn(Schedulers.io())
                .flattenAsObservable(list -> list)
                .filter(info -> {
                    File file = DownloadUtils.getLocationFromUrl(app, info, info.isImage());
                    return file != null && !file.exists();
                })
                .concatMapSingle(info -> ContentServiceFactory.getContentDownloadService()
                        .processDownloadFile(app, new ContentDownloadProcessModel(info, info.isImage(), false), info.getDownloadUrl()))
                .ignoreElements()
                .subscribe(AppUtils.getEmptyObserver());
    }

    /**
     * The article's file "ID" + suffix (a media file: "ID/" + suffix); a blank ISSN or issue PII comes from the stored
     * article.
     */
    private static DownloadInfo newInfo(Context context, ArticleInfo article, int entryType, String suffix) {
        String id = article.getArticleInfoId();
        String issn = article.getJournalIssn();
        String issuePii = article.getIssuePii();
        // The stored article is only looked up when the ISSN or issue PII is blank and there is an
        // id to look it up with.
        ArticleInfo stored = StringUtils.isAnyBlank(issn, issuePii) && id != null ? new ArticleHelper().getStoredArticle(context, id) : null;
        DownloadInfo info = new DownloadInfo();
        // A non-blank value from the caller wins; the stored article only fills in blanks.
        info.setJournalISSN(stored == null ? issn : StringUtils.defaultIfBlank(issn, stored.getJournalIssn()));
        info.setIssuePii(stored == null ? issuePii : StringUtils.defaultIfBlank(issuePii, stored.getIssuePii()));
        info.setArticleInfoId(id);
        info.setDownloadEntryType(entryType);
        // A media file keeps its own name; an article file is named after the id, for example
        // "A1.zip".
        info.setFileName(entryType == ENTRY_MEDIA ? suffix : id + suffix);
        // For example, media "fig1.jpg" of article "A1" in "1234-5678" becomes
        // "download/article/1234-5678/A1/fig1.jpg", and the article zip becomes
        // "download/article/1234-5678/A1.zip".
        info.setDownloadUrl("download/article/" + info.getJournalISSN() + "/" + id + (entryType == ENTRY_MEDIA ? "/" : "") + suffix);
        return info;
    }

    private void enqueueArticles(Context context, List<ArticleInfo> articles, int isIssueDownload) {
        List<DownloadInfo> infos = new ArrayList<>();
        for (ArticleInfo article : articles) {
            DownloadInfo info = newInfo(context, article, ENTRY_ARTICLE, ".zip");
            info.setIsIssueDownload(isIssueDownload);
            infos.add(info);
        }
        enqueue(context, infos);
    }

    private void enqueueMedia(Context context, AccessParameters access, String issuePii, String mediaTitle, List<String> skipped) {
        // Built from the access parameters so newInfo can form the media URLs and fill in anything
        // blank from the stored article.
        ArticleInfo article = new ArticleInfo(access.articleInfoId);
        article.setJournalIssn(access.journalISSN);
        article.setIssuePii(issuePii);
        List<DownloadInfo> infos = new ArrayList<>();
        try (Cursor media = DatabaseQueries.query(context, ArticleMediaTable.CONTENT_URI, ArticleMediaTable.ARTICLE_INFO_ID
                + " = ? AND " + ArticleMediaTable.DOWNLOAD_STATUS + " != ?", new String[]{access.articleInfoId, "44"}, null)) {
            while (media.moveToNext()) {
                String fileName = DatabaseQueries.getString(media, ArticleMediaTable.FILE_NAME);
                String title = DatabaseQueries.getString(media, ArticleMediaTable.MEDIA_TITLE);
                // A null mediaTitle queues every matching row, otherwise only the row with that
                // title. A row is skipped when either its file name or its title is in the skipped
                // list.
                if ((mediaTitle == null || mediaTitle.equals(title)) && !skipped.contains(fileName) && !skipped.contains(title)) {
                    DownloadInfo info = newInfo(context, article, ENTRY_MEDIA, fileName);
                    // Figures are flagged as images, which sends them to the image folder.
                    info.setImage(ArticleMediaTable.TYPE_FIGURE.equals(DatabaseQueries.getString(media, ArticleMediaTable.MEDIA_TYPE)));
                    infos.add(info);
                }
            }
        }
        enqueue(context, infos);
    }

    /**
     * Queues the downloads as 43 (their article or media shows 42), but those without ISSN or article and those
     * already pending, sends the pending count and runs the queue.
     */
    private void enqueue(Context context, List<DownloadInfo> infos) {
        Context app = context.getApplicationContext();
        ContentDownloadUtility utility = ContentDownloadUtility.getInstance();
        DownloadInfo queued = null;
        for (DownloadInfo info : infos) {
            // Skips infos that lack an ISSN or article id, and URLs that already have a row with
            // status 42 or 43, so the same file is never queued twice.
            if (StringUtils.isAnyBlank(info.getJournalISSN(), info.getArticleInfoId()) || ContentDownloadUtility.count(app, DownloadTable.CONTENT_URI,
                    DownloadTable.DOWNLOAD_URL + " = ? AND " + ContentDownloadUtility.PENDING, info.getDownloadUrl(), "42", "43") > 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(DownloadTable.JOURNAL_ISSN, info.getJournalISSN());
            values.put(DownloadTable.ISSUE_PII, info.getIssuePii());
            values.put(DownloadTable.ARTICLE_INFO_ID, info.getArticleInfoId());
            values.put(DownloadTable.DOWNLOAD_URL, info.getDownloadUrl());
            values.put(DownloadTable.FILE_NAME, info.getFileName());
            values.put(DownloadTable.IS_IMAGE, info.isImage());
            // The row itself is 43 (queued), while setItemStatus shows the article or media as 42
            // right away.
            values.put(DownloadTable.DOWNLOAD_STATUS, 43);
            values.put(DownloadTable.DOWNLOAD_ENTRY_TYPE, info.getDownloadEntryType());
            values.put(DownloadTable.IS_ISSUE_DOWNLOAD, info.getIsIssueDownload());
            app.getContentResolver().insert(DownloadTable.CONTENT_URI, values);
            utility.setItemStatus(app, info, 42);
            // Only the last queued info is kept, because one pending-count broadcast is sent for
            // the whole batch.
            queued = info;
        }
        if (queued != null) {
            utility.sendPendingCountBroadcast(app, queued);
            // Submitting a drain for each batch is harmless: a drain that finds no 43 rows ends at
            // once.
            mQueue.execute(() -> processQueue(app));
        }
    }

    private void processQueue(Context context) {
        List<DownloadInfo> queued;
        // Reads the table again before each download, so rows added or cancelled in the meantime
        // are taken into account; only the first row is used.
        while (!(queued = ContentDownloadUtility.getInstance().getDownloads(context, DownloadTable.DOWNLOAD_STATUS + " = ?", "43")).isEmpty()) {
            download(context, queued.get(0));
        }
    }

    /**
     * Runs one queued download. On success the content service stores and sends 44; otherwise this stores and sends
     * 45 (cancelled, its content deleted) or 41.
     */
    private void download(Context context, DownloadInfo info) {
        ContentDownloadUtility utility = ContentDownloadUtility.getInstance();
        info.setDownloadStatus(42);
        // Changes the row from 43 to 42 only if it is still 43; if cancel already set it to 45,
        // this returns and the next loop no longer sees it.
        if (!utility.updateRow(context, info, 43)) {
            return;
        }
        // Set before any waiting starts, so cancel can match this download by its id.
        mRunningInfo = info;
        File folder = DownloadUtils.getPathFolderArticleFullText(context, info.getJournalISSN(), info.getArticleInfoId());
        try {
            // Only article entries can have a PDF; media entries go straight to the file download.
            ArticleInfo article = info.getDownloadEntryType() == ENTRY_ARTICLE ? new ArticleHelper().getStoredArticle(context, info.getArticleInfoId()) : null;
            if (article != null && StringUtils.isNotBlank(article.getPdfFileName())) {
                // An in-press article (issue "0") gets its license info from the journal ISSN;
                // other articles get it from the issue PII.
                String license = OaUtils.getOaInfoWithDefault(context, "0".equals(info.getIssuePii()) ? info.getJournalISSN()
                        : info.getIssuePii()).getOaDisplayLicense();
                // The PDF is fetched first and moved into the article folder, replacing any
                // existing file of the same name, before the zip is fetched.
                File pdf = await(context, info, ContentServiceFactory.getDownloadArticlePdfService()
                        .process(context, info.getJournalISSN(), license, article.getPdfFileName()));
                folder.mkdirs();
                Files.move(pdf.toPath(), new File(folder, pdf.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // On success the service stores 44 on the info, which the check below relies on.
            await(context, info, ContentServiceFactory.getContentDownloadService().processDownloadFile(context,
                    new ContentDownloadProcessModel(info, info.isImage(), true), info.getDownloadUrl()));
        } catch (CancellationException e) {
            info.setDownloadStatus(45);
        } catch (Exception e) {
            Log.e("ContentDownloadHelper", "Download of " + info.getDownloadUrl() + " failed: " + e.getMessage(), e);
        }
        mRunningInfo = null;
        if (info.getDownloadStatus() == 44) {
            // On success the service has already stored and sent 44.
            return;
        }
        if (info.getDownloadStatus() == 45) {
            // A cancelled media download deletes only its own file; a cancelled article download
            // deletes the whole article folder, including a moved PDF.
            FileUtils.deleteQuietly(info.getDownloadEntryType() == ENTRY_MEDIA ? DownloadUtils.getLocationFromUrl(context, info, info.isImage()) : folder);
        } else {
            info.setDownloadStatus(41);
        }
        utility.sendAllDownloadBroadcast(context, info);
    }

    /**
     * Waits for the download, cancelled at once if its row already was.
     */
    private <T> T await(Context context, DownloadInfo info, Single<T> download) throws Exception {
        // Stored before the status check, so a cancel from now on can reach this future through
        // mRunning.
        Future<T> future = download.toFuture();
        mRunning = future;
        // Covers a cancel that happened after updateRow but before mRunning was set, when cancel
        // found no future to stop.
        if (ContentDownloadUtility.count(context, DownloadTable.CONTENT_URI, DownloadTable.DOWNLOAD_ID + " = ? AND " + DownloadTable.DOWNLOAD_STATUS
                + " = ?", String.valueOf(info.getDownloadId()), "45") > 0) {
            future.cancel(true);
        }
        // Blocks the queue thread until the download ends; a cancelled future throws
        // CancellationException.
        return future.get();
    }

    /**
     * Sets the pending downloads with one of the keys in the column to 45: a queued one is sent now, the running one
     * is stopped and ends as 45. A row whose status changed since it was read (its download starting, 43 to 42) is
     * read again.
     */
    private void cancel(Context context, String column, List<String> keys) {
        Context app = context.getApplicationContext();
        ContentDownloadUtility utility = ContentDownloadUtility.getInstance();
        for (String key : keys) {
            List<DownloadInfo> pending;
            // Queries again until no matching row is still 42 or 43, so rows whose status changed
            // while this loop ran are handled on a later pass.
            while (!(pending = utility.getDownloads(app, column + " = ? AND " + ContentDownloadUtility.PENDING, key, "42", "43")).isEmpty()) {
                for (DownloadInfo info : pending) {
                    int status = info.getDownloadStatus();
                    info.setDownloadStatus(45);
                    // Fails when the row's status changed since it was read; the row is then
                    // skipped here and handled on the next pass.
                    if (!utility.updateRow(app, info, status)) {
                        continue;
                    }
                    DownloadInfo running = mRunningInfo;
                    Future<?> future = mRunning;
                    // A queued row never reaches download, so its cancellation is broadcast here;
                    // the running row is broadcast by download once it ends as 45.
                    if (running == null || running.getDownloadId() != info.getDownloadId()) {
                        utility.sendAllDownloadBroadcast(app, info);
                    } else if (future != null) {
                        future.cancel(true);
                    }
                }
            }
        }
    }
}

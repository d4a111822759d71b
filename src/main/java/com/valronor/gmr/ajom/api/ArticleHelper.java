/*
 * Maps articles and their media between the server beans, ArticleInfo objects and the article and
 * media tables, using DatabaseQueries and the content resolver. Server lists are turned into
 * ArticleInfo with local state copied from the stored rows and are then upserted by
 * insertOrUpdateArticles. Every article read goes through the static query, which builds one
 * ArticleInfo per row, and every media read goes through queryMedia. The download status is a
 * shared integer column: this class writes 0 when content is deleted and 41, 42 or 44 during
 * downloads, and the access check reads it back. Deleting content removes the article folder first
 * and resets the status only once that folder is gone.
 */
package com.valronor.gmr.ajom.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.ajom.articledetail.articlemedia.model.TableBean;
import com.valronor.gmr.ajom.bean.ArticleAipIssueCountBean;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.ImageBean;
import com.valronor.gmr.ajom.bean.MediaDetailsBean;
import com.valronor.gmr.ajom.bean.OAInfo;
import com.valronor.gmr.ajom.bean.model.ArticleBean;
import com.valronor.gmr.ajom.bean.model.IssueArticlesBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleMediaTable;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Articles and their media in the database: storing what the server sends, reading them for the screens,
 * and deleting downloaded article content.
 */
public class ArticleHelper {

    /**
     * Articles sort by sequence, with ties broken by title; articles in press sort by release date
     * first and use this as the tie-break.
     */
    private static final String ORDER = ArticleTable.SEQUENCE + ", " + ArticleTable.TITLE;
    /**
     * Both selections take their value as a bound argument, never concatenated into the SQL.
     */
    private static final String BY_ID = ArticleTable.ARTICLE_INFO_ID + " = ?";
    private static final String BY_ISSUE = ArticleTable.ISSUE_PII + " = ?";

    /**
     * The issue's articles as a new (mutable) list, with the local state of the stored ones (download status,
     * bookmark, notes). The articles' media are stored here, keeping the download status of stored media.
     */
    public List<ArticleInfo> convertArticleResponseToArticleInfoList(Context context, IssueArticlesBean issue, String journalIssn) {
        // A new list on every call, also when the issue has no articles, so callers may add to it
        // or sort it.
        List<ArticleInfo> articles = new ArrayList<>();
        List<ContentValues> mediaRows = new ArrayList<>();
        // A null article list returns before any query is run or any media is upserted.
        if (issue.getArticles() == null) {
            return articles;
        }
        for (ArticleBean bean : issue.getArticles()) {
            // Only server fields are copied here; download status, bookmark and notes stay at
            // their defaults until the stored state is merged below.
            ArticleInfo article = new ArticleInfo(bean.getArticleInfoId());
            article.setArticlePii(bean.getArticlePii());
            article.setJournalIssn(journalIssn);
            article.setIssuePii(issue.getIssuePii());
            article.setTitle(bean.getTitle());
            article.setAuthors(bean.getAuthors());
            article.setArticleType(bean.getArticleType());
            article.setPages(bean.getPages());
            article.setDoi(bean.getDoi());
            article.setCitation(bean.getCitation());
            article.setCopyright(bean.getCopyright());
            article.setArticleAbstract(bean.getArticleAbstract());
            article.setPdfFileName(bean.getPdfFileName());
            article.setOpenAccess(bean.isOpenAccess());
            article.setWasAip(bean.isWasAip());
            article.setFileSize(bean.getFileSize());
            article.setDateOfRelease(bean.getDateOfRelease());
            article.setSequence(bean.getSequence());
            articles.add(article);
            // A null media list counts as empty.
            for (MediaDetailsBean media : bean.getMedia() == null ? Collections.<MediaDetailsBean>emptyList() : bean.getMedia()) {
                ContentValues values = new ContentValues();
                values.put(ArticleMediaTable.ARTICLE_INFO_ID, bean.getArticleInfoId());
                // The type is stored in lower case ("Figure" becomes "figure", null stays null),
                // and queryMedia matches the type exactly.
                values.put(ArticleMediaTable.MEDIA_TYPE, StringUtils.lowerCase(media.getMediaType()));
                values.put(ArticleMediaTable.MEDIA_TITLE, media.getMediaTitle());
                values.put(ArticleMediaTable.FILE_NAME, media.getFileName());
                values.put(ArticleMediaTable.CAPTION, media.getCaption());
                values.put(ArticleMediaTable.FILE_SIZE, media.getFileSize());
                mediaRows.add(values);
            }
        }
        // Null ids are left out of the lookup because they cannot match a stored row.
        List<String> ids = new ArrayList<>();
        for (ArticleInfo article : articles) {
            if (article.getArticleInfoId() != null) {
                ids.add(article.getArticleInfoId());
            }
        }
        // One batched lookup for all ids instead of one query per article.
        Map<String, ArticleInfo> stored = getArticlesDownloadStatusNotesAndBookmarkCountUpdates(context, ids);
        for (ArticleInfo article : articles) {
            ArticleInfo old = stored.get(article.getArticleInfoId());
            // New articles keep their defaults, while stored ones take the stored journal id and
            // their local state from the old row.
            if (old != null) {
                article.setJournalId(old.getJournalId());
                article.setLocalState(old);
            }
        }
        // Media rows are keyed by article id plus file name, so a file that is sent again targets
        // its existing row; the rows carry no DOWNLOAD_STATUS value.
        DatabaseQueries.upsert(context, ArticleMediaTable.CONTENT_URI, mediaRows,
                ArticleMediaTable.ARTICLE_INFO_ID, ArticleMediaTable.FILE_NAME);
        return articles;
    }

    /**
     * Stores the articles' server data under the journal; a stored article keeps its local state. The issue
     * PII stored is each article's own when useArticleIssuePii is true (a single deep-linked article), else
     * issuePii.
     */
    public void insertOrUpdateArticles(Context context, String issuePii, List<ArticleInfo> articles, int journalId,
                                       boolean useArticleIssuePii) {
        // Rows hold only server fields, and download status, bookmark and notes count are never
        // put, so this upsert supplies no values for those columns.
        List<ContentValues> rows = new ArrayList<>(articles.size());
        for (ArticleInfo article : articles) {
            ContentValues values = new ContentValues();
            values.put(ArticleTable.ARTICLE_INFO_ID, article.getArticleInfoId());
            values.put(ArticleTable.ARTICLE_PII, article.getArticlePii());
            values.put(ArticleTable.JOURNAL_ISSN, article.getJournalIssn());
            // journalId comes from the caller rather than from each article, so every row in the
            // batch goes under one journal.
            values.put(ArticleTable.JOURNAL_ID, journalId);
            // For a deep-linked article in issue "P2", passing true stores "P2" whatever issuePii
            // is passed.
            values.put(ArticleTable.ISSUE_PII, useArticleIssuePii ? article.getIssuePii() : issuePii);
            values.put(ArticleTable.TITLE, article.getTitle());
            values.put(ArticleTable.AUTHORS, article.getAuthors());
            values.put(ArticleTable.ARTICLE_TYPE, article.getArticleType());
            values.put(ArticleTable.PAGES, article.getPages());
            values.put(ArticleTable.DOI, article.getDoi());
            values.put(ArticleTable.CITATION, article.getCitation());
            values.put(ArticleTable.COPYRIGHT, article.getCopyright());
            values.put(ArticleTable.ARTICLE_ABSTRACT, article.getArticleAbstract());
            values.put(ArticleTable.PDF_FILE_NAME, article.getPdfFileName());
            // The booleans go in through ContentValues, and query reads them back as true only
            // when the stored value is 1.
            values.put(ArticleTable.OPEN_ACCESS, article.isOpenAccess());
            values.put(ArticleTable.WAS_AIP, article.wasAip());
            values.put(ArticleTable.FILE_SIZE, article.getFileSize());
            values.put(ArticleTable.DATE_OF_RELEASE, article.getDateOfRelease());
            values.put(ArticleTable.SEQUENCE, article.getSequence());
            rows.add(values);
        }
        // One upsert keyed by article info id covers the whole list; an empty list gives an empty
        // batch.
        DatabaseQueries.upsert(context, ArticleTable.CONTENT_URI, rows, ArticleTable.ARTICLE_INFO_ID);
    }

    /**
     * The issue's stored articles in order; only those whose article info id is in idsCsv (comma-separated) when
     * it is not blank.
     */
    public List<ArticleInfo> getIssueArticlesFromDb(Context context, String journalIssn, String issuePii, String idsCsv) {
        // The arguments follow the placeholder order: ISSN, issue PII, then any ids.
        List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(journalIssn), String.valueOf(issuePii)));
        String selection = ArticleTable.JOURNAL_ISSN + " = ? AND " + BY_ISSUE;
        if (StringUtils.isNotBlank(idsCsv)) {
            // split drops empty tokens and stripAll trims each one: " a, b,,c" gives [a, b, c] and
            // an IN list with three placeholders.
            String[] ids = StringUtils.stripAll(StringUtils.split(idsCsv, ','));
            selection += " AND " + DatabaseQueries.in(ArticleTable.ARTICLE_INFO_ID, ids.length);
            args.addAll(Arrays.asList(ids));
        }
        return query(context, selection, args.toArray(new String[0]), ORDER);
    }

    /**
     * The issue's articles for the table of contents, only bookmarked and/or noted ones when a filter is on;
     * all are open access when the journal or the issue is (OA identifier above 0). journalType does not
     * filter.
     */
    public List<ArticleInfo> getAllArticlesForAnIssueFromDbForToc(Context context, String journalIssn, String issuePii,
                                                                  String journalType, boolean filterBookmark,
                                                                  boolean filterNotes, OAInfo journalOa, OAInfo issueOa) {
        String selection = ArticleTable.JOURNAL_ISSN + " = ? AND " + BY_ISSUE;
        // With both filters on they are ORed inside parentheses, so the ISSN and issue conditions
        // still apply to every row.
        if (filterBookmark && filterNotes) {
            selection += " AND (" + ArticleTable.ARTICLE_BOOKMARKED + " = 1 OR " + ArticleTable.NOTES_COUNT + " > 0)";
        } else if (filterBookmark) {
            selection += " AND " + ArticleTable.ARTICLE_BOOKMARKED + " = 1";
        } else if (filterNotes) {
            selection += " AND " + ArticleTable.NOTES_COUNT + " > 0";
        }
        List<ArticleInfo> articles = query(context, selection, new String[]{String.valueOf(journalIssn), String.valueOf(issuePii)}, ORDER);
        // A null OA info counts as not open; either the journal or the issue having an identifier
        // above 0 is enough.
        boolean openAccess = (journalOa != null && journalOa.getOaIdentifier() > 0) || (issueOa != null && issueOa.getOaIdentifier() > 0);
        for (ArticleInfo article : articles) {
            // Only raises the flag and never clears a stored true; the change is made on the
            // returned objects, not in the database.
            article.setOpenAccess(article.isOpenAccess() || openAccess);
        }
        return articles;
    }

    /** The stored articles with these ids, keyed by id (ids not stored are absent). */
    public Map<String, ArticleInfo> getArticlesDownloadStatusNotesAndBookmarkCountUpdates(Context context, List<String> articleInfoIds) {
        // Keyed in the order the rows come back; a repeated id just overwrites the same entry.
        Map<String, ArticleInfo> articles = new LinkedHashMap<>();
        // Ids are queried in chunks of at most 500 placeholders: 1200 ids run three queries of
        // 500, 500 and 200, and an empty list runs none and returns an empty map.
        for (int from = 0; from < articleInfoIds.size(); from += 500) {
            List<String> chunk = articleInfoIds.subList(from, Math.min(from + 500, articleInfoIds.size()));
            for (ArticleInfo article : query(context, DatabaseQueries.in(ArticleTable.ARTICLE_INFO_ID, chunk.size()),
                    chunk.toArray(new String[0]), null)) {
                articles.put(article.getArticleInfoId(), article);
            }
        }
        return articles;
    }

    /** The stored article with this id; null when it is not stored. */
    public ArticleInfo getStoredArticle(Context context, String articleInfoId) {
        // Uses the batched lookup with a one-element list and reads that id back out of the map.
        return getArticlesDownloadStatusNotesAndBookmarkCountUpdates(context, Collections.singletonList(articleInfoId)).get(articleInfoId);
    }

    /**
     * Deletes the article's downloaded folder and sets it (and its media) back to not downloaded; false when
     * the folder could not be deleted or the article is unknown.
     */
    public boolean deleteArticleContent(Context context, ArticleInfo articleInfo) {
        String id = articleInfo.getArticleInfoId();
        // The ISSN is part of the folder path, so when the object lacks it the stored row supplies
        // it.
        String issn = articleInfo.getJournalIssn();
        if (StringUtils.isBlank(issn) && StringUtils.isNotBlank(id)) {
            ArticleInfo stored = getStoredArticle(context, id);
            issn = stored == null ? null : stored.getJournalIssn();
        }
        // A missing id or ISSN returns false before any file or row is touched.
        if (StringUtils.isBlank(id) || StringUtils.isBlank(issn)) {
            return false;
        }
        File folder = DownloadUtils.getPathFolderArticleFullText(context, issn, id);
        // deleteQuietly does not throw, so success is judged by whether the folder still exists
        // afterwards.
        FileUtils.deleteQuietly(folder);
        // A folder that was never created also passes this check, so an article without files is
        // still reset to 0.
        if (folder.exists()) {
            return false;
        }
        ContentValues values = new ContentValues();
        // Status 0 is written to the article row and to all of its media rows, matched by article
        // info id.
        values.put(ArticleTable.DOWNLOAD_STATUS, 0);
        context.getContentResolver().update(ArticleTable.CONTENT_URI, values, BY_ID, new String[]{id});
        context.getContentResolver().update(ArticleMediaTable.CONTENT_URI, values, BY_ID, new String[]{id});
        return true;
    }

    /**
     * Sets the stored status: 44 when downloaded, else 41 when failed, else 42 (downloading). A download that has
     * already ended (41, 44, 45) is not put back to 42: the queue may finish before its caller marks it downloading.
     */
    public void updateArticleDownloadStatus(Context context, String articleInfoId, boolean isDownloaded, boolean isFailed) {
        ContentValues values = new ContentValues();
        // Downloaded wins over failed, so passing true for both gives 44.
        values.put(ArticleTable.DOWNLOAD_STATUS, isDownloaded ? 44 : isFailed ? 41 : 42);
        // Final states are written whatever the current status is.
        if (isDownloaded || isFailed) {
            context.getContentResolver().update(ArticleTable.CONTENT_URI, values, BY_ID, new String[]{String.valueOf(articleInfoId)});
        } else {
            // An article already at 44 is not matched by a late "downloading" call and keeps 44,
            // while one at 0 or 43 becomes 42.
            context.getContentResolver().update(ArticleTable.CONTENT_URI, values, BY_ID + " AND " + ArticleTable.DOWNLOAD_STATUS
                    + " NOT IN (?, ?, ?)", new String[]{String.valueOf(articleInfoId), "41", "44", "45"});
        }
    }

    /** Deletes the content of every article; true when all were deleted. */
    public boolean deleteAllAipDownloadedArticlesContent(Context context, List<ArticleInfo> articles) {
        // Every article is attempted even after a failure, and &= keeps false once any deletion
        // fails; an empty list gives true.
        boolean allDeleted = true;
        for (ArticleInfo article : articles) {
            allDeleted &= deleteArticleContent(context, article);
        }
        return allDeleted;
    }

    /** The journal's articles in press by release date, "ASC" oldest first, anything else newest first. */
    public List<ArticleInfo> getAipArticlesFromDb(Context context, String journalIssn, int journalId, String order) {
        // The order is trimmed and compared ignoring case: " asc " means oldest first, while null
        // or "desc" means newest first.
        String direction = "ASC".equalsIgnoreCase(StringUtils.trim(order)) ? " ASC" : " DESC";
        // The arguments follow aipSelection's placeholders (AIP issue PII, journal id, ISSN), so a
        // row matches on either the journal id or the ISSN.
        return query(context, aipSelection(), new String[]{ArticleTable.AIP_ISSUE_PII, String.valueOf(journalId),
                String.valueOf(journalIssn)}, ArticleTable.DATE_OF_RELEASE + direction + ", " + ORDER);
    }

    public int getAipTotalArticlesCountFromDb(Context context, int journalId) {
        // Takes the count straight from the cursor without building any ArticleInfo objects.
        try (Cursor cursor = DatabaseQueries.query(context, ArticleTable.CONTENT_URI, aipSelection(),
                new String[]{ArticleTable.AIP_ISSUE_PII, String.valueOf(journalId), ""}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Shared by the list and the count query so both bind their arguments in the same order.
     */
    private static String aipSelection() {
        return BY_ISSUE + " AND (" + ArticleTable.JOURNAL_ID + " = ? OR " + ArticleTable.JOURNAL_ISSN + " = ?)";
    }

    /** The summed size of the stored articles with these ids, as display text ("12 MB"). */
    public String getDownloadedArticlesFileSize(Context context, List<String> articleInfoIds) {
        // Unknown ids add nothing. byteCountToDisplaySize drops to whole units, so 1,600,000 bytes
        // gives "1 MB".
        long size = 0;
        for (ArticleInfo article : getArticlesDownloadStatusNotesAndBookmarkCountUpdates(context, articleInfoIds).values()) {
            size += article.getFileSize();
        }
        return FileUtils.byteCountToDisplaySize(size);
    }

    public List<MediaDetailsBean> fetchMediaForArticleDetailAudioSection(Context context, String articleInfoId, String journalIssn) {
        // Each fetch method reads one media type through queryMedia, sorted by media title.
        return queryMedia(context, articleInfoId, ArticleMediaTable.TYPE_AUDIO);
    }

    public ArrayList<ImageBean> fetchMediaForArticleDetailFigureSection(Context context, String articleInfoId) {
        ArrayList<ImageBean> images = new ArrayList<>();
        for (MediaDetailsBean media : queryMedia(context, articleInfoId, ArticleMediaTable.TYPE_FIGURE)) {
            // Each figure becomes an ImageBean with the media title as its label; the file size
            // and status are not copied.
            ImageBean image = new ImageBean();
            image.setArticleInfoId(articleInfoId);
            image.setFileName(media.getFileName());
            image.setLabel(media.getMediaTitle());
            image.setCaption(media.getCaption());
            images.add(image);
        }
        return images;
    }

    public List<MediaDetailsBean> fetchMediaForArticleDetailOtherFilesSection(Context context, String articleInfoId) {
        return queryMedia(context, articleInfoId, ArticleMediaTable.TYPE_OTHER);
    }

    public List<TableBean> fetchMediaForArticleDetailTableSection(Context context, String articleInfoId) {
        List<TableBean> tables = new ArrayList<>();
        for (MediaDetailsBean media : queryMedia(context, articleInfoId, ArticleMediaTable.TYPE_TABLE)) {
            // Same mapping as for figures, but into TableBean.
            TableBean table = new TableBean();
            table.setArticleInfoId(articleInfoId);
            table.setFileName(media.getFileName());
            table.setLabel(media.getMediaTitle());
            table.setCaption(media.getCaption());
            tables.add(table);
        }
        return tables;
    }

    public List<MediaDetailsBean> fetchMediaForArticleDetailVideoSection(Context context, String articleInfoId, String journalIssn) {
        return queryMedia(context, articleInfoId, ArticleMediaTable.TYPE_VIDEO);
    }

    /** The article info ids of the issue's stored articles, in article order. */
    public Set<String> getArticlePiiSetOfIssue(Context context, String issuePii) {
        // LinkedHashSet keeps the ORDER sort and drops duplicate ids.
        Set<String> ids = new LinkedHashSet<>();
        for (ArticleInfo article : query(context, BY_ISSUE, new String[]{String.valueOf(issuePii)}, ORDER)) {
            ids.add(article.getArticleInfoId());
        }
        return ids;
    }

    /** How many articles the issue has stored, and how many of them were articles in press. */
    public ArticleAipIssueCountBean getIssueArticleCountWithAipSetFromDb(Context context, String issuePii) {
        ArticleAipIssueCountBean counts = new ArticleAipIssueCountBean();
        counts.setIssuePii(issuePii);
        int aip = 0;
        // All stored rows of the issue are loaded and counted in memory; an issue with no stored
        // rows gives 0 and 0.
        List<ArticleInfo> articles = query(context, BY_ISSUE, new String[]{String.valueOf(issuePii)}, null);
        for (ArticleInfo article : articles) {
            aip += article.wasAip() ? 1 : 0;
        }
        counts.setTotalArticleCount(articles.size());
        counts.setAipArticleCount(aip);
        return counts;
    }

    /** Deletes the content of the issue's downloaded (or partly downloaded) articles and resets the issue status. */
    public boolean deleteIssueDownloadedArticlesContent(Context context, String journalIssn, String issuePii) {
        // Only articles whose status is not 0 are passed on, which includes failed, queued and
        // downloading ones. The issue status is then set to 0 whatever the deletions return.
        boolean allDeleted = deleteAllAipDownloadedArticlesContent(context, query(context,
                BY_ISSUE + " AND " + ArticleTable.DOWNLOAD_STATUS + " != 0", new String[]{String.valueOf(issuePii)}, null));
        ContentValues values = new ContentValues();
        values.put(IssueTable.DOWNLOAD_STATUS, 0);
        context.getContentResolver().update(IssueTable.CONTENT_URI, values, IssueTable.ISSUE_PII + " = ?",
                new String[]{String.valueOf(issuePii)});
        return allDeleted;
    }

    private static List<MediaDetailsBean> queryMedia(Context context, String articleInfoId, String mediaType) {
        List<MediaDetailsBean> list = new ArrayList<>();
        // Matches on both article id and exact type; the download status is read from the media
        // row, not from the article.
        try (Cursor cursor = DatabaseQueries.query(context, ArticleMediaTable.CONTENT_URI,
                BY_ID + " AND " + ArticleMediaTable.MEDIA_TYPE + " = ?", new String[]{String.valueOf(articleInfoId), mediaType},
                ArticleMediaTable.MEDIA_TITLE)) {
            while (cursor.moveToNext()) {
                MediaDetailsBean media = new MediaDetailsBean();
                media.setArticleInfoId(articleInfoId);
                media.setMediaType(mediaType);
                media.setMediaTitle(DatabaseQueries.getString(cursor, ArticleMediaTable.MEDIA_TITLE));
                media.setFileName(DatabaseQueries.getString(cursor, ArticleMediaTable.FILE_NAME));
                media.setCaption(DatabaseQueries.getString(cursor, ArticleMediaTable.CAPTION));
                media.setFileSize(DatabaseQueries.getLong(cursor, ArticleMediaTable.FILE_SIZE));
                media.setDownloadStatus(DatabaseQueries.getInt(cursor, ArticleMediaTable.DOWNLOAD_STATUS));
                list.add(media);
            }
        }
        return list;
    }

    /** Stored articles matching the parameterised selection. */
    static List<ArticleInfo> query(Context context, String selection, String[] args, String sortOrder) {
        List<ArticleInfo> articles = new ArrayList<>();
        // Each row becomes a new ArticleInfo, and try-with-resources closes the cursor even if the
        // mapping throws.
        try (Cursor c = DatabaseQueries.query(context, ArticleTable.CONTENT_URI, selection, args, sortOrder)) {
            while (c.moveToNext()) {
                ArticleInfo article = new ArticleInfo(DatabaseQueries.getString(c, ArticleTable.ARTICLE_INFO_ID));
                article.setArticlePii(DatabaseQueries.getString(c, ArticleTable.ARTICLE_PII));
                article.setJournalIssn(DatabaseQueries.getString(c, ArticleTable.JOURNAL_ISSN));
                article.setJournalId(DatabaseQueries.getInt(c, ArticleTable.JOURNAL_ID));
                article.setIssuePii(DatabaseQueries.getString(c, ArticleTable.ISSUE_PII));
                article.setTitle(DatabaseQueries.getString(c, ArticleTable.TITLE));
                article.setAuthors(DatabaseQueries.getString(c, ArticleTable.AUTHORS));
                article.setArticleType(DatabaseQueries.getString(c, ArticleTable.ARTICLE_TYPE));
                article.setPages(DatabaseQueries.getString(c, ArticleTable.PAGES));
                article.setDoi(DatabaseQueries.getString(c, ArticleTable.DOI));
                article.setCitation(DatabaseQueries.getString(c, ArticleTable.CITATION));
                article.setCopyright(DatabaseQueries.getString(c, ArticleTable.COPYRIGHT));
                article.setArticleAbstract(DatabaseQueries.getString(c, ArticleTable.ARTICLE_ABSTRACT));
                article.setPdfFileName(DatabaseQueries.getString(c, ArticleTable.PDF_FILE_NAME));
                // Booleans are stored as integers, and only exactly 1 counts as true.
                article.setOpenAccess(DatabaseQueries.getInt(c, ArticleTable.OPEN_ACCESS) == 1);
                article.setWasAip(DatabaseQueries.getInt(c, ArticleTable.WAS_AIP) == 1);
                article.setFileSize(DatabaseQueries.getLong(c, ArticleTable.FILE_SIZE));
                article.setDateOfRelease(DatabaseQueries.getString(c, ArticleTable.DATE_OF_RELEASE));
                article.setSequence(DatabaseQueries.getInt(c, ArticleTable.SEQUENCE));
                article.setDownloadStatus(DatabaseQueries.getInt(c, ArticleTable.DOWNLOAD_STATUS));
                article.setArticleBookmarked(DatabaseQueries.getInt(c, ArticleTable.ARTICLE_BOOKMARKED) == 1);
                article.setNotesCount(DatabaseQueries.getInt(c, ArticleTable.NOTES_COUNT));
                // noteAdded is derived from the count rather than stored: 2 notes give true, 0
                // notes give false.
                article.setNoteAdded(article.getNotesCount() > 0);
                articles.add(article);
            }
        }
        return articles;
    }
}

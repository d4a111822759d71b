/*
 * Turns issue beans from the server into ContentValues rows and upserts them keyed by issue PII,
 * then reads issue rows back as IssueInfo objects for the screens. Both write paths share toValues
 * for the common columns, and both read paths share toIssueInfo, which also builds the display
 * label. The per-issue counts and size come from a second pass over the article table. A caller
 * first gets an IssueInfo from getAllIssuesData or getIssueDataFromDb, then passes it to
 * getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize to fill in those figures.
 */
package com.valronor.gmr.ajom.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.ajom.bean.model.IssueArticlesBean;
import com.valronor.gmr.ajom.bean.model.IssueBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.IssueTable;
import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Issues in the database: storing what the server sends and reading them back for the screens.
 */
public class IssueHelper {

    /**
     * Upserts a single issue as a one-element list keyed by ISSUE_PII. Unlike insertOrUpdateIssues
     * it writes no ARTICLE_COUNT, so the row gets only the toValues columns.
     */
    public void insertOrUpdateAnIssueForJournal(Context context, IssueArticlesBean issue, int journalId) {
        DatabaseQueries.upsert(context, IssueTable.CONTENT_URI, Collections.singletonList(toValues(journalId,
                issue.getIssuePii(), issue.getVolume(), issue.getIssue(), issue.getIssueTitle(), issue.getCoverDate(),
                issue.getCoverImage(), issue.getReleaseDate())), IssueTable.ISSUE_PII);
    }

    /** Stores the issues (the list is not kept); an issue's download status is left as it is. */
    public void insertOrUpdateIssues(Context context, int journalId, List<IssueBean> issues) {
        // Rows are collected first and written in one upsert call, so an empty list still reaches
        // DatabaseQueries.upsert, just with no rows.
        List<ContentValues> rows = new ArrayList<>(issues.size());
        for (IssueBean issue : issues) {
            ContentValues values = toValues(journalId, issue.getIssuePII(), issue.getVolume(), issue.getIssue(),
                    issue.getIssueTitle(), issue.getCoverDate(), issue.getCoverImage(), issue.getReleaseDate());
            // ARTICLE_COUNT is the only column added beyond toValues; DOWNLOAD_STATUS is never put
            // by either insert path.
            values.put(IssueTable.ARTICLE_COUNT, issue.getArticleCount());
            rows.add(values);
        }
        DatabaseQueries.upsert(context, IssueTable.CONTENT_URI, rows, IssueTable.ISSUE_PII);
    }

    /**
     * Shared by both insert paths, which both name ISSUE_PII as the upsert key. A null field is
     * put as a null value rather than skipped.
     */
    private static ContentValues toValues(int journalId, String issuePii, String volume, String issue, String issueTitle,
                                          String coverDate, String coverImage, String releaseDate) {
        ContentValues values = new ContentValues();
        values.put(IssueTable.ISSUE_PII, issuePii);
        values.put(IssueTable.JOURNAL_ID, journalId);
        values.put(IssueTable.VOLUME, volume);
        values.put(IssueTable.ISSUE, issue);
        values.put(IssueTable.ISSUE_TITLE, issueTitle);
        values.put(IssueTable.COVER_DATE, coverDate);
        values.put(IssueTable.COVER_IMAGE, coverImage);
        values.put(IssueTable.RELEASE_DATE, releaseDate);
        return values;
    }

    /** The journal's issues, newest first (journalAccessType does not filter them). */
    public List<IssueInfo> getAllIssuesData(Context context, String journalIssn, int journalId, String journalAccessType) {
        List<IssueInfo> issues = new ArrayList<>();
        // Filters on journal id alone, passed as a bound argument. Rows with the same release date
        // are ordered by cover date, also descending; the cursor is closed by try-with-resources
        // even if building an IssueInfo throws.
        try (Cursor cursor = DatabaseQueries.query(context, IssueTable.CONTENT_URI, IssueTable.JOURNAL_ID + " = ?",
                new String[]{String.valueOf(journalId)}, IssueTable.RELEASE_DATE + " DESC, " + IssueTable.COVER_DATE + " DESC")) {
            while (cursor.moveToNext()) {
                issues.add(toIssueInfo(cursor, journalIssn));
            }
        }
        return issues;
    }

    /** The stored issue; without a row, an IssueInfo holding just the given keys. */
    public IssueInfo getIssueDataFromDb(Context context, int journalId, String journalIssn, String issuePii) {
        // Looks the issue up by PII alone; journalId is not part of the query and only feeds the
        // fallback object.
        try (Cursor cursor = DatabaseQueries.query(context, IssueTable.CONTENT_URI, IssueTable.ISSUE_PII + " = ?",
                new String[]{String.valueOf(issuePii)}, null)) {
            if (cursor.moveToFirst()) {
                return toIssueInfo(cursor, journalIssn);
            }
        }
        // Reached only when no row matched and the cursor is already closed; label, cover image
        // and download status stay at IssueInfo's defaults.
        IssueInfo issueInfo = new IssueInfo();
        issueInfo.setJournalId(journalId);
        issueInfo.setJournalIssn(journalIssn);
        issueInfo.setIssuePii(issuePii);
        return issueInfo;
    }

    /**
     * Sets on issueInfo, from its stored articles: the downloaded (status 44) count and their size, the
     * bookmarked count and the notes; returns issueInfo.
     */
    public IssueInfo getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(Context context, IssueInfo issueInfo) {
        // Counters start at zero, so an issue with no stored articles gets zero counts and a size
        // of 0 bytes.
        int downloaded = 0;
        int bookmarks = 0;
        int notes = 0;
        long size = 0;
        try (Cursor cursor = DatabaseQueries.query(context, ArticleTable.CONTENT_URI, ArticleTable.ISSUE_PII + " = ?",
                new String[]{String.valueOf(issueInfo.getIssuePii())}, null)) {
            while (cursor.moveToNext()) {
                // Only rows with status 44 add to the downloaded count and the size; bookmarks and
                // notes below are counted for every article, whatever its status.
                if (DatabaseQueries.getInt(cursor, ArticleTable.DOWNLOAD_STATUS) == 44) {
                    downloaded++;
                    size += DatabaseQueries.getLong(cursor, ArticleTable.FILE_SIZE);
                }
                // A bookmark counts only when the flag is exactly 1. Notes add each article's
                // stored count, so articles with 2 and 3 notes give 5.
                bookmarks += DatabaseQueries.getInt(cursor, ArticleTable.ARTICLE_BOOKMARKED) == 1 ? 1 : 0;
                notes += DatabaseQueries.getInt(cursor, ArticleTable.NOTES_COUNT);
            }
        }
        issueInfo.setDownloadedArticlesCount(downloaded);
        issueInfo.setBookmarkCount(bookmarks);
        issueInfo.setNotesCount(notes);
        // byteCountToDisplaySize rounds down to whole units, so 1,572,864 bytes (1.5 MB) shows as
        // "1 MB".
        issueInfo.setDownloadedFileSize(FileUtils.byteCountToDisplaySize(size));
        return issueInfo;
    }

    /** The issue label is its title, else "Volume v, Issue i". */
    private static IssueInfo toIssueInfo(Cursor cursor, String journalIssn) {
        IssueInfo issueInfo = new IssueInfo();
        issueInfo.setJournalId(DatabaseQueries.getInt(cursor, IssueTable.JOURNAL_ID));
        // The ISSN is taken from the caller, not from the row.
        issueInfo.setJournalIssn(journalIssn);
        issueInfo.setIssuePii(DatabaseQueries.getString(cursor, IssueTable.ISSUE_PII));
        // A blank title (null, empty or spaces) falls back to the volume label, and a null volume
        // or issue becomes empty text: volume "12" with issue null gives "Volume 12, Issue ".
        issueInfo.setIssueVolume(StringUtils.defaultIfBlank(DatabaseQueries.getString(cursor, IssueTable.ISSUE_TITLE),
                "Volume " + StringUtils.defaultString(DatabaseQueries.getString(cursor, IssueTable.VOLUME))
                        + ", Issue " + StringUtils.defaultString(DatabaseQueries.getString(cursor, IssueTable.ISSUE))));
        issueInfo.setCoverImage(DatabaseQueries.getString(cursor, IssueTable.COVER_IMAGE));
        issueInfo.setDownloadStatus(DatabaseQueries.getInt(cursor, IssueTable.DOWNLOAD_STATUS));
        return issueInfo;
    }
}

/*
 * Keeps the user's search texts in their own table and reads them back newest first. Articles are
 * found with a LIKE query built on the fly: the text is escaped, matched against four columns, and
 * optionally limited to a journal or an issue. ArticleHelper.query runs that query and turns the
 * rows into results.
 */
package com.valronor.gmr.ajom.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleTable;
import com.valronor.gmr.ajom.database.JBSMContract.SearchHistoryTable;
import com.valronor.gmr.ajom.search.model.SearchHistoryModel;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history and article search in the database.
 */
public class SearchHelper {

    /** The searched texts, the latest first. */
    public List<SearchHistoryModel> getSearchHistoryFromDb(Context context) {
        List<SearchHistoryModel> history = new ArrayList<>();
        // Searches saved within the same millisecond fall back to rowid, so the later insert still
        // comes first.
        try (Cursor cursor = DatabaseQueries.query(context, SearchHistoryTable.CONTENT_URI, null, null,
                SearchHistoryTable.SEARCH_DATE + " DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                history.add(new SearchHistoryModel(DatabaseQueries.getString(cursor, SearchHistoryTable.SEARCH_TEXT)));
            }
        }
        return history;
    }

    public Boolean deleteSearchHistoryFromDb(Context context) {
        // The row count returned by delete is ignored; the method always returns true.
        context.getContentResolver().delete(SearchHistoryTable.CONTENT_URI, null, null);
        return true;
    }

    /** Stores the trimmed text with the current time (a text searched again moves to the top); blank text is not stored. */
    public void insertOrUpdateSearchTextInDb(Context context, String searchText) {
        if (StringUtils.isBlank(searchText)) {
            return;
        }
        ContentValues values = new ContentValues();
        // Trimming makes " heart " and "heart" the same text.
        values.put(SearchHistoryTable.SEARCH_TEXT, searchText.trim());
        values.put(SearchHistoryTable.SEARCH_DATE, System.currentTimeMillis());
        context.getContentResolver().insert(SearchHistoryTable.CONTENT_URI, values);
    }

    /**
     * Stored articles whose title, authors, DOI or abstract contain the text (case-insensitive), limited to
     * the journal when journalId is above 0 and to the issue when issuePii is not null.
     */
    public List<ArticleInfo> getSearchDataFromDb(Context context, String searchText, int journalId, String issuePii) {
        // Backslash is escaped first so the escapes added for % and _ are not doubled. "50%_a"
        // becomes "%50\%\_a%", and a null text becomes "%%", which matches any non-null value.
        String like = "%" + StringUtils.defaultString(searchText).trim()
                .replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder("(");
        for (String column : new String[]{ArticleTable.TITLE, ArticleTable.AUTHORS, ArticleTable.DOI, ArticleTable.ARTICLE_ABSTRACT}) {
            // The first column gets no " OR " because args is still empty, giving "(TITLE LIKE ?
            // ESCAPE '\' OR AUTHORS LIKE ? ...)" with one bound copy of the pattern per column.
            selection.append(args.isEmpty() ? "" : " OR ").append(column).append(" LIKE ? ESCAPE '\\'");
            args.add(like);
        }
        selection.append(')');
        // Filters are added after the parenthesis so AND applies to the whole OR group; bound
        // arguments stay in the same order as their placeholders.
        if (journalId > 0) {
            selection.append(" AND ").append(ArticleTable.JOURNAL_ID).append(" = ?");
            args.add(String.valueOf(journalId));
        }
        if (issuePii != null) {
            selection.append(" AND ").append(ArticleTable.ISSUE_PII).append(" = ?");
            args.add(issuePii);
        }
        return ArticleHelper.query(context, selection.toString(), args.toArray(new String[0]),
                ArticleTable.DATE_OF_RELEASE + " DESC, " + ArticleTable.TITLE);
    }
}

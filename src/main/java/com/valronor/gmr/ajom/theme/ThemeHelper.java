/*
 * Caches themes in memory. loadThemeData builds the app theme from the first app_theme row, then
 * one theme per journal row that starts from the app theme's colours and overrides the ones
 * stored. Lookups go through getAppThemeModel, which loads lazily on first use with the
 * application context. getThemeModel then picks the journal's theme by exact ISSN.
 */
package com.valronor.gmr.ajom.theme;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.gmr.ajom.app.JBSMApplication;
import com.valronor.gmr.ajom.database.JBSMContract.JournalThemesTable;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that keeps the app theme and each journal's theme, read from the app_theme and journal_themes tables.
 * A journal without a theme, a blank ISSN and a colour that is not stored fall back to the app theme, whose own
 * fallback is ThemeModel's default colours.
 */
public class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();

    /**
     * ConcurrentHashMap lets lookups read while a reload rewrites it; keys are ISSNs exactly as
     * stored.
     */
    private final Map<String, ThemeModel> mJournalThemes = new ConcurrentHashMap<>();
    /**
     * volatile, so a theme assigned on one thread is seen by the others; null means nothing has
     * been loaded yet.
     */
    private volatile ThemeModel mAppTheme;

    private ThemeHelper() {
    }

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads (again) the themes from the database; the first theme lookup does this by itself.
     */
    public synchronized void loadThemeData(Context context) {
        ThemeModel appTheme = new ThemeModel();
        try (Cursor cursor = query(context, JournalThemesTable.APP_THEME_CONTENT_URI)) {
            if (cursor != null && cursor.moveToFirst()) {
                fill(cursor, appTheme);
            }
        }
        // Cleared before refilling, so journals removed from the table do not survive a reload.
        mJournalThemes.clear();
        try (Cursor cursor = query(context, JournalThemesTable.CONTENT_URI)) {
            while (cursor != null && cursor.moveToNext()) {
                ThemeModel journalTheme = new ThemeModel();
                // Copying the app colours first means a journal row with a null colour inherits
                // the app's colour, not ThemeModel's default.
                journalTheme.setColorPrimary(appTheme.getColorPrimary());
                journalTheme.setColorSecondary(appTheme.getColorSecondary());
                journalTheme.setColorAccent(appTheme.getColorAccent());
                fill(cursor, journalTheme);
                // Rows without an ISSN are skipped, and for a repeated ISSN the last row read
                // wins.
                if (StringUtils.isNotBlank(journalTheme.getJournalIssn())) {
                    mJournalThemes.put(journalTheme.getJournalIssn(), journalTheme);
                }
            }
        }
        mAppTheme = appTheme;
    }

    public ThemeModel getAppThemeModel() {
        // loadThemeData is synchronized, so concurrent first callers load one after another and
        // each ends with a loaded theme.
        if (mAppTheme == null) {
            loadThemeData(JBSMApplication.getContext());
        }
        return mAppTheme;
    }

    public ThemeModel getThemeModel(String journalIssn) {
        ThemeModel appTheme = getAppThemeModel();
        ThemeModel journalTheme = StringUtils.isBlank(journalIssn) ? null : mJournalThemes.get(journalIssn);
        return journalTheme != null ? journalTheme : appTheme;
    }

    private static Cursor query(Context context, Uri uri) {
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    private static void fill(Cursor cursor, ThemeModel theme) {
        theme.setJournalIssn(value(cursor, JournalThemesTable.JOURNAL_ISSN, theme.getJournalIssn()));
        theme.setColorPrimary(value(cursor, JournalThemesTable.COLOR_PRIMARY, theme.getColorPrimary()));
        theme.setColorSecondary(value(cursor, JournalThemesTable.COLOR_SECONDARY, theme.getColorSecondary()));
        theme.setColorAccent(value(cursor, JournalThemesTable.COLOR_ACCENT, theme.getColorAccent()));
    }

    private static String value(Cursor cursor, String column, String fallback) {
        int index = cursor.getColumnIndex(column);
        // A column the cursor lacks (index -1) or a null value yields the fallback, which is the
        // theme's current value.
        return index < 0 || cursor.isNull(index) ? fallback : cursor.getString(index);
    }
}

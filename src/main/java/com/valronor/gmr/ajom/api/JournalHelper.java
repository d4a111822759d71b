/*
 * Flattens each server journal into rows for four tables (journals, themes, push segments, push
 * sections) and writes every table with one upsert call, each keyed by ISSN and, for segments and
 * sections, by their own id too. The read side rebuilds a JournalBean from a journal row only, and
 * the id, title, splash and multi-journal lookups are built on that row or on the row count. Theme
 * and push data are written here but read elsewhere, so nothing in this class joins them back.
 */
package com.valronor.gmr.ajom.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.bean.model.PushSectionBean;
import com.valronor.gmr.ajom.bean.model.PushSegmentBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.JournalThemesTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.database.JBSMContract.PushSectionTable;
import com.valronor.gmr.ajom.database.JBSMContract.PushSegmentTable;
import com.valronor.gmr.ajom.multijournal.model.JournalSplashModel;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Journals in the database: storing what the server sends and reading them back.
 */
public class JournalHelper {

    /**
     * Stores each journal (by ISSN) with its theme colours and its push segments and sections; a section
     * already stored keeps the user's enabled choice, a new one starts enabled.
     */
    public void insertOrUpdateJournals(Context context, List<JournalBean> journals) {
        // One list per table lets each table get a single upsert, however many journals arrive.
        List<ContentValues> journalRows = new ArrayList<>();
        List<ContentValues> themeRows = new ArrayList<>();
        List<ContentValues> segmentRows = new ArrayList<>();
        List<ContentValues> sectionRows = new ArrayList<>();
        for (JournalBean journal : journals) {
            ContentValues values = new ContentValues();
            // The id column is put only when positive, so a row built from a journal with id 0 or
            // less carries no JOURNAL_ID at all.
            if (journal.getJournalId() > 0) {
                values.put(JournalsTable.JOURNAL_ID, journal.getJournalId());
            }
            values.put(JournalsTable.JOURNAL_ISSN, journal.getJournalIssn());
            values.put(JournalsTable.JOURNAL_TITLE, journal.getJournalTitle());
            values.put(JournalsTable.JOURNAL_ACCESS_TYPE, journal.getJournalAccessType());
            values.put(JournalsTable.COVER_IMAGE, journal.getCoverImage());
            // The boolean is put as a boolean; getJournalDataFromDb reads it back as an int and
            // treats 1 as true.
            values.put(JournalsTable.OPEN_ACCESS, journal.isOpenAccess());
            values.put(JournalsTable.LAST_MODIFIED, journal.getLastModified());
            journalRows.add(values);

            ThemeModel theme = journal.getTheme();
            // A journal without a theme adds no theme row, so its stored theme row is not touched
            // by this call.
            if (theme != null) {
                ContentValues themeValues = new ContentValues();
                themeValues.put(JournalThemesTable.JOURNAL_ISSN, journal.getJournalIssn());
                themeValues.put(JournalThemesTable.COLOR_PRIMARY, theme.getColorPrimary());
                themeValues.put(JournalThemesTable.COLOR_SECONDARY, theme.getColorSecondary());
                themeValues.put(JournalThemesTable.COLOR_ACCENT, theme.getColorAccent());
                themeRows.add(themeValues);
            }
            // Skipping here leaves that journal's segments and sections as stored; the journal row
            // and theme row are already queued above.
            if (journal.getPushSegments() == null) {
                continue;
            }
            for (PushSegmentBean segment : journal.getPushSegments()) {
                ContentValues segmentValues = new ContentValues();
                segmentValues.put(PushSegmentTable.SEGMENT_ID, segment.getSegmentId());
                segmentValues.put(PushSegmentTable.JOURNAL_ISSN, journal.getJournalIssn());
                segmentValues.put(PushSegmentTable.SEGMENT_NAME, segment.getSegmentName());
                segmentRows.add(segmentValues);
                // Each section row also carries its segment id, which is what
                // getSegmentAndSectionData later filters on.
                for (PushSectionBean section : segment.getSections()) {
                    ContentValues sectionValues = new ContentValues();
                    sectionValues.put(PushSectionTable.SECTION_ID, section.getSectionId());
                    sectionValues.put(PushSectionTable.JOURNAL_ISSN, journal.getJournalIssn());
                    sectionValues.put(PushSectionTable.SEGMENT_ID, segment.getSegmentId());
                    sectionValues.put(PushSectionTable.SECTION_NAME, section.getSectionName());
                    sectionRows.add(sectionValues);
                }
            }
        }
        // Journals are written first, then themes, segments and sections. Segments match existing
        // rows on ISSN plus segment id, and sections on ISSN plus section id, so the same id under
        // two journals gives two rows.
        DatabaseQueries.upsert(context, JournalsTable.CONTENT_URI, journalRows, JournalsTable.JOURNAL_ISSN);
        DatabaseQueries.upsert(context, JournalThemesTable.CONTENT_URI, themeRows, JournalThemesTable.JOURNAL_ISSN);
        DatabaseQueries.upsert(context, PushSegmentTable.CONTENT_URI, segmentRows,
                PushSegmentTable.JOURNAL_ISSN, PushSegmentTable.SEGMENT_ID);
        DatabaseQueries.upsert(context, PushSectionTable.CONTENT_URI, sectionRows,
                PushSectionTable.JOURNAL_ISSN, PushSectionTable.SECTION_ID);
    }

    /**
     * True only with two or more journal rows; zero or one gives false.
     */
    public boolean isMultiJournalApp(Context context) {
        try (Cursor cursor = DatabaseQueries.query(context, JournalsTable.CONTENT_URI, null, null, null)) {
            return cursor.getCount() > 1;
        }
    }

    /** The journal's title, or null when the journal is not stored. */
    public String getJournalNameFromIssn(Context context, String issn) {
        // Reads the full journal row just for its title.
        JournalBean journal = getJournalDataFromDb(context, issn);
        return journal == null ? null : journal.getJournalTitle();
    }

    /** The number of stored journals and the ISSN of the first one (by id), null when there is none. */
    public JournalSplashModel getJournalSplashModel(Context context) {
        // Sorting by JOURNAL_ID makes the first row the lowest id, so with ids 3 and 7 the splash
        // gets the ISSN of journal 3.
        try (Cursor cursor = DatabaseQueries.query(context, JournalsTable.CONTENT_URI, null, null,
                JournalsTable.JOURNAL_ID)) {
            String issn = cursor.moveToFirst() ? DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_ISSN) : null;
            // The count covers every journal row, not only the one whose ISSN is taken.
            return new JournalSplashModel(cursor.getCount(), issn);
        }
    }

    /** The stored journal (without theme and push segments), or null. */
    public JournalBean getJournalDataFromDb(Context context, String issn) {
        // String.valueOf turns a null ISSN into the text "null" rather than failing the query.
        try (Cursor cursor = DatabaseQueries.query(context, JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ISSN + " = ?",
                new String[]{String.valueOf(issn)}, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JournalBean journal = new JournalBean();
            journal.setJournalId(DatabaseQueries.getInt(cursor, JournalsTable.JOURNAL_ID));
            journal.setJournalIssn(DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_ISSN));
            journal.setJournalTitle(DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_TITLE));
            journal.setJournalAccessType(DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_ACCESS_TYPE));
            journal.setCoverImage(DatabaseQueries.getString(cursor, JournalsTable.COVER_IMAGE));
            // The stored value is read back as an int; only exactly 1 means open access.
            journal.setOpenAccess(DatabaseQueries.getInt(cursor, JournalsTable.OPEN_ACCESS) == 1);
            journal.setLastModified(DatabaseQueries.getString(cursor, JournalsTable.LAST_MODIFIED));
            return journal;
        }
    }

    /** The journal's id, 0 when the journal is not stored. */
    public int getJournalId(Context context, String issn) {
        // The caller cannot tell a missing journal apart from a stored id of 0.
        JournalBean journal = getJournalDataFromDb(context, issn);
        return journal == null ? 0 : journal.getJournalId();
    }
}

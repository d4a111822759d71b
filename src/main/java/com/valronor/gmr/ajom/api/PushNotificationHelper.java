/*
 * Reads a journal's push segments and their sections into beans, lists every section with its
 * journal's title for the preferences screen, and turns edited sections back into update
 * operations. Those operations are then applied as a batch, and the enabled section ids are sent
 * to the push service as tags. ENABLED is stored as 1 or 0, and every read treats only 1 as
 * enabled.
 */
package com.valronor.gmr.ajom.api;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.gmr.ajom.api.pushnotification.PushNotificationServiceFactory;
import com.valronor.gmr.ajom.bean.model.PushSectionBean;
import com.valronor.gmr.ajom.bean.model.PushSegmentBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.database.JBSMContract.PushSectionTable;
import com.valronor.gmr.ajom.database.JBSMContract.PushSegmentTable;
import com.valronor.gmr.ajom.pushnotification.model.PushNotificationSectionModel;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push-notification segments and sections of the journals in the database.
 */
public final class PushNotificationHelper {

    private PushNotificationHelper() {
    }

    /** The journal's segments, each with its sections. */
    public static List<PushSegmentBean> getSegmentAndSectionData(Context context, String journalIssn) {
        // Segments are read fully and their cursor closed before any section query starts, so two
        // cursors are never open at once.
        List<PushSegmentBean> segments = new ArrayList<>();
        // String.valueOf turns a null ISSN into the text "null"; args[0] is reused below so the
        // section queries bind the same value.
        String[] args = {String.valueOf(journalIssn)};
        // Segments come back sorted by name, and the result keeps that order.
        try (Cursor cursor = DatabaseQueries.query(context, PushSegmentTable.CONTENT_URI, PushSegmentTable.JOURNAL_ISSN + " = ?",
                args, PushSegmentTable.SEGMENT_NAME)) {
            while (cursor.moveToNext()) {
                PushSegmentBean segment = new PushSegmentBean();
                segment.setSegmentId(DatabaseQueries.getString(cursor, PushSegmentTable.SEGMENT_ID));
                segment.setSegmentName(DatabaseQueries.getString(cursor, PushSegmentTable.SEGMENT_NAME));
                segment.setJournalIssn(journalIssn);
                segments.add(segment);
            }
        }
        // One section query per segment, filtered by both ISSN and segment id, with sections
        // sorted by name inside each segment.
        for (PushSegmentBean segment : segments) {
            try (Cursor cursor = DatabaseQueries.query(context, PushSectionTable.CONTENT_URI, PushSectionTable.JOURNAL_ISSN
                    + " = ? AND " + PushSectionTable.SEGMENT_ID + " = ?", new String[]{args[0], segment.getSegmentId()},
                    PushSectionTable.SECTION_NAME)) {
                while (cursor.moveToNext()) {
                    PushSectionBean section = new PushSectionBean();
                    section.setSectionId(DatabaseQueries.getString(cursor, PushSectionTable.SECTION_ID));
                    section.setSectionName(DatabaseQueries.getString(cursor, PushSectionTable.SECTION_NAME));
                    section.setSegmentId(segment.getSegmentId());
                    // Each section's segment id is copied from the segment bean, not read from the
                    // row.
                    section.setEnabled(DatabaseQueries.getInt(cursor, PushSectionTable.ENABLED) == 1);
                    segment.getSections().add(section);
                }
            }
        }
        return segments;
    }

    /** Every stored section with its journal's ISSN and title, by journal. */
    public static List<PushNotificationSectionModel> getJournalsWithPushNotificationsPreferencesData(Context context) {
        // Titles are loaded into a map first so each section needs no extra journal query.
        Map<String, String> journalNames = new HashMap<>();
        try (Cursor cursor = DatabaseQueries.query(context, JournalsTable.CONTENT_URI, null, null, null)) {
            while (cursor.moveToNext()) {
                journalNames.put(DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_ISSN),
                        DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_TITLE));
            }
        }
        List<PushNotificationSectionModel> sections = new ArrayList<>();
        // Sorted by ISSN, then by section name, so a journal's sections stay together.
        try (Cursor cursor = DatabaseQueries.query(context, PushSectionTable.CONTENT_URI, null, null,
                PushSectionTable.JOURNAL_ISSN + ", " + PushSectionTable.SECTION_NAME)) {
            while (cursor.moveToNext()) {
                String issn = DatabaseQueries.getString(cursor, PushSectionTable.JOURNAL_ISSN);
                // A section whose ISSN has no journal row gets a null title, since HashMap.get
                // returns null.
                sections.add(new PushNotificationSectionModel(issn, journalNames.get(issn),
                        DatabaseQueries.getString(cursor, PushSectionTable.SECTION_ID),
                        DatabaseQueries.getString(cursor, PushSectionTable.SECTION_NAME),
                        DatabaseQueries.getInt(cursor, PushSectionTable.ENABLED) == 1));
            }
        }
        return sections;
    }

    /** One update per section setting its enabled flag (by section id). */
    public static ArrayList<ContentProviderOperation> generateContentProviderOperationsFromSectionList(List<PushSectionBean> sections) {
        // The operations are only built here; nothing is written until they are passed to
        // insertOrUpdatePushSegments.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(sections.size());
        for (PushSectionBean section : sections) {
            // Each update matches on section id alone, so rows with that id under any journal get
            // the same flag; a null id is bound as the text "null".
            operations.add(ContentProviderOperation.newUpdate(PushSectionTable.CONTENT_URI)
                    .withValue(PushSectionTable.ENABLED, section.isEnabled() ? 1 : 0)
                    .withSelection(PushSectionTable.SECTION_ID + " = ?", new String[]{String.valueOf(section.getSectionId())})
                    .build());
        }
        return operations;
    }

    /** Applies the operations in one transaction. */
    public static ContentProviderResult[] insertOrUpdatePushSegments(Context context, ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        // Any failure comes back as the checked RemoteException or OperationApplicationException
        // for the caller to handle.
        return DatabaseQueries.applyBatch(context, operations);
    }

    /** Sends the enabled section ids as the device's segmentation tags, {"tags":[...]}; emits whether they were taken. */
    public static Single<Boolean> sendTags(Context context, List<String> enabledSectionIds) {
        // JSON is built inside fromCallable, so a serialization error arrives as an error of the
        // Single instead of being thrown here. Ids ["a","b"] give {"tags":["a","b"]}, and the
        // service is handed the application context rather than the given one.
        return Single.fromCallable(() -> new ObjectMapper().writeValueAsString(Collections.singletonMap("tags", enabledSectionIds)))
                .flatMap(json -> PushNotificationServiceFactory.getTagsService().process(context.getApplicationContext(), json));
    }
}

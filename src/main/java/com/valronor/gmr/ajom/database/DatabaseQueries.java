/*
 * Wraps content-resolver access to the app's provider: date and config reads, announcement and
 * config writes, and generic helpers. Writes are collected as ContentProviderOperation lists and
 * sent through applyBatch under the contract's authority; performRelevantDbOperations logs
 * failures instead of throwing. upsert runs an update batch first, then feeds the rows no update
 * matched into a second insert batch. The cursor getters return null or 0 for absent columns,
 * which pairs with query's empty cursor in place of null.
 */
package com.valronor.gmr.ajom.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.gmr.ajom.app.AppAdsConfigModel;
import com.valronor.gmr.ajom.bean.LastServiceDate;
import com.valronor.gmr.ajom.bean.model.AnnouncementBean;
import com.valronor.gmr.ajom.database.JBSMContract.AnnouncementsTable;
import com.valronor.gmr.ajom.database.JBSMContract.ConfigTable;
import com.valronor.gmr.ajom.database.JBSMContract.DatesTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database reads and writes through the content provider, and the small cursor and batch helpers the
 * other helpers share.
 */
public final class DatabaseQueries {

    private static final String TAG = DatabaseQueries.class.getSimpleName();

    private DatabaseQueries() {
    }

    /**
     * Copies every announcement field, null ones included as SQL NULL; the id put here is what the
     * delete branch of handleAnnouncementContentOperations reads back as its selection argument.
     */
    public static ContentValues getContentValuesForAnnouncement(AnnouncementBean announcement) {
        ContentValues values = new ContentValues();
        values.put(AnnouncementsTable.ANNOUNCEMENT_ID, announcement.getAnnouncementId());
        values.put(AnnouncementsTable.TITLE, announcement.getTitle());
        values.put(AnnouncementsTable.MESSAGE, announcement.getMessage());
        values.put(AnnouncementsTable.URL, announcement.getUrl());
        values.put(AnnouncementsTable.START_DATE, announcement.getStartDate());
        values.put(AnnouncementsTable.END_DATE, announcement.getEndDate());
        values.put(AnnouncementsTable.ANNOUNCEMENT_DATE, announcement.getAnnouncementDate());
        return values;
    }

    /**
     * A deleted announcement removes its row; any other is inserted (an existing row is kept).
     */
    public static ContentProviderOperation.Builder handleAnnouncementContentOperations(boolean isDeleted, ContentValues values) {
        // Only the id taken from values matters for a delete; the other columns are ignored.
        if (isDeleted) {
            return ContentProviderOperation.newDelete(AnnouncementsTable.CONTENT_URI)
                    .withSelection(AnnouncementsTable.ANNOUNCEMENT_ID + " = ?",
                            new String[]{values.getAsString(AnnouncementsTable.ANNOUNCEMENT_ID)});
        }
        // Returns a builder, so the caller still calls build() before adding it to a batch.
        return ContentProviderOperation.newInsert(AnnouncementsTable.CONTENT_URI).withValues(values);
    }

    /**
     * Applies the operations in one transaction; a failure is logged and applies none of them.
     */
    public static void performRelevantDbOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        // RuntimeException is caught too, so no provider failure reaches the caller, who cannot
        // tell success from failure.
        try {
            applyBatch(context, operations);
        } catch (RemoteException | OperationApplicationException | RuntimeException e) {
            Log.e(TAG, "Batch of " + operations.size() + " operations failed", e);
        }
    }

    public static ContentProviderResult[] applyBatch(Context context, ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        // Every operation's URI must belong to the provider under AUTHORITY; the results array has
        // one entry per operation in the same order, which upsert relies on.
        return context.getContentResolver().applyBatch(JBSMContract.AUTHORITY, operations);
    }

    /**
     * The journal's stored date for the service type, or null when there is none.
     */
    public static String getLastServiceCallDate(Context context, LastServiceDate lastServiceDate) {
        // The date type picks which dates column to read, so one query shape serves every date
        // column.
        String column = lastServiceDate.getType().getColumnName();
        try (Cursor cursor = context.getContentResolver().query(DatesTable.CONTENT_URI, new String[]{column},
                DatesTable.JOURNAL_ID + " = ?", new String[]{String.valueOf(lastServiceDate.getJournalId())}, null)) {
            // Reads only the first row; a null cursor, no matching row or a NULL column all give
            // null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Stores the date columns in values for values' journal_id, keeping the journal's other dates.
     */
    public static void insertOrUpdateLastServiceCallDateData(Context context, ContentValues values) {
        // A values set without journal_id is dropped by upsert's key filter, and nothing is
        // written.
        upsert(context, DatesTable.CONTENT_URI, Collections.singletonList(values), DatesTable.JOURNAL_ID);
    }

    /**
     * The ad units from the config table; unset units are null.
     */
    public static AppAdsConfigModel getAppAdsConfigModelList(Context context) {
        Map<String, String> config = new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(ConfigTable.CONTENT_URI,
                new String[]{ConfigTable.CONFIG_KEY, ConfigTable.CONFIG_VALUE}, null, null, null)) {
            // Loads every config row into the map, not only ad-unit keys; the null-cursor check
            // leaves the map empty instead of throwing.
            while (cursor != null && cursor.moveToNext()) {
                config.put(cursor.getString(0), cursor.getString(1));
            }
        }
        // Jackson matches map keys to the model's property names; with an empty map every property
        // keeps its default.
        return new ObjectMapper().convertValue(config, AppAdsConfigModel.class);
    }

    /**
     * Stores each ad unit of the model as a config row named after its property.
     */
    public static void insertOrUpdateAppAdsConfig(Context context, AppAdsConfigModel adsConfig) {
        // Turns the model into property-name-to-value pairs, the same names
        // getAppAdsConfigModelList reads back as config keys.
        Map<?, ?> properties = new ObjectMapper().convertValue(adsConfig, Map.class);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Map.Entry<?, ?> property : properties.entrySet()) {
            // One insert per property, all sent in one batch through performRelevantDbOperations,
            // so errors are only logged.
            operations.add(ContentProviderOperation.newInsert(ConfigTable.CONTENT_URI)
                    .withValue(ConfigTable.CONFIG_KEY, String.valueOf(property.getKey()))
                    .withValue(ConfigTable.CONFIG_VALUE, property.getValue()).build());
        }
        performRelevantDbOperations(context, operations);
    }

    /**
     * Each journal with its latest issue (by release date), by journal title.
     */
    public static String getQueryForJournalIssueJoin() {
        // The correlated subquery picks one issue per journal, the one with the greatest
        // release_date, and the LEFT JOIN keeps journals with no issues, their issue columns NULL.
        // release_date is TEXT, so ordering is by string comparison and the stored format must
        // sort that way. The issue's cover_image is renamed issue_cover_image so it does not clash
        // with the journal's column from j.*.
        return "SELECT j.*, i.issue_pii, i.volume, i.issue, i.issue_title, i.cover_image AS issue_cover_image,"
                + " i.release_date FROM journal j LEFT JOIN issue i ON i.issue_pii = (SELECT issue_pii FROM issue"
                + " WHERE journal_id = j.journal_id ORDER BY release_date DESC LIMIT 1) ORDER BY j.journal_title";
    }

    /**
     * Updates each row matched by its key columns with its values, and inserts the rows that matched none, so
     * columns not in the values (local state such as download status) survive. Both steps are one batch each.
     * Rows with a null key value are skipped.
     */
    public static void upsert(Context context, Uri uri, List<ContentValues> allRows, String... keyColumns) {
        List<ContentValues> rows = new ArrayList<>(allRows.size());
        for (ContentValues row : allRows) {
            // A row is kept only if every key column is non-null; with keys journal_issn and
            // article_info_id, for example, a row lacking article_info_id is dropped.
            boolean keyed = true;
            for (String key : keyColumns) {
                keyed &= row.get(key) != null;
            }
            if (keyed) {
                rows.add(row);
            }
        }
        // With nothing keyed, neither batch is sent.
        if (rows.isEmpty()) {
            return;
        }
        StringBuilder selection = new StringBuilder();
        for (String key : keyColumns) {
            // Joins the keys into, for example, "journal_issn = ? AND article_info_id = ?"; the
            // same selection text serves every row.
            selection.append(selection.length() == 0 ? "" : " AND ").append(key).append(" = ?");
        }
        ArrayList<ContentProviderOperation> updates = new ArrayList<>(rows.size());
        for (ContentValues row : rows) {
            String[] args = new String[keyColumns.length];
            for (int i = 0; i < keyColumns.length; i++) {
                // Arguments follow keyColumns order, and getAsString turns numeric keys into text,
                // e.g. journal_id 42 into "42".
                args[i] = row.getAsString(keyColumns[i]);
            }
            // The update writes every column in the row, the key columns included with their own
            // values.
            updates.add(ContentProviderOperation.newUpdate(uri).withValues(row)
                    .withSelection(selection.toString(), args).build());
        }
        try {
            ContentProviderResult[] results = applyBatch(context, updates);
            ArrayList<ContentProviderOperation> inserts = new ArrayList<>();
            // results[i] belongs to rows.get(i) because the update batch was built in rows order.
            for (int i = 0; i < results.length; i++) {
                // A zero or missing count means no row matched; for three rows with counts 1, 0,
                // 1, only the second is inserted.
                if (results[i].count == null || results[i].count == 0) {
                    inserts.add(ContentProviderOperation.newInsert(uri).withValues(rows.get(i)).build());
                }
            }
            if (!inserts.isEmpty()) {
                // This is a separate batch: if it fails, the updates already applied stay and the
                // error is only logged.
                applyBatch(context, inserts);
            }
        } catch (RemoteException | OperationApplicationException | RuntimeException e) {
            Log.e(TAG, "Upsert into " + uri + " failed", e);
        }
    }

    /**
     * Query with a parameterised selection; the cursor is never null (an empty one instead).
     */
    public static Cursor query(Context context, Uri uri, String selection, String[] args, String sortOrder) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, args, sortOrder);
        // The fallback has no columns and no rows, so moveToFirst is false and the getters below
        // give null or 0.
        return cursor != null ? cursor : new MatrixCursor(new String[0]);
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column absent from the cursor and a stored NULL both give null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Absent, NULL and a stored 0 all read as 0, so callers cannot tell them apart; getLong
        // keeps the same rule for 64-bit values.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /**
     * "col IN (?, ?, ...)" for count values.
     */
    public static String in(String column, int count) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            // A count of 3 gives "col IN (?, ?, ?)" and a count of 0 gives "col IN ()"; the caller
            // passes exactly count arguments.
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.append(')').toString();
    }
}

/*
 * Exposes the app's SQLite tables through an Android ContentProvider: each single-segment path
 * under one authority maps to an integer code, and each code maps to a table or to a raw SQL
 * statement. Insert, update and delete look up the code, act on the named table through a database
 * taken from DBHelper, notify observers of the request URI, and log a stack trace when the call
 * took more than a second. Query does the same for plain tables. For several join, search and
 * count codes, it instead runs the caller's selection string as a complete SQL statement and ties
 * the cursor to a related table's URI. applyBatch wraps a list of operations in one transaction so
 * they commit or roll back together. The helper is set in onCreate, which the framework runs
 * before any of these methods.
 */
package com.valronor.gmr.ajom.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Every data method repeats the same code-to-table switch. Adding a table therefore means
 * registering its path in the static block and adding a case to each of insert, query, update and
 * delete that should support it. A code missing from a method's switch falls to that method's
 * default branch.
 */
public class JBSMContentProvider extends ContentProvider {
    /**
     * Shared by all instances. NO_MATCH makes match return -1 for any URI whose authority or path
     * is not registered, and no switch below has a case for -1, so such a URI always reaches the
     * default branch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set once in onCreate and dereferenced at the start of every data method, so none of them may
     * run before onCreate has completed.
     */
    private DBHelper mDbHelper;

    static {
        // Each path is one literal segment with no wildcard, so a URI with an id appended, such as
        // the ones insert returns, matches no entry. The numbers are arbitrary; only their
        // agreement with the case labels in the methods below matters.
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "journal", 10);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "article", 20);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "issue", 30);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "journal_link", 40);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "config", 50);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "society_link", 60);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "section", 70);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "article_media_type", 80);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "author", 90);
        // Codes 100 and 110 name joins rather than tables. Only query has cases for them, and for
        // 110 the selection argument carries the whole SQL statement.
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "JournalJoinIssuesTbl", 100);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "ArticleJoinIssuesTbl", 110);
        // This path is used literally as the match key for code 120, so a caller's URI path must
        // equal it exactly. Query then runs the caller's own SQL for this code, not this text.
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", 120);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "article_date", 130);
        // Codes 140 and 150 have no case in any method. Insert, update and delete throw
        // IllegalArgumentException for them, and query returns null.
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "aip_date", 150);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "issue_date", 140);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "aim_and_scope", 160);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "editors_and_board", 170);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "file_size", 180);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "article_search_info", 210);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "article_search_id", 220);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "article_count_media", 230);
        // This path is registered under both 309 and 310. Query handles the two codes in one
        // shared case, so either gives the same result, and neither has a case in insert, update
        // or delete.
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "ArticleJoinJournalTbl", 309);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "ArticleJoinJournalTbl", 310);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "new_aip_table", 240);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "highlight_object", 260);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "announcements", 270);
        // Codes 271 and 272 appear only in query, where both run the selection as raw SQL.
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "notes_additional_info", 271);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "access_controller", 272);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "license", 280);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "ArticleJoinFileSizeTbl", 290);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "AuthenticationTbl", 281);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "top_articles", 300);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "dates", 301);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "open_access", 302);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "feed_central_app", 303);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "feed_entries", 304);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "feed_central_journal", 305);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "journal_themes", 306);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "app_theme", 307);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "search_history", 308);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "users", 311);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "journal_user", 312);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "sequential_download", 313);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "parallel_download", 314);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "push_segment", 315);
        sURIMatcher.addURI("com.valronor.gmr.ajom.database.provider", "push_section", 316);
    }

    /**
     * Threshold in milliseconds for the slow-call logging in insert, update and delete. A call is
     * logged only when it took strictly longer: 1200 ms is logged, exactly 1000 ms is not.
     */
    private static final long LONG_TIME = 1000;

    /**
     * The framework creates providers through this public no-argument constructor; all setup
     * happens in onCreate instead.
     */
    public JBSMContentProvider() {
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // An empty list yields an empty result array and a transaction that commits with no
        // changes.
        int count = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[count];
        // beginTransaction starts an exclusive transaction, so other threads that want this
        // database wait until endTransaction.
        db.beginTransaction();
        try {
            for (int i = 0; i < count; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only when every operation returned normally. If any apply throws, including
            // the IllegalArgumentException for an unknown URI, this line is skipped,
            // endTransaction rolls back all earlier operations of the batch, and the exception
            // propagates to the caller.
            db.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is always closed, even on failure. Each insert,
            // update or delete has already sent its change notification while the transaction was
            // still open.
            db.endTransaction();
        }

        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // An unregistered URI yields -1, which reaches default and throws before anything is
        // deleted; the writable database has already been obtained at that point.
        int uriType = sURIMatcher.match(uri);
        String tableName;
        switch (uriType) {
            case 10: {
                tableName = "journal";
                break;
            }
            case 20: {
                tableName = "article";
                break;
            }
            case 30: {
                tableName = "issue";
                break;
            }
            case 40: {
                tableName = "journal_link";
                break;
            }
            case 50: {
                tableName = "config";
                break;
            }
            case 60: {
                tableName = "society_link";
                break;
            }
            case 70: {
                tableName = "section";
                break;
            }
            case 80: {
                tableName = "article_media_type";
                break;
            }
            case 90: {
                tableName = "author";
                break;
            }
            case 160: {
                tableName = "aim_and_scope";
                break;
            }
            case 170: {
                tableName = "editors_and_board";
                break;
            }
            case 130: {
                tableName = "article_date";
                break;
            }
            case 180: {
                tableName = "file_size";
                break;
            }
            case 240: {
                tableName = "new_aip_table";
                break;
            }
            case 260: {
                tableName = "highlight_object";
                break;
            }
            case 270: {
                tableName = "announcements";
                break;
            }
            case 280: {
                tableName = "license";
                break;
            }
            case 281: {
                tableName = "AuthenticationTbl";
                break;
            }
            case 300: {
                tableName = "top_articles";
                break;
            }
            case 301: {
                tableName = "dates";
                break;
            }
            case 302: {
                tableName = "open_access";
                break;
            }
            case 303:  {
                tableName = "feed_central_app";
                break;
            }
            case 304:  {
                tableName = "feed_entries";
                break;
            }
            case 305:  {
                tableName = "feed_central_journal";
                break;
            }
            case 306:  {
                tableName = "journal_themes";
                break;
            }
            case 307:  {
                tableName = "app_theme";
                break;
            }
            case 308:  {
                tableName = "search_history";
                break;
            }
            case 311: {
                tableName = "users";
                break;
            }
            case 312: {
                tableName = "journal_user";
                break;
            }
            case 313: {
                tableName = "sequential_download";
                break;
            }
            case 314: {
                tableName = "parallel_download";
                break;
            }
            case 315: {
                tableName = "push_segment";
                break;
            }
            case 316: {
                tableName = "push_section";
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }

        }
        // For example, a selection "x=?" with args {"7"} removes the rows whose x is 7 and returns
        // how many there were, which may be 0.
        int affectedRows = db.delete(tableName, selection, selectionArgs);
        // Observers of the request URI are notified even when no row was deleted. The null
        // observer argument means no observer is excluded from the notification.
        getContext().getContentResolver().notifyChange(uri, null);
        // The elapsed time is read again for the message, so the logged figure can be slightly
        // above the value that passed this test. For example, a start of 5000 and a current time
        // of 6200 give 1200, which exceeds 1000 and is logged.
        if (System.currentTimeMillis() - start > LONG_TIME) {
            // This Exception is never thrown. It is passed to Log.d only so that the log entry
            // shows the caller's stack.
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing delete, took " + (System.currentTimeMillis() - start) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uriType, e);
        }
        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long start = System.currentTimeMillis();
        // Every case assigns this, and the default branch throws, so it is always set by the time
        // the return builds the URI.
        long id;
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch (uriType) {
            case 10: {
                // Under CONFLICT_REPLACE the conflicting row is removed first. The returned id is
                // therefore that of the fresh row, and columns absent from contentValues take
                // their defaults rather than the old row's values.
                id = db.insertWithOnConflict("journal", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 20: {
                // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the row is skipped as
                // a duplicate. The URI returned for a repeated article then ends in -1, not in the
                // id of the existing row.
                id = db.insertWithOnConflict("article", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            }
            case 30: {
                id = db.insertWithOnConflict("issue", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 40: {
                id = db.insertWithOnConflict("journal_link", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 50: {
                id = db.insertWithOnConflict("config", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 60: {
                id = db.insertWithOnConflict("society_link", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 70: {
                id = db.insertWithOnConflict("section", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 80: {
                id = db.insertWithOnConflict("article_media_type", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 90: {
                id = db.insertWithOnConflict("author", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 160: {
                id = db.insertWithOnConflict("aim_and_scope", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 170: {
                id = db.insertWithOnConflict("editors_and_board", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 130: {
                id = db.insertWithOnConflict("article_date", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 180: {
                id = db.insertWithOnConflict("file_size", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            }
            case 240: {
                id = db.insertWithOnConflict("new_aip_table", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 260: {
                id = db.insertWithOnConflict("highlight_object", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 270: {
                // Announcements and license, like article and file_size, keep an existing row on
                // conflict, so inserting them again does not overwrite stored values.
                id = db.insertWithOnConflict("announcements", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            }
            case 280: {
                id = db.insertWithOnConflict("license", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            }
            case 281: {
                id = db.insertWithOnConflict("AuthenticationTbl", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 300: {
                id = db.insertWithOnConflict("top_articles", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 301: {
                id = db.insertWithOnConflict("dates", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 302: {
                id = db.insertWithOnConflict("open_access", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 303:  {
                id = db.insertWithOnConflict("feed_central_app", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 304:  {
                id = db.insertWithOnConflict("feed_entries", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 305:  {
                id = db.insertWithOnConflict("feed_central_journal", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 306:  {
                id = db.insertWithOnConflict("journal_themes", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 307:  {
                id = db.insertWithOnConflict("app_theme", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 308:  {
                id = db.insertWithOnConflict("search_history", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 311: {
                id = db.insertWithOnConflict("users", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 312: {
                id = db.insertWithOnConflict("journal_user", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 313: {
                id = db.insertWithOnConflict("sequential_download", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 314: {
                id = db.insertWithOnConflict("parallel_download", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 315: {
                id = db.insertWithOnConflict("push_segment", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            case 316: {
                id = db.insertWithOnConflict("push_section", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
        // The notification goes to the request URI, not the id-appended one. It is sent even when
        // the insert returned -1.
        getContext().getContentResolver().notifyChange(uri, null);
        if (System.currentTimeMillis() - start > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing insert, took " + (System.currentTimeMillis() - start) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uriType, e);
        }
        // For example, a journal URI and row id 42 give that URI with "/42" appended. No pattern
        // above has an id segment, so passing this URI back to any method here reaches the default
        // branch.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public boolean onCreate() {
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        long start = System.currentTimeMillis();

        try {
            int uriType = sURIMatcher.match(uri);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            switch (uriType) {

                case 10: {
                    cursor = db.query("journal",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 20: {
                    cursor = db.query("article",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 30: {
                    cursor = db.query("issue",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 40: {
                    cursor = db.query("journal_link",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 50: {
                    cursor = db.query("config",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 60: {
                    cursor = db.query("society_link",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 70: {
                    cursor = db.query("section",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 80: {
                    cursor = db.query("article_media_type",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 90: {
                    cursor = db.query("author",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 160: {
                    cursor = db.query("aim_and_scope",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 170: {
                    cursor = db.query("editors_and_board",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 130: {
                    cursor = db.query("article_date",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 240: {
                    cursor = db.query("new_aip_table",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 260: {
                    cursor = db.query("highlight_object",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 270: {
                    cursor = db.query("announcements",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 271: {
                    // Returns at once, so this cursor gets no notification URI and is not told of
                    // later changes.
                    return db.rawQuery(selection, null);
                }
                case 272: {
                    // Same raw-query handling as 271, but this case breaks to the shared
                    // notification step, so the cursor is bound to the request URI.
                    cursor = db.rawQuery(selection, null);
                    break;
                }
                case 280: {
                    cursor = db.query("license",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 281: {
                    cursor = db.query("AuthenticationTbl",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                // 110 and 210 share this raw-query case and later also share the article table's
                // notification URI.
                case 110: //fall through
                case 210: {
                    cursor = db.rawQuery(selection, null);
                    break;
                }

                case 220: {
                    cursor = db.rawQuery(selection, null);
                    break;
                }

                case 100: {
                    // The only raw case whose SQL comes from DatabaseQueries rather than from the
                    // caller; selection and every other argument are ignored here.
                    cursor = db.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    break;
                }
                case 180: {
                    // For file_size, query runs the caller's SQL, while insert, update and delete
                    // address the file_size table by name.
                    cursor = db.rawQuery(selection, null);
                    break;
                }
                case 230: {
                    // Code 230 runs caller SQL and is later bound to the article table's URI, so
                    // writes through that URI refresh the result.
                    cursor = db.rawQuery(selection, null);
                    break;
                }

                // Binds the cursor to the issue table's content URI and returns before the shared
                // notification step below, so changes made through that URI refresh this result.
                case 120: {
                    cursor = db.rawQuery(selection, null);
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.IssueTable.CONTENT_URI);
                    return cursor;
                }
                case 290: {
                    cursor = db.rawQuery(selection, null);
                    break;
                }
                case 300: {
                    cursor = db.query("top_articles",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 301: {
                    cursor = db.query("dates",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 302: {
                    cursor = db.query("open_access",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case 303:  {
                    cursor = db.query("feed_central_app", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 304:  {
                    // The leading true makes this a SELECT DISTINCT, so identical rows over the
                    // chosen projection appear only once. The trailing null means no LIMIT.
                    cursor = db.query(true, "feed_entries", projection, selection,
                            selectionArgs, null, null, sortOrder, null);
                    break;
                }
                case 305:  {
                    cursor = db.query("feed_central_journal", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 306:  {
                    cursor = db.query("journal_themes", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 307:  {
                    cursor = db.query("app_theme", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 308:  {
                    cursor = db.query("search_history", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                // 309 and 310 both run the caller's SQL. They fall to the final else below, so
                // their notification URI is the request URI.
                case 309: //fall through
                case 310: {
                    cursor = db.rawQuery(selection, null);
                    break;
                }
                case 311: {
                    cursor = db.query("users",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 312: {
                    cursor = db.query("journal_user",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 313: {
                    cursor = db.query("sequential_download",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }
                case 314: {
                    cursor = db.query("parallel_download",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }

                case 315: {
                    cursor = db.query("push_segment",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }

                case 316: {
                    cursor = db.query("push_section",
                            projection,
                            selection,
                            selectionArgs, null, null, sortOrder);
                    break;
                }

                default: {
                    throw new IllegalArgumentException("Unknown URI: " + uri);
                }
            }

            // Cursors over derived data are tied to a base table's URI so they refresh when rows
            // change through it: 230, 110 and 210 follow the article table, and 100 follows the
            // journal table. Every other code, including the raw codes 180, 220, 272, 290, 309 and
            // 310, follows the request URI, which only a write to that same URI notifies.
            if (uriType == 230) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == 110 || uriType == 210) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        JBSMContract.ArticleTable.CONTENT_URI);
            } else if (uriType == 100) {
                cursor.setNotificationUri(getContext().getContentResolver(),
                        JBSMContract.JournalsTable.CONTENT_URI);
            } else {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;
        }catch (Exception e){
            // The printed trace is the only record of a failed query. The null returned below also
            // covers rawQuery failures caused by the caller's SQL.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        int rowsUpdated;
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (uriType) {
            case 10: {
                rowsUpdated = db.update("journal",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 20: {
                rowsUpdated = db.update("article",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 30: {
                rowsUpdated = db.update("issue",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 40: {
                rowsUpdated = db.update("journal_link",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 50: {
                rowsUpdated = db.update("config",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 60: {
                rowsUpdated = db.update("society_link",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 70: {
                rowsUpdated = db.update("section",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 80: {
                rowsUpdated = db.update("article_media_type",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 90: {
                rowsUpdated = db.update("author",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 160: {
                rowsUpdated = db.update("aim_and_scope",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 170: {
                rowsUpdated = db.update("editors_and_board",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 130: {
                rowsUpdated = db.update("article_date",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 180: {
                rowsUpdated = db.update("file_size",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 240: {
                rowsUpdated = db.update("new_aip_table",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 260: {
                rowsUpdated = db.update("highlight_object",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 270: {
                rowsUpdated = db.update("announcements",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 280: {
                rowsUpdated = db.update("license",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 281: {
                rowsUpdated = db.update("AuthenticationTbl",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 300: {
                rowsUpdated = db.update("top_articles",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 301: {
                rowsUpdated = db.update("dates",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 302: {
                rowsUpdated = db.update("open_access",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 303:  {
                rowsUpdated = db.update("feed_central_app", values, selection,
                        selectionArgs);
                break;
            }
            case 304:  {
                rowsUpdated = db.update("feed_entries", values, selection,
                        selectionArgs);
                break;
            }
            case 305:  {
                rowsUpdated = db.update("feed_central_journal", values, selection,
                        selectionArgs);
                break;
            }
            case 306:  {
                rowsUpdated = db.update("journal_themes", values, selection,
                        selectionArgs);
                break;
            }
            case 307:  {
                rowsUpdated = db.update("app_theme", values, selection,
                        selectionArgs);
                break;
            }
            case 308:  {
                rowsUpdated = db.update("search_history", values, selection,
                        selectionArgs);
                break;
            }
            case 311: {
                rowsUpdated = db.update("users",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 312: {
                rowsUpdated = db.update("journal_user",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 313: {
                rowsUpdated = db.update("sequential_download",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 314: {
                rowsUpdated = db.update("parallel_download",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 315: {
                rowsUpdated = db.update("push_segment",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 316: {
                rowsUpdated = db.update("push_section",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
        // Observers are notified even when rowsUpdated is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        if (System.currentTimeMillis() - start > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing update, took " + (System.currentTimeMillis() - start) + " ms");
            // Unlike delete and insert, this slow-call log records the selection string rather
            // than the matched code.
            Log.d("DbDebug", "Update: uri:" + uri + ", selection: " + selection, e);
        }
        return rowsUpdated;
    }
}

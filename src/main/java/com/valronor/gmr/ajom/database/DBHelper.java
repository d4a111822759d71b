/*
 * Creates the app's SQLite schema from one table list and rebuilds it when the version changes.
 * getInstance hands out a single helper tied to the application context. onCreate walks TABLES and
 * issues one CREATE TABLE per entry, and onUpgrade drops every listed table before calling
 * onCreate again. Table and column names here must match the strings in JBSMContract, which names
 * these same tables and columns; a mismatch fails only when a statement runs.
 */
package com.valronor.gmr.ajom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database (a single instance): creates the tables the content provider serves.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's database directory; changing it opens a separate,
     * empty database.
     */
    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * Raising this makes the next open call onUpgrade, which drops every listed table and its
     * data, bookmarks, notes and download queues included.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Column list shared by the sequential and parallel download tables, so both queues hold rows
     * of the same shape; download_id is assigned by AUTOINCREMENT and is not reused within a
     * table.
     */
    private static final String DOWNLOAD_COLUMNS = "(download_id INTEGER PRIMARY KEY AUTOINCREMENT, journal_issn TEXT,"
            + " issue_pii TEXT, article_info_id TEXT, download_url TEXT, file_name TEXT,"
            + " is_image INTEGER DEFAULT 0, download_status INTEGER DEFAULT 0, download_entry_type INTEGER DEFAULT 0,"
            + " is_issue_download INTEGER DEFAULT 0, download_start_time INTEGER DEFAULT 0, total_data INTEGER DEFAULT 0,"
            + " data_downloaded INTEGER DEFAULT 0, remaining_time INTEGER DEFAULT 0)";
    /**
     * Colour columns spliced into both journal_themes and app_theme; the string carries no
     * parentheses, so each entry adds its own around it.
     */
    private static final String THEME_COLUMNS = "color_primary TEXT, color_secondary TEXT, color_accent TEXT";

    /** Table name and column definitions of the 33 tables. */
    private static final String[][] TABLES = {
            {"journal", "(journal_id INTEGER PRIMARY KEY, journal_issn TEXT UNIQUE, journal_title TEXT,"
                    + " journal_access_type TEXT, cover_image TEXT, open_access INTEGER DEFAULT 0, last_modified TEXT)"},
            {"article", "(article_info_id TEXT PRIMARY KEY, article_pii TEXT, journal_issn TEXT, journal_id INTEGER,"
                    + " issue_pii TEXT, title TEXT, authors TEXT, article_type TEXT, pages TEXT, doi TEXT, citation TEXT,"
                    + " copyright TEXT, article_abstract TEXT, pdf_file_name TEXT,"
                    + " open_access INTEGER DEFAULT 0, was_aip INTEGER DEFAULT 0, file_size INTEGER DEFAULT 0,"
                    + " date_of_release TEXT, sequence INTEGER DEFAULT 0, download_status INTEGER DEFAULT 0,"
                    + " article_bookmarked INTEGER DEFAULT 0, notes_count INTEGER DEFAULT 0)"},
            {"issue", "(issue_pii TEXT PRIMARY KEY, journal_id INTEGER, volume TEXT, issue TEXT, issue_title TEXT,"
                    + " cover_date TEXT, cover_image TEXT, release_date TEXT, article_count INTEGER DEFAULT 0,"
                    + " download_status INTEGER DEFAULT 0)"},
            {"journal_link", "(journal_issn TEXT, title TEXT, url TEXT, sequence INTEGER, PRIMARY KEY (journal_issn, url))"},
            {"config", "(config_key TEXT PRIMARY KEY, config_value TEXT)"},
            {"society_link", "(url TEXT PRIMARY KEY, title TEXT, sequence INTEGER)"},
            {"section", "(section_id TEXT PRIMARY KEY, journal_issn TEXT, section_name TEXT)"},
            {"article_media_type", "(article_info_id TEXT, media_type TEXT, media_title TEXT, file_name TEXT, caption TEXT,"
                    + " file_size INTEGER DEFAULT 0, download_status INTEGER DEFAULT 0,"
                    + " PRIMARY KEY (article_info_id, file_name))"},
            {"author", "(article_info_id TEXT, author_name TEXT, sequence INTEGER, PRIMARY KEY (article_info_id, author_name))"},
            {"article_date", "(journal_id INTEGER PRIMARY KEY, article_date TEXT)"},
            {"aim_and_scope", "(journal_issn TEXT PRIMARY KEY, content TEXT)"},
            {"editors_and_board", "(journal_issn TEXT PRIMARY KEY, content TEXT)"},
            {"file_size", "(article_info_id TEXT PRIMARY KEY, issue_pii TEXT, file_size INTEGER DEFAULT 0)"},
            {"new_aip_table", "(article_info_id TEXT PRIMARY KEY, journal_id INTEGER, journal_issn TEXT, date_of_release TEXT)"},
            {"highlight_object", "(highlight_id TEXT PRIMARY KEY, article_info_id TEXT, highlight_text TEXT, note_text TEXT,"
                    + " created_date INTEGER)"},
            {"announcements", "(announcement_id TEXT PRIMARY KEY, title TEXT, message TEXT, url TEXT, start_date TEXT,"
                    + " end_date TEXT, announcement_date INTEGER)"},
            {"license", "(license_id TEXT PRIMARY KEY, title TEXT, url TEXT, content TEXT)"},
            {"AuthenticationTbl", "(journal_issn TEXT PRIMARY KEY, partner_id TEXT, session TEXT, access_type TEXT,"
                    + " login_time INTEGER)"},
            {"top_articles", "(journal_issn TEXT, article_info_id TEXT, rank INTEGER, title TEXT, authors TEXT,"
                    + " PRIMARY KEY (journal_issn, article_info_id))"},
            {"dates", "(journal_id INTEGER PRIMARY KEY, issue_date TEXT, article_date TEXT, aip_date TEXT)"},
            {"open_access", "(oa_key TEXT PRIMARY KEY, oa_identifier INTEGER DEFAULT 0, oa_status_display TEXT,"
                    + " oa_status_archive TEXT, oa_display_license TEXT, oa_display_sponsor_name TEXT, oa_since_date TEXT)"},
            {"feed_central_app", "(feed_id TEXT PRIMARY KEY, title TEXT, url TEXT)"},
            {"feed_entries", "(entry_id TEXT PRIMARY KEY, feed_id TEXT, title TEXT, link TEXT, description TEXT,"
                    + " published_date TEXT, inserted_time INTEGER DEFAULT 0)"},
            {"feed_central_journal", "(feed_id TEXT PRIMARY KEY, journal_issn TEXT, title TEXT, url TEXT)"},
            {"journal_themes", "(journal_issn TEXT PRIMARY KEY, " + THEME_COLUMNS + ")"},
            {"app_theme", "(_id INTEGER PRIMARY KEY, journal_issn TEXT, " + THEME_COLUMNS + ")"},
            {"search_history", "(search_text TEXT PRIMARY KEY, search_date INTEGER)"},
            {"users", "(user_id TEXT PRIMARY KEY, user_name TEXT, session TEXT, partner_id TEXT, partner_name TEXT,"
                    + " login_time INTEGER)"},
            {"journal_user", "(journal_issn TEXT, user_id TEXT, access_type TEXT, PRIMARY KEY (journal_issn, user_id))"},
            {"sequential_download", DOWNLOAD_COLUMNS},
            {"parallel_download", DOWNLOAD_COLUMNS},
            {"push_segment", "(segment_id TEXT, journal_issn TEXT, segment_name TEXT, PRIMARY KEY (journal_issn, segment_id))"},
            {"push_section", "(section_id TEXT, journal_issn TEXT, segment_id TEXT, section_name TEXT,"
                    + " enabled INTEGER DEFAULT 1, PRIMARY KEY (journal_issn, section_id))"},
    };

    /**
     * Lives for the process and is replaced when a call arrives with a different application
     * context.
     */
    private static DBHelper sInstance;
    /**
     * Always the application context (getInstance passes nothing else), kept to compare against
     * later callers.
     */
    private final Context mContext;

    private DBHelper(Context context) {
        // A null cursor factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /** One instance per application (a new application, as in a test, gets a new one). */
    public static synchronized DBHelper getInstance(Context context) {
        // Compares by reference: any caller's context is first reduced to its application context,
        // so calls from different activities of one app share the helper.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Entries run in array order; IF NOT EXISTS keeps a second run over an existing table from
        // failing.
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " " + table[1]);
        }
    }

    /** A newer schema version starts from empty tables. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only tables named in TABLES are dropped; a table taken out of the list would stay in the
        // file untouched.
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        // Recreates every table empty: going from version 1 to 2, for example, loses all rows,
        // search history and users included.
        onCreate(db);
    }
}

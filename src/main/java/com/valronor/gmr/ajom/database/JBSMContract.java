/*
 * Gives the content provider's authority, one URI per table and the column names as constants, so
 * callers and DBHelper's schema agree on spelling. Each table class pairs a TABLE name with a
 * CONTENT_URI built by uri(), and most implement Columns to inherit shared names such as
 * journal_issn and title. A constant that drifts from DBHelper's column strings still compiles and
 * fails only when a query runs.
 */
package com.valronor.gmr.ajom.database;

import android.net.Uri;

/**
 * Names of the content provider's URIs, tables and columns (the tables are created by DBHelper).
 */
public final class JBSMContract {

    /**
     * Must equal the authority the provider is registered under; DatabaseQueries.applyBatch sends
     * every batch to it.
     */
    public static final String AUTHORITY = "com.valronor.gmr.ajom.database.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private JBSMContract() {
    }

    private static Uri uri(String path) {
        return Uri.withAppendedPath(BASE_CONTENT_URI, path);
    }

    /** Column names shared by several tables. */
    public interface Columns {
        /**
         * Tables implementing Columns inherit these names as their own constants;
         * AnnouncementsTable.TITLE, for instance, is "title".
         */
        String JOURNAL_ID = "journal_id";
        String JOURNAL_ISSN = "journal_issn";
        String ISSUE_PII = "issue_pii";
        String ARTICLE_INFO_ID = "article_info_id";
        String TITLE = "title";
        String COVER_IMAGE = "cover_image";
        /**
         * download_status is a column of article, issue, article_media_type and both download
         * tables, defaulting to 0 in each.
         */
        String DOWNLOAD_STATUS = "download_status";
        String FILE_NAME = "file_name";
        String FILE_SIZE = "file_size";
        String CAPTION = "caption";
        /**
         * open_access is a column of journal and article and also the name of OpenAccessTable's
         * table; the strings are equal but name different things.
         */
        String OPEN_ACCESS = "open_access";
    }

    /** Journals; journal_id is the server's id. */
    public static final class JournalsTable implements Columns {
        /**
         * Matches the table name in DBHelper; CONTENT_URI below uses it as the path segment.
         */
        public static final String TABLE = "journal";
        public static final Uri CONTENT_URI = uri(TABLE);
        public static final String JOURNAL_TITLE = "journal_title";
        public static final String JOURNAL_ACCESS_TYPE = "journal_access_type";
        public static final String LAST_MODIFIED = "last_modified";
    }

    /** Issues, keyed by issue_pii. */
    public static final class IssueTable implements Columns {
        public static final String TABLE = "issue";
        public static final Uri CONTENT_URI = uri(TABLE);
        public static final String VOLUME = "volume";
        /**
         * Equal to TABLE above: "issue" is both this table's name and one of its columns.
         */
        public static final String ISSUE = "issue";
        public static final String ISSUE_TITLE = "issue_title";
        public static final String COVER_DATE = "cover_date";
        public static final String RELEASE_DATE = "release_date";
        public static final String ARTICLE_COUNT = "article_count";
    }

    /** Articles, keyed by article_info_id; articles in press have issue_pii "0". */
    public static final class ArticleTable implements Columns {
        public static final String TABLE = "article";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Held as text, like issue_pii itself, so it goes into selections as the string "0".
         */
        public static final String AIP_ISSUE_PII = "0";
        public static final String ARTICLE_PII = "article_pii";
        public static final String AUTHORS = "authors";
        public static final String ARTICLE_TYPE = "article_type";
        public static final String PAGES = "pages";
        public static final String DOI = "doi";
        public static final String CITATION = "citation";
        public static final String COPYRIGHT = "copyright";
        public static final String ARTICLE_ABSTRACT = "article_abstract";
        public static final String PDF_FILE_NAME = "pdf_file_name";
        public static final String WAS_AIP = "was_aip";
        public static final String DATE_OF_RELEASE = "date_of_release";
        public static final String SEQUENCE = "sequence";
        public static final String ARTICLE_BOOKMARKED = "article_bookmarked";
        public static final String NOTES_COUNT = "notes_count";
    }

    /** Media files of articles (figures, tables, audio, video, other files). */
    public static final class ArticleMediaTable implements Columns {
        public static final String TABLE = "article_media_type";
        public static final Uri CONTENT_URI = uri(TABLE);
        public static final String MEDIA_TYPE = "media_type";
        public static final String MEDIA_TITLE = "media_title";
        /**
         * These are values stored in the media_type column, not column names.
         */
        public static final String TYPE_FIGURE = "figure";
        public static final String TYPE_TABLE = "table";
        public static final String TYPE_AUDIO = "audio";
        public static final String TYPE_VIDEO = "video";
        public static final String TYPE_OTHER = "other";
    }

    /** Last service call dates per journal; the date columns are LastServiceDateType's column names. */
    public static final class DatesTable implements Columns {
        public static final String TABLE = "dates";
        /**
         * Has no column constants of its own; DBHelper's dates table holds issue_date,
         * article_date and aip_date besides journal_id.
         */
        public static final Uri CONTENT_URI = uri(TABLE);
    }

    /** App configuration as key/value rows (the ad units use AppAdsConfigModel's property names). */
    public static final class ConfigTable {
        /**
         * ConfigTable does not implement Columns; its only columns are this key and value pair.
         */
        public static final String TABLE = "config";
        public static final Uri CONTENT_URI = uri(TABLE);
        public static final String CONFIG_KEY = "config_key";
        public static final String CONFIG_VALUE = "config_value";
    }

    /** Open-access data keyed by journal ISSN or issue PII. */
    public static final class OpenAccessTable {
        public static final String TABLE = "open_access";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Primary key of open_access, so there is one row per ISSN or PII.
         */
        public static final String OA_KEY = "oa_key";
        public static final String OA_IDENTIFIER = "oa_identifier";
        public static final String OA_STATUS_DISPLAY = "oa_status_display";
        public static final String OA_STATUS_ARCHIVE = "oa_status_archive";
        public static final String OA_DISPLAY_LICENSE = "oa_display_license";
        public static final String OA_DISPLAY_SPONSOR_NAME = "oa_display_sponsor_name";
        public static final String OA_SINCE_DATE = "oa_since_date";
    }

    /** Announcements, keyed by announcement_id. */
    public static final class AnnouncementsTable implements Columns {
        public static final String TABLE = "announcements";
        public static final Uri CONTENT_URI = uri(TABLE);
        public static final String ANNOUNCEMENT_ID = "announcement_id";
        public static final String MESSAGE = "message";
        public static final String URL = "url";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String ANNOUNCEMENT_DATE = "announcement_date";
    }

    /** Searched texts with the time of the last search. */
    public static final class SearchHistoryTable {
        public static final String TABLE = "search_history";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Primary key, so each distinct text has one row; a second insert of the same text
         * conflicts with the existing row.
         */
        public static final String SEARCH_TEXT = "search_text";
        public static final String SEARCH_DATE = "search_date";
    }

    /** Push-notification segments of the journals. */
    public static final class PushSegmentTable implements Columns {
        public static final String TABLE = "push_segment";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * push_segment's key is the pair journal_issn and segment_id, so one segment id may appear
         * under several journals.
         */
        public static final String SEGMENT_ID = "segment_id";
        public static final String SEGMENT_NAME = "segment_name";
    }

    /** Push-notification sections of the segments, with the user's choice. */
    public static final class PushSectionTable implements Columns {
        public static final String TABLE = "push_section";
        public static final Uri CONTENT_URI = uri(TABLE);
        public static final String SECTION_ID = "section_id";
        public static final String SECTION_NAME = "section_name";
        public static final String SEGMENT_ID = "segment_id";
        /**
         * Defaults to 1 in DBHelper, so a section stored without this column starts enabled.
         */
        public static final String ENABLED = "enabled";
    }

    /** Journal colours, read by ThemeHelper (app_theme has the same colour columns). */
    public static final class JournalThemesTable implements Columns {
        public static final String TABLE = "journal_themes";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Points at the separate app_theme table, whose key is an _id column instead of
         * journal_issn.
         */
        public static final Uri APP_THEME_CONTENT_URI = uri("app_theme");
        public static final String COLOR_PRIMARY = "color_primary";
        public static final String COLOR_SECONDARY = "color_secondary";
        public static final String COLOR_ACCENT = "color_accent";
    }

    /** Signed-in users with their sign-in session and partner. */
    public static final class UsersTable {
        public static final String TABLE = "users";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Primary key of users, so one row per user.
         */
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String SESSION = "session";
        public static final String PARTNER_ID = "partner_id";
        public static final String PARTNER_NAME = "partner_name";
        public static final String LOGIN_TIME = "login_time";
    }

    /** Journals each signed-in user is authorized for; IP_CONTENT_URI: those the device's IP address is. */
    public static final class JournalUserTable implements Columns {
        public static final String TABLE = "journal_user";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Its path is AuthenticationTbl, a table keyed by journal_issn alone, whose access_type
         * and login_time columns share the names below.
         */
        public static final Uri IP_CONTENT_URI = uri("AuthenticationTbl");
        /**
         * journal_user is keyed by journal_issn and user_id together, so a user has one row per
         * journal.
         */
        public static final String USER_ID = "user_id";
        public static final String ACCESS_TYPE = "access_type";
        /**
         * login_time exists in AuthenticationTbl and users, not in journal_user.
         */
        public static final String LOGIN_TIME = "login_time";
    }

    /** Download queues: one DownloadInfo per row (sequential_download; parallel_download has the same columns). */
    public static final class DownloadTable implements Columns {
        public static final String TABLE = "sequential_download";
        /**
         * Addresses sequential_download only; rows of parallel_download use the same column
         * constants.
         */
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * AUTOINCREMENT key set by SQLite on insert, so it can be left out of inserted values.
         */
        public static final String DOWNLOAD_ID = "download_id";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String IS_IMAGE = "is_image";
        public static final String DOWNLOAD_ENTRY_TYPE = "download_entry_type";
        public static final String IS_ISSUE_DOWNLOAD = "is_issue_download";
        public static final String DOWNLOAD_START_TIME = "download_start_time";
        /**
         * total_data, data_downloaded and remaining_time all default to 0 until progress is
         * written.
         */
        public static final String TOTAL_DATA = "total_data";
        public static final String DATA_DOWNLOADED = "data_downloaded";
        public static final String REMAINING_TIME = "remaining_time";
    }
}

/*
 * Reads one open_access row by its key into an OAInfo, falling back to an object holding only the
 * key when the key has no row.
 */
package com.valronor.gmr.ajom.utils;

import android.content.Context;
import android.database.Cursor;

import com.valronor.gmr.ajom.bean.OAInfo;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.OpenAccessTable;

/**
 * Open-access data of journals and issues from the open_access table.
 */
public final class OaUtils {

    private OaUtils() {
    }

    /**
     * The stored open-access data of a journal ISSN or issue PII; without a row, an OAInfo with just the
     * key (identifier 0: not open access).
     */
    public static OAInfo getOaInfoWithDefault(Context context, String key) {
        OAInfo oaInfo = new OAInfo();
        oaInfo.setKey(key);
        // The key goes through String.valueOf, so a null key is looked up as the text "null"
        // rather than failing; try-with-resources closes the cursor.
        try (Cursor cursor = DatabaseQueries.query(context, OpenAccessTable.CONTENT_URI, OpenAccessTable.OA_KEY + " = ?",
                new String[]{String.valueOf(key)}, null)) {
            // Only the first matching row is read; if several rows share a key the rest are
            // ignored, and with none the setters are skipped, leaving the defaults of a new
            // OAInfo.
            if (cursor.moveToFirst()) {
                oaInfo.setOaIdentifier(DatabaseQueries.getInt(cursor, OpenAccessTable.OA_IDENTIFIER));
                oaInfo.setOaStatusDisplay(DatabaseQueries.getString(cursor, OpenAccessTable.OA_STATUS_DISPLAY));
                oaInfo.setOaStatusArchive(DatabaseQueries.getString(cursor, OpenAccessTable.OA_STATUS_ARCHIVE));
                oaInfo.setOaDisplayLicense(DatabaseQueries.getString(cursor, OpenAccessTable.OA_DISPLAY_LICENSE));
                oaInfo.setOaDisplaySponsorName(DatabaseQueries.getString(cursor, OpenAccessTable.OA_DISPLAY_SPONSOR_NAME));
                oaInfo.setOaSinceDate(DatabaseQueries.getString(cursor, OpenAccessTable.OA_SINCE_DATE));
            }
        }
        return oaInfo;
    }
}

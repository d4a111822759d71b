/*
 * Runs each JBSM content provider table path through a full insert, update, query, batch and
 * delete cycle via the application's ContentResolver. It also checks that an unknown path is
 * refused: query returns null and the other operations throw. The first test's steps share table
 * contents, so each assertion depends on the rows the previous steps left behind.
 */
package com.valronor.gmr.ajom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.gmr.ajom.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JBSMContentProviderTest extends AppTestCase {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final String[] issn = {"1111-1111"};

    /**
     * Returns the "content" column of the first row whose journal_issn matches the test ISSN, or
     * null when no row matches.
     */
    private String contentOf(Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{"content"}, "journal_issn = ?", issn, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void tablesTakeInsertQueryUpdateDeleteAndBatches() throws Exception {
        ContentValues values = new ContentValues();
        values.put("journal_issn", issn[0]);
        for (String path : List.of("aim_and_scope", "editors_and_board")) {
            Uri uri = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, path);
            // A returned id of 1 means the table starts empty for each path.
            assertEquals(uri + "/1", resolver.insert(uri, values).toString());
            values.put("content", "new");
            // Exactly one row is changed, the one just inserted.
            assertEquals(1, resolver.update(uri, values, "journal_issn = ?", issn));
            assertEquals("new", contentOf(uri));
            ArrayList<ContentProviderOperation> batch = new ArrayList<>();
            batch.add(ContentProviderOperation.newDelete(uri).withSelection("journal_issn = ?", issn).build());
            batch.add(ContentProviderOperation.newInsert(uri).withValue("journal_issn", "2222-2222").build());
            // applyBatch returns results in operation order. Index 0 is the delete, which removes
            // that single row.
            assertEquals(Integer.valueOf(1), resolver.applyBatch(JBSMContract.AUTHORITY, batch)[0].count);
            // Only the batch-inserted "2222-2222" row remains, so the lookup finds nothing.
            assertNull(contentOf(uri));
            // Passing no selection deletes every row, here just the one left by the batch.
            assertEquals(1, resolver.delete(uri, null, null));
        }
    }

    @Test
    public void unknownUriIsRefused() {
        Uri unknown = Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, "no_such_table");
        assertNull(resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }
}

/*
 * Tests the single-journal and multi-journal push-notification settings screens, each opened from
 * its home screen's menu. Settings live in PushSectionTable rows seeded per ISSN and segment with
 * an enabled flag of "1" or "0". Each screen's list shows one checked row per journal or section,
 * built from those flags. Saving sends the enabled section ids as tags to the mock content server
 * and writes the flags back. A failed tag request still saves locally and shows a toast. A third
 * test covers how the alerts switch drives the wifi-only switch, its label and the save button.
 */
package com.valronor.gmr.ajom.pushnotification.view;

import static com.valronor.gmr.ajom.ScreenText.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.database.JBSMContract.JournalThemesTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.database.JBSMContract.PushSectionTable;
import com.valronor.gmr.ajom.database.JBSMContract.PushSegmentTable;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.multijournal.view.MultiJournalHomeScreenActivity;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PushNotificationSettingsTest extends AppTestCase {
    private static final String ISSN = "1111-1111";

    /**
     * Answers tag requests with an empty body. The single-journal test shuts the server down to
     * make the same request fail.
     */
    @Rule
    public final ContentServerRule contentServer = new ContentServerRule().answer("/segmentation/tags/", "");

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes column, value pairs, all as strings; an odd count throws on the last column.
     */
    private void insert(android.net.Uri uri, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        app.getContentResolver().insert(uri, values);
    }

    /**
     * Each section is named "Section " plus its id, which the single-journal list shows after the
     * segment name.
     */
    private void section(String issn, String segmentId, String sectionId, String enabled) {
        insert(PushSectionTable.CONTENT_URI, PushSectionTable.JOURNAL_ISSN, issn, PushSectionTable.SEGMENT_ID, segmentId,
                PushSectionTable.SECTION_ID, sectionId, PushSectionTable.SECTION_NAME, "Section " + sectionId,
                PushSectionTable.ENABLED, enabled);
    }

    /**
     * Returns the ids of enabled sections sorted by id and separated by spaces, for example "a2
     * b1". The result is an empty string when none are enabled.
     */
    private String enabledSections() {
        StringBuilder ids = new StringBuilder();
        try (Cursor cursor = app.getContentResolver().query(PushSectionTable.CONTENT_URI, new String[]{PushSectionTable.SECTION_ID},
                PushSectionTable.ENABLED + " = 1", null, PushSectionTable.SECTION_ID)) {
            while (cursor.moveToNext()) {
                ids.append(cursor.getString(0)).append(' ');
            }
        }
        return ids.toString().trim();
    }

    /**
     * Lists the checked state at each position of the list.
     */
    private static List<Boolean> checked(ListView list) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            checked.add(list.isItemChecked(i));
        }
        return checked;
    }

    /**
     * Builds a fresh item view from the adapter and passes the position as the row id too. This
     * fires the list's item click handling the way a tap would.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Clicks the push-settings menu item and asserts that the started intent targets the expected
     * screen. It builds that screen from the same intent so the extras carry over.
     */
    private Activity openFromMenu(Activity home, Class<? extends Activity> screen) throws InterruptedException {
        shadowOf(home).clickMenuItem(R.id.menu_item_push_settings);
        Intent intent = ScreenText.nextStartedActivity(5);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void multiJournalScreenGroupsSectionsPerJournalAndSavesChangesWithTags() throws Exception {
        insert(JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ISSN, ISSN, JournalsTable.JOURNAL_TITLE, "First");
        insert(JournalsTable.CONTENT_URI, JournalsTable.JOURNAL_ISSN, "2222-2222", JournalsTable.JOURNAL_TITLE, "Second");
        // Journal First gets a1 off and a2 on, and journal Second gets only b1, which is off.
        section(ISSN, "g", "a1", "0");
        section(ISSN, "g", "a2", "1");
        section("2222-2222", "g", "b1", "0");
        Activity screen = openFromMenu(Robolectric.buildActivity(MultiJournalHomeScreenActivity.class).setup().get(),
                MultiJournalPushNotificationActivity.class);
        ListView list = screen.findViewById(R.id.lvPushSections);
        waitFor(() -> list.getCount() == 2);
        assertEquals(List.of("First", "Second"), List.of(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        // One row per journal: First is checked because a2 is enabled, and Second is not because
        // b1 is its only section and is off.
        assertEquals(List.of(true, false), checked(list));
        assertTrue(analyticsTags().contains("screen:push notification settings {journal.scope=app}"));

        screen.findViewById(R.id.btnPushSave).performClick();
        // Saving with nothing changed shows no dialog and sends nothing.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Checking Second turns on b1, while First's sections keep their flags.
        click(list, 1);
        screen.findViewById(R.id.btnPushSave).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits up to ten seconds for the tag request. The path ends with the society name from
        // resources.
        RecordedRequest request = contentServer.server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/segmentation/tags/" + app.getString(R.string.society_name), request.getPath());
        // The body lists every enabled section id after the change, across both journals.
        assertEquals("{\"tags\":[\"a2\",\"b1\"]}", request.getBody().readUtf8());
        assertEquals("ANDROID", request.getHeader("os"));
        // After the response the dialog closes and the flags are stored. A successful save shows
        // no toast.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && enabledSections().equals("a2 b1"));
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void singleJournalScreenShowsSegmentSectionsInTheJournalThemeAndSavesWhenTagsFail() throws Exception {
        // The accent colour is seeded and the theme loaded before the screen opens, so the alerts
        // switch is tinted with it.
        insert(JournalThemesTable.CONTENT_URI, JournalThemesTable.JOURNAL_ISSN, ISSN, JournalThemesTable.COLOR_ACCENT, "#123456");
        ThemeHelper.getInstance().loadThemeData(app);
        insert(PushSegmentTable.CONTENT_URI, PushSegmentTable.JOURNAL_ISSN, ISSN, PushSegmentTable.SEGMENT_ID, "g",
                PushSegmentTable.SEGMENT_NAME, "News");
        // Segment g holds a1 (on) and a2 (off). Section x in segment other is on and is never
        // listed, so it keeps its flag.
        section(ISSN, "g", "a1", "1");
        section(ISSN, "g", "a2", "0");
        section(ISSN, "other", "x", "1");
        contentServer.server.shutdown();
        Activity home = Robolectric.buildActivity(JournalHomeScreenActivity.class, new Intent()
                .putExtra(app.getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(ISSN))).setup().get();
        Activity screen = openFromMenu(home, SingleJournalPushNotificationActivity.class);
        SwitchCompat alerts = screen.findViewById(R.id.swAppAlert);
        // Reads the thumb colour for the enabled and checked state, the state the alerts switch
        // shows here.
        assertEquals(Color.parseColor("#123456"), alerts.getThumbTintList()
                .getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        ListView list = screen.findViewById(R.id.lvPushSections);
        waitFor(() -> list.getCount() == 2);
        // Each row shows the segment name, a colon, then the section name.
        assertEquals("News: Section a1", list.getItemAtPosition(0));
        assertEquals(List.of(true, false), checked(list));

        // Swaps the two flags, so a1 goes off and a2 goes on.
        click(list, 0);
        click(list, 1);
        screen.findViewById(R.id.btnPushSave).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.text_push_tags_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Even though the tag request failed, the flags were saved: a2 is now on, and x was left
        // untouched.
        assertEquals("a2 x", enabledSections());
    }

    @Test
    public void alertsOffTurnsWifiOnlyOffAndDisablesItAndTheSaveButton() throws Exception {
        // Wifi-only starts on, so turning alerts off has a value to clear.
        JBSMSharedPreference.INSTANCE.saveAutoDownloadWifiOnly(app, true);
        Activity screen = Robolectric.buildActivity(MultiJournalPushNotificationActivity.class).setup().get();
        SwitchCompat alerts = screen.findViewById(R.id.swAppAlert);
        SwitchCompat wifiOnly = screen.findViewById(R.id.swWifiOnly);
        TextView label = screen.findViewById(R.id.tvWifiLabel);
        assertTrue(alerts.isChecked() && wifiOnly.isChecked() && wifiOnly.isEnabled());
        assertEquals(app.getString(R.string.text_wifi_only_label_enabled), label.getText().toString());

        alerts.performClick();
        // Turning alerts off also clears the wifi-only preference, disables its switch, changes
        // its label and hides the save button.
        assertFalse(wifiOnly.isChecked() || wifiOnly.isEnabled());
        assertFalse(JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(app) || JBSMSharedPreference.INSTANCE.getAlertStatus(app));
        assertEquals(app.getString(R.string.text_wifi_only_label_disabled), label.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnPushSave).getVisibility());

        alerts.performClick();
        // Turning alerts back on enables wifi-only again but leaves it unchecked; it is not
        // restored.
        assertTrue(wifiOnly.isEnabled() && !wifiOnly.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnPushSave).getVisibility());
    }
}

/*
 * Drives the article media screen with one journal and four media rows stored through the content
 * provider, and treats any file present in the article's folder as downloaded. launch creates the
 * chosen files, starts the screen for article A1 and waits for the list and figure grid to fill.
 * Tests then click rows and grid cells and inspect dialogs, analytics tags, started chooser
 * intents and requests made to the content server. The journal's access type and the shadow
 * connectivity state decide whether downloads go ahead.
 */
package com.valronor.gmr.ajom.articledetail.articlemedia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.ContentServerRule;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleMediaTable;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ArticleDetailMediaActivityTest extends AppTestCase {
    /**
     * Answers the widget list call for A1 with two titles, which the widgets test expects joined
     * by a newline.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule()
            .answer("/ci/widget/list/A1", "{\"widgets\":[{\"title\":\"Related articles\"},{\"title\":\"Podcast\"}]}");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen checks this folder for downloaded files; launch creates empty files here to mark
     * media as downloaded.
     */
    private final File folder = DownloadUtils.getPathFolderArticleFullText(app, "1234-5678", "A1");
    private ArticleDetailMediaActivity activity;
    /**
     * This issue PII goes into the model at launch; a test sets it before calling launch to open
     * an issue article.
     */
    private String issuePii = "0";

    @Before
    public void storeArticleMedia() throws Exception {
        // The static cache is read with get(null) and emptied, so FileProvider works out its roots
        // again for this test's folders.
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache"); // kept from an earlier test's folders
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        ContentValues journal = new ContentValues();
        journal.put(JournalsTable.JOURNAL_ID, 7);
        journal.put(JournalsTable.JOURNAL_ISSN, "1234-5678");
        journal.put(JournalsTable.JOURNAL_TITLE, "Journal of Tests");
        // Free access lets downloads start without login; one test switches it to subscription to
        // get the login dialog.
        journal.put(JournalsTable.JOURNAL_ACCESS_TYPE, "free");
        app.getContentResolver().insert(JournalsTable.CONTENT_URI, journal);
        // Each row is type, title and file name. The figure goes to the grid and the other three
        // to the list, which is what launch waits for: three list rows and one grid cell.
        String[][] media = {{"figure", "Figure 1", "gr1.jpg"}, {"table", "Table 1", "tbl1.png"},
                {"video", "Video 1", "mmc1.mp4"}, {"other", "Data S1", "mmc2.pdf"}};
        for (String[] row : media) {
            ContentValues values = new ContentValues();
            values.put(ArticleMediaTable.ARTICLE_INFO_ID, "A1");
            values.put(ArticleMediaTable.MEDIA_TYPE, row[0]);
            values.put(ArticleMediaTable.MEDIA_TITLE, row[1]);
            values.put(ArticleMediaTable.FILE_NAME, row[2]);
            app.getContentResolver().insert(ArticleMediaTable.CONTENT_URI, values);
        }
    }

    private ArticleDetailMediaActivity launch(String... downloadedFiles) throws Exception {
        for (String name : downloadedFiles) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            // createNewFile returns false for an existing file, so giving the same name twice in
            // one test fails here.
            assertTrue(file.createNewFile());
        }
        ArticleMediaTransferModel model = new ArticleMediaTransferModel();
        model.setArticleInfoId("A1");
        model.setArticleTitle("Media article");
        model.setJournalIssn("1234-5678");
        model.setJournalId(7);
        model.setIssuePii(issuePii);
        Intent intent = new Intent(app, ArticleDetailMediaActivity.class)
                .putExtra("arg_param_article_detail_media_transfer_model", model);
        activity = Robolectric.buildActivity(ArticleDetailMediaActivity.class, intent).setup().get();
        // Returns only once the list shows three rows and the grid one cell, since both fill after
        // loading.
        waitFor(() -> rows().getAdapter() != null && rows().getAdapter().getCount() == 3 && figures().getChildCount() == 1);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 20 ms sleep and a 20 ms advance of the main looper clock,
        // about 10 seconds, so delayed posts also run. The closing assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private ListView rows() {
        return activity.findViewById(R.id.lvMedia);
    }

    private RecyclerView figures() {
        return activity.findViewById(R.id.rvMediaFigures);
    }

    /** The intent the app handed to the chooser it started last. */
    private Intent chosen() {
        // Takes the next started activity off the queue. It must be a chooser, and the intent
        // inside it is what the app offered.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsStoredMediaWithFiguresInTheGrid() throws Exception {
        launch("tbl1.png");
        List<String> texts = ScreenText.of(activity);
        // List rows read as type, title and download state; table: Table 1 (Downloaded) shows
        // because tbl1.png was created.
        assertTrue(texts.toString(), texts.contains("table: Table 1 (Downloaded)"));
        assertTrue(texts.contains("video: Video 1 (Not downloaded)"));
        assertTrue(texts.contains("other: Data S1 (Not downloaded)"));
        assertEquals("Figure 1", ((TextView) figures().getChildAt(0)).getText().toString());
        // The default configuration gives two grid columns.
        assertEquals(2, ((GridLayoutManager) figures().getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeTabletCellsAreSizedForTheGridColumnCount() throws Exception {
        launch();
        assertEquals(6, ((GridLayoutManager) figures().getLayoutManager()).getSpanCount());
        assertTrue(figures().getMeasuredWidth() > 0);
        // Each cell gets the measured grid width divided by the six columns, with integer
        // division: a 1200 px grid gives 200 px cells.
        assertEquals(figures().getMeasuredWidth() / 6, figures().getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void showsTheArticlesContentInnovationWidgets() throws Exception {
        launch("abstract.html");
        TextView widgets = activity.findViewById(R.id.tvMediaWidgets);
        waitFor(() -> widgets.getText().length() > 0);
        assertEquals("Related articles\nPodcast", widgets.getText().toString());
        RecordedRequest request;
        // Skips earlier requests until the widget call; takeRequest returns null after a second
        // with none left, which fails the test.
        do {
            request = server.server.takeRequest(1, TimeUnit.SECONDS);
        } while (!request.getPath().startsWith("/ci/widget/list/A1"));
        assertNull("only the abstract is downloaded", request.getHeader("arttype"));
    }

    @Test
    public void opensDownloadedVideoThroughOptionsDialogAndTagsThePlay() throws Exception {
        launch("mmc1.mp4");
        // Position 1 of the list is the video, after the table at 0 and before the other file at
        // 2.
        rows().performItemClick(null, 1, 0);
        List<String> tags = analyticsTags();
        assertTrue(tags.get(tags.size() - 1).startsWith("action:video play"));
        // The options dialog's view button hands the file to a chooser as a VIEW intent, with a
        // content URI from the app's provider and the video type.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_pdf_options_button_view_pdf).performClick();
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.valronor.gmr.ajom.provider", view.getData().getAuthority());
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void sharesFigureTableAndMediaUnderTheStoredJournalName() throws Exception {
        launch("image/gr1.jpg", "tbl1.png", "mmc2.pdf");
        // gr1.jpg sits in the image subfolder, which is where the figure's shared stream points.
        figures().getChildAt(0).performClick();
        Intent figure = chosen();
        assertEquals("figure from Journal of Tests", figure.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> streams = figure.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.get(0).getPath().endsWith("/A1/image/gr1.jpg"));
        rows().performItemClick(null, 0, 0);
        assertEquals("table from Journal of Tests", chosen().getStringExtra(Intent.EXTRA_SUBJECT));
        // A long press on row 2, the PDF, shares it with SEND_MULTIPLE and its MIME type.
        rows().getOnItemLongClickListener().onItemLongClick(rows(), null, 2, 0);
        Intent file = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, file.getAction());
        assertEquals("application/pdf", file.getType());
    }

    @Test
    public void sharingWithNoAppToHandleItShowsTheAlert() throws Exception {
        launch("tbl1.png");
        // With activity checking on, starting an activity that nothing resolves throws, and the
        // share then shows the no-handler alert.
        shadowOf(app).checkActivities(true);
        rows().performItemClick(null, 0, 0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.intent_handler_not_available), message.getText().toString());
    }

    @Test
    public void downloadsAllSupplementsOfAnAipArticleAndShowsThemDownloaded() throws Exception {
        // Every download under this article's path is answered with a body of media.
        server.answer("/download/article/1234-5678/A1/", "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        activity.findViewById(R.id.btnMediaDownloadAll).performClick();
        waitFor(() -> ScreenText.of(activity).containsAll(Arrays.asList("table: Table 1 (Downloaded)",
                "video: Video 1 (Downloaded)", "other: Data S1 (Downloaded)")));
        // The figure cell is expected to become clickable once its file is in place.
        waitFor(() -> figures().getChildCount() == 1 && figures().getChildAt(0).hasOnClickListeners());
        assertTrue(new File(folder, "image/gr1.jpg").isFile());
    }

    @Test
    public void downloadsOneMediaFileOfAnIssueArticle() throws Exception {
        server.answer("/download/article/1234-5678/A1/", "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A PII other than the default opens the article as an issue article, and only the clicked
        // video is downloaded.
        issuePii = "ISS1";
        launch();
        rows().performItemClick(null, 1, 0);
        waitFor(() -> ScreenText.of(activity).contains("video: Video 1 (Downloaded)"));
        assertTrue(ScreenText.of(activity).contains("other: Data S1 (Not downloaded)"));
        assertTrue(server.paths().contains("/download/article/1234-5678/A1/mmc1.mp4"));
    }

    @Test
    public void withoutNetworkOrAccessNothingIsDownloaded() throws Exception {
        ContentValues paid = new ContentValues();
        paid.put(JournalsTable.JOURNAL_ACCESS_TYPE, "subscription");
        // Switches the stored journal to subscription access, so Download all asks the user to log
        // in instead of downloading.
        app.getContentResolver().update(JournalsTable.CONTENT_URI, paid, null, null);
        launch();
        activity.findViewById(R.id.btnMediaDownloadAll).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView loginTitle = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(app.getString(R.string.text_login_dialog_title), loginTitle.getText().toString());
        // With no active network, clicking the video row shows the connection error, and no
        // download path is ever requested.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rows().performItemClick(null, 1, 0);
        assertTrue(ScreenText.of(activity).contains(app.getString(R.string.error_check_your_connection)));
        assertTrue(server.paths().stream().noneMatch(path -> path.startsWith("/download")));
    }
}

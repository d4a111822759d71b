/*
 * Drives the app's access and login flow under Robolectric: access checks through
 * AccessController, IP authentication, background and on-screen login, the interval access check
 * and the login dialog, all against the content-provider rows that store() inserts before each
 * test. Asynchronous helpers report through the one shared observer, which pushes each success
 * value or error message into the answers queue. answer() takes one item per call, so each async
 * call is followed by exactly one answer() to keep later results lined up. All waiting is done by
 * polling in await, which runs pending main-looper work between checks.
 */
package com.valronor.gmr.ajom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valronor.gmr.ajom.AppTestCase;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.ScreenText;
import com.valronor.gmr.ajom.accesscontrol.AccessController;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.accesscontrol.LoginIpAccessController;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.articleinpress.presenter.AipPresenter;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.ipauth.IpUtils;
import com.valronor.gmr.ajom.login.model.LoginNavigationModel;
import com.valronor.gmr.ajom.login.view.LoginActivity;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.LoginUtils;

import ae.server.SignInServer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AccessAndLoginTest extends AppTestCase {
    /**
     * Rows here are the recorded sign-ins; the login test counts them to see that a successful
     * background login stored exactly one.
     */
    private static final Uri USER = JBSMContract.JournalUserTable.CONTENT_URI;
    /**
     * A row here for ISSN 1111-1111 is enough to make checkAccessForAipArticle stop asking for
     * login. IP authentication removes it when the server refuses.
     */
    private static final Uri IP = JBSMContract.JournalUserTable.IP_CONTENT_URI;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The queue is thread-safe, so results posted from background threads can be added while the
     * test thread polls.
     */
    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    /**
     * Raw type because one observer serves helpers whose results differ, AccessParameters or
     * Boolean. Successes are queued as they are and errors as their message text, so a test
     * compares either against an expected value.
     */
    @SuppressWarnings("rawtypes")
    private final SingleObserver observer = AppUtils.getObserver(new CompositeDisposable(), answers::add, e -> answers.add(e.getMessage()));

    /**
     * Arguments come in column, value pairs, and every value is stored as text through
     * String.valueOf, so 44 becomes "44". An odd-length argument list throws
     * ArrayIndexOutOfBoundsException on the last column.
     */
    private void insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        app.getContentResolver().insert(uri, values);
    }

    /**
     * Polls up to 100 times, 50 ms apart, which is about five seconds. On timeout it returns
     * without failing, so the assertion that follows reports the problem.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Runs callbacks posted to the main thread, which the code under test needs to deliver
            // results and update views.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * poll does not block, so this returns null when nothing arrived before await gave up.
     */
    private Object answer() throws InterruptedException {
        await(() -> !answers.isEmpty());
        return answers.poll();
    }

    /**
     * Counts every row under the URI, with no projection, selection or sort order.
     */
    private int rows(Uri uri) {
        return DatabaseQueries.query(app, uri, null, null, null).getCount();
    }

    /**
     * Passing null removes the active network, which the code under test treats as offline.
     * Otherwise a connected, available network is installed.
     */
    private void setOnline(boolean online) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(null, 1, 0, true, true) : null);
    }

    /**
     * Opens the login screen for ISSN 1111-1111. It then waits until the branding description and
     * the partner text are on screen, because they appear only after the screen finishes loading.
     */
    private LoginActivity launch() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(
                app.getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel("1111-1111"))).setup().get();
        await(() -> activity.findViewById(R.id.ivLoginBranding).getContentDescription() != null
                && ScreenText.of(activity).contains("Example University Library"));
        return activity;
    }

    /**
     * Returns the login message text. When a successful login finishes the activity instead of
     * showing a message, the result is an empty string.
     */
    private static String login(LoginActivity activity, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etLoginUsername)).setText(" member ");
        ((EditText) activity.findViewById(R.id.etLoginPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        TextView message = activity.findViewById(R.id.tvLoginMessage);
        // Either outcome ends the wait: the screen finishing on success, or a refusal message
        // being shown.
        await(() -> activity.isFinishing() || message.length() > 0);
        return message.getText().toString();
    }

    /**
     * Seeds journal 1 (1111-1111, subscribed) and journal 2 (2222-2222, free). It adds article A1
     * with download status 44, open-access article OA, and issue I1 of journal 1 with download
     * status 42.
     */
    @Before
    public void store() {
        insert(JBSMContract.JournalsTable.CONTENT_URI, "journal_id", 1, "journal_issn", "1111-1111", "journal_access_type",
                "subscribed", "journal_title", "Journal of Example Medicine");
        insert(JBSMContract.JournalsTable.CONTENT_URI, "journal_id", 2, "journal_issn", "2222-2222", "journal_access_type", "free");
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "A1", "journal_issn", "1111-1111", "download_status", 44);
        insert(JBSMContract.ArticleTable.CONTENT_URI, "article_info_id", "OA", "journal_issn", "1111-1111", "open_access", 1);
        insert(JBSMContract.IssueTable.CONTENT_URI, "issue_pii", "I1", "journal_id", 1, "download_status", 42);
    }

    @Test
    public void aipArticleNeedsLoginUntilTheIpIsAuthorized() throws Exception {
        // The presenter resolves journal 1 and article A1 through the navigation model, then
        // reports the resulting AccessParameters to the observer.
        AipPresenter presenter = new AipPresenter(app);
        presenter.setAipNavigationModel(new AipNavigationModel(1, "1111-1111", "Journal", "AIP"));
        presenter.requestArticleDownloadWithAccessCheck(new View(app), "A1", observer);
        AccessParameters access = (AccessParameters) answer();
        // Compares all fields in one string. issuePii is 0 because an AIP article has no issue, 44
        // comes from the seeded A1 row, and login is needed because journal 1 is subscribed.
        assertEquals("1 1111-1111 0 A1 44 true", access.journalId + " " + access.journalISSN + " " + access.issuePii + " "
                + access.articleInfoId + " " + access.articleDownloadStatus + " " + access.isLoginNeeded);
        insert(IP, "journal_issn", "1111-1111");
        assertFalse(AccessController.checkAccessForAipArticle(app, "1", "A1").isLoginNeeded);
    }

    @Test
    public void openAccessNeedsNoLoginAndDownloadStateIsRead() {
        // Issue I2 was never inserted, yet the free journal 2 alone makes login unnecessary.
        assertFalse(AccessController.checkAccessForIssue(app, "2", "I2").isLoginNeeded);
        // For a list of ids, articleInfoId joins them with commas and the download status is 0.
        // Login is still needed because A1 is not open access.
        AccessParameters list = AccessController.checkAccessForAipArticle(app, "1", Arrays.asList("A1", "OA"));
        assertEquals("A1,OA 0 true", list.articleInfoId + " " + list.articleDownloadStatus + " " + list.isLoginNeeded);
        // Journal id "0" is passed, but the check still resolves journal 1, ISSN 1111-1111 and
        // status 42 from issue I1. The open-access article OA makes login unnecessary.
        AccessParameters issue = AccessController.checkAccessForIssueArticle(app, "0", "I1", "OA");
        assertEquals("1 1111-1111 42 false", issue.journalId + " " + issue.journalISSN + " " + issue.issueDownloadStatus
                + " " + issue.isLoginNeeded);
        assertTrue(AccessController.checkAccessForIssue(app, "1", "I1").isLoginNeeded);
        // An open-access row keyed by the issue pii lifts the login requirement for the whole
        // subscribed issue.
        insert(JBSMContract.OpenAccessTable.CONTENT_URI, "oa_key", "I1", "oa_identifier", 1);
        assertFalse(AccessController.checkAccessForIssue(app, "1", "I1").isLoginNeeded);
    }

    @Test
    public void ipAuthenticationIsRefusedAndNeedsTheNetwork() throws Exception {
        insert(IP, "journal_issn", "1111-1111");
        // With the network up, the server refuses: the result is false and the stored IP row for
        // 1111-1111 is deleted.
        new IpUtils().performIpAuthInBackground(app, observer);
        assertEquals(false, answer());
        assertEquals(0, rows(IP));
        setOnline(false);
        // Offline, the request fails with the connection message instead of a Boolean.
        new IpUtils().performIpAuthInBackground(app, observer);
        assertEquals("Please check your internet connection.", answer());
    }

    @Test
    public void loginScreenLogsInAndBackgroundLoginRenewsIt() throws Exception {
        // Before any screen login, the background login for the deep-link ISSN reports false.
        new LoginUtils().performBackgroundLoginForDeepLink(app, "1111-1111", observer);
        assertEquals(false, answer());
        LoginActivity activity = launch();
        assertEquals("[Society of Example Medicine, Example University Library]",
                ScreenText.of(activity.findViewById(R.id.spLoginPartners)).toString());
        assertEquals("Journal of Example Medicine", activity.findViewById(R.id.ivLoginBranding).getContentDescription());
        login(activity, "member-password");
        // A successful login closes the screen. The AIP article still needs login afterwards
        // because the server has not yet granted entitlement.
        assertTrue(activity.isFinishing());
        assertTrue(AccessController.checkAccessForAipArticle(app, "1", "A1").isLoginNeeded);
        assertTrue(app.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE).getBoolean("login_status", false));
        assertEquals("{partner=society-1111}", app.getSharedPreferences("login_analytics", Context.MODE_PRIVATE)
                .getString("1111-1111", null));

        // A repeat of the background login still reports false until the server grants
        // entitlement.
        new LoginUtils().performBackgroundLoginForDeepLink(app, "1111-1111", observer);
        assertEquals(false, answer());
        SignInServer.getInstance().setEntitled(true);
        new LoginUtils().performBackgroundLoginForDeepLink(app, "1111-1111", observer);
        // Once entitled, the background login succeeds, stores one user row and opens A1 without
        // login.
        assertEquals(true, answer());
        assertEquals(1, rows(USER));
        assertFalse(AccessController.checkAccessForAipArticle(app, "1", "A1").isLoginNeeded);
        // A user row marked as expired makes the next background login fail with the session
        // message.
        insert(JBSMContract.UsersTable.CONTENT_URI, "user_id", "u-1001", "session", "expired");
        new LoginUtils().performBackgroundLoginForDeepLink(app, "1111-1111", observer);
        assertEquals("The session has expired; log in again.", answer());
    }

    @Test
    public void offlineLoginScreenSaysSoAndIntervalCheckWaits() throws Exception {
        // The test scheduler replaces the computation scheduler, so the interval check fires only
        // on advanceTimeBy. It must be installed before checkAccessOnInterval subscribes, and it
        // is reset in finally so later tests get real schedulers.
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        try {
            LoginIpAccessController.getInstance().checkAccessOnInterval(app);
            insert(IP, "journal_issn", "1111-1111");
            setOnline(false);
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertTrue(ScreenText.of(activity).contains("Please check your internet connection."));
            // With no partner chosen, pressing login only shows the prompt to choose one.
            activity.findViewById(R.id.btnLogin).performClick();
            assertTrue(ScreenText.of(activity).contains("Choose the society or institution you log in through."));
            time.advanceTimeBy(LoginIpAccessController.INTERVAL_MINUTES, TimeUnit.MINUTES);
            // The offline tick changes nothing that could be polled, so a fixed sleep gives its
            // background work time before the row is counted.
            Thread.sleep(200);
            assertEquals(1, rows(IP));
            setOnline(true);
            time.advanceTimeBy(LoginIpAccessController.INTERVAL_MINUTES, TimeUnit.MINUTES);
            // Once online, the next tick runs IP authentication, which the server refuses, and the
            // stored IP row is removed.
            await(() -> rows(IP) == 0);
            assertEquals(0, rows(IP));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndHelpLinksOpen() throws Exception {
        LoginActivity activity = launch();
        // A refused login keeps the screen open and shows the refusal text.
        assertEquals("The user name or password is not correct.", login(activity, "wrong"));
        assertFalse(activity.isFinishing());
        TextView help = activity.findViewById(R.id.tvLoginHelp);
        List<String> opened = new ArrayList<>();
        // Each clickable span in the help text starts one activity, in span order: view, send with
        // an email extra, and dial.
        for (ClickableSpan link : ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)) {
            link.onClick(help);
            Intent intent = shadowOf(app).getNextStartedActivity();
            opened.add(intent.getAction() + " " + intent.getData() + " " + intent.hasExtra(Intent.EXTRA_EMAIL));
        }
        assertEquals("[android.intent.action.VIEW https://help.example.org/login false, android.intent.action.SEND null true,"
                + " android.intent.action.DIAL tel:+15550100 false]", opened.toString());
    }

    @Test
    public void loginDialogOpensTheLoginScreenAndTellsWhetherTheUserSignedIn() throws Exception {
        AccessParameters parameters = new AccessParameters();
        parameters.journalISSN = "1111-1111";
        List<String> clicks = new ArrayList<>();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each pass shows a fresh dialog, first pressing the negative button and then the positive
        // one.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            new AipPresenter(screen).displayLoginDialog(screen, new View(screen), parameters, new CustomDialog.OnDialogButtonClickListener() {
                public void onPositiveButtonClick(AccessParameters access) {
                    clicks.add("signed in " + access.journalISSN);
                }

                public void onNegativeButtonClick(AccessParameters access) {
                    clicks.add("cancel");
                }
            });
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Lets click handlers posted to the main looper run before the next dialog or
            // assertion.
            ShadowLooper.idleMainLooper();
        }
        // The positive button alone does not call onPositiveButtonClick; it only starts the login
        // screen.
        assertEquals("[cancel]", clicks.toString());
        // Builds the login screen from the intent the positive button started. That intent's
        // navigation data brings in the partner list.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> ScreenText.of(login).contains("Society of Example Medicine"));
        login(login, "member-password");
        // The positive callback fires only after the login in that screen succeeds, carrying the
        // dialog's ISSN.
        assertEquals("[cancel, signed in 1111-1111]", clicks.toString());
    }
}

/*
 * Runs the login screen: the presenter loads the partner list, filters it and fills a spinner, and
 * the help text's links are routed through the presenter. On the button, the chosen partner, user
 * name and password go first to the login request, whose result feeds the user authorization; both
 * succeeding closes the screen. Closing is announced by a local broadcast: sendClosed(true) after
 * a successful login, and sendClosed(false) from onDestroy whenever the activity is finishing.
 */
package com.valronor.gmr.ajom.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.login.model.LoginNavigationModel;
import com.valronor.gmr.ajom.login.presenter.LoginPresenter;
import com.valronor.gmr.ajom.partnerlist.model.PartnerModel;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen: the journal's partners, user name and password; a successful login and authorization closes
 * it, an error shows the sign-in server's answer.
 */
public class LoginActivity extends AppCompatActivity {

    /** Local broadcast when the screen closes, with EXTRA_LOGGED_IN. */
    public static final String ACTION_LOGIN_CLOSED = "com.valronor.gmr.ajom.LOGIN_CLOSED";
    /**
     * Boolean extra: true is sent from the success path, false from onDestroy.
     */
    public static final String EXTRA_LOGGED_IN = "logged_in";

    /**
     * Passed to every AppUtils.getObserver call; disposed in onDestroy, after which it takes no
     * more subscriptions.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Filled in the same order as the spinner names, so the spinner's selected position indexes
     * it.
     */
    private final List<PartnerModel> mPartners = new ArrayList<>();
    private LoginPresenter mPresenter;
    private TextView mMessage;

    /**
     * The ISSN travels inside a LoginNavigationModel under the resource-string key that onCreate
     * reads.
     */
    public static void start(Context context, String journalIssn) {
        context.startActivity(new Intent(context, LoginActivity.class)
                .putExtra(context.getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL), new LoginNavigationModel(journalIssn)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPresenter = new LoginPresenter(this);
        LoginNavigationModel model = getIntent().getParcelableExtra(getString(R.string.EXTRA_LOGIN_NAVIGATION_MODEL));
        // Without the extra, the presenter gets an empty model whose ISSN is null.
        mPresenter.setLoginNavigationModel(model != null ? model : new LoginNavigationModel());
        mPresenter.setBrandingImageDescription(this, mPresenter.getLoginNavigationModel().getJournalIssn(),
                findViewById(R.id.ivLoginBranding));
        mPresenter.sendAnalyticsForScreen(getApplicationContext());
        mMessage = findViewById(R.id.tvLoginMessage);
        TextView help = findViewById(R.id.tvLoginHelp);
        // The help text is parsed from HTML and each URL span is replaced by a clickable span over
        // the same range that hands the URL to the presenter, so the link no longer opens by
        // itself.
        SpannableString text = new SpannableString(AppUtils.fromHtml(getString(R.string.text_login_help)));
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mPresenter.handleUrl(link.getURL());
                }
            }, text.getSpanStart(link), text.getSpanEnd(link), 0);
            text.removeSpan(link);
        }
        help.setText(text);
        // LinkMovementMethod is what makes the clickable spans receive taps.
        help.setMovementMethod(LinkMovementMethod.getInstance());
        View loginButton = findViewById(R.id.btnLogin);
        // parseColor throws IllegalArgumentException for a value it cannot parse.
        loginButton.setBackgroundColor(Color.parseColor(mPresenter.getThemeModel().getColorPrimary()));
        loginButton.setOnClickListener(v -> login());
        // Offline only shows a message; the partner request below still runs.
        if (!AppUtils.checkNetwork(this)) {
            mMessage.setText(R.string.error_check_your_connection);
        }
        // Two steps: the raw partner list, then its filtered form on the main thread, which fills
        // the spinner; an error at either step shows its message.
        mPresenter.getPartnerList(AppUtils.getObserver(mDisposables, partners -> mPresenter.getFilteredPartnerList(partners)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(AppUtils.getObserver(mDisposables, this::showPartners, this::showError)), this::showError));
    }

    private void showPartners(List<PartnerModel> partners) {
        mPartners.addAll(partners);
        List<String> names = new ArrayList<>();
        for (PartnerModel partner : partners) {
            names.add(partner.getPartnerName());
        }
        ((Spinner) findViewById(R.id.spLoginPartners))
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    private void login() {
        EditText passwordView = findViewById(R.id.etLoginPassword);
        mPresenter.hideKeyboard(passwordView);
        // getSelectedItemPosition gives -1 when nothing is selected, as with an empty partner
        // list; the range check turns that, or a position past mPartners, into a prompt to choose
        // a partner.
        int position = ((Spinner) findViewById(R.id.spLoginPartners)).getSelectedItemPosition();
        if (position < 0 || position >= mPartners.size()) {
            mMessage.setText(R.string.text_login_choose_partner);
            return;
        }
        PartnerModel partner = mPartners.get(position);
        String username = ((EditText) findViewById(R.id.etLoginUsername)).getText().toString();
        String password = passwordView.getText().toString();
        mPresenter.sendAnalyticsForAccountSelected(getApplicationContext());
        // Clears an earlier message before the new attempt.
        mMessage.setText(null);
        // The login's result feeds the authorization request; only when both succeed does the
        // presenter handle the result, the broadcast go out and the screen finish, and an error
        // from either step shows its message.
        mPresenter.handleLogin(username, password, partner, AppUtils.getObserver(mDisposables, login ->
                mPresenter.handleUserAuthorization(username, password, login, partner, AppUtils.getObserver(mDisposables, autz -> {
                    mPresenter.handleOnSuccessLoginAndUserAuthorization(autz);
                    sendClosed(true);
                    finish();
                }, this::showError)), this::showError));
    }

    private void sendClosed(boolean loggedIn) {
        // sendBroadcastSync runs the registered receivers before it returns.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent(ACTION_LOGIN_CLOSED).putExtra(EXTRA_LOGGED_IN, loggedIn));
    }

    private void showError(Throwable throwable) {
        // A null message leaves the line empty.
        mMessage.setText(throwable.getMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.sendAnalytics(true);
    }

    @Override
    protected void onPause() {
        mPresenter.sendAnalytics(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is destroyed to be recreated, so a configuration
        // change sends nothing.
        if (isFinishing()) {
            sendClosed(false);
        }
        mDisposables.dispose();
        super.onDestroy();
    }
}

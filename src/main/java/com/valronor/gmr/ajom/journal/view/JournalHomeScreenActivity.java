/*
 * Builds one journal's home screen from the ISSN in its navigation model. onCreate shows the ISSN
 * as a placeholder title, then loads the journal name and the issue list in the background. Issues
 * come from the issue list service when online and from the database offline. Loaded issues fill
 * the list, the first goes to the latest issue preview, and an issue named by EXTRA_ISSUE_PII
 * opens its table of contents. Tapping an issue also opens it, as an article dialog loaded online
 * or offline. Menu items open other screens for the same ISSN.
 */
package com.valronor.gmr.ajom.journal.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.articleinpress.view.AipActivity;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.gmr.ajom.imageprocess.view.ZoomableImageFragment;
import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.latestissue.model.LatestIssuePreviewModel;
import com.valronor.gmr.ajom.latestissue.view.LatestIssuePreviewFragment;
import com.valronor.gmr.ajom.login.view.LoginActivity;
import com.valronor.gmr.ajom.pushnotification.view.SingleJournalPushNotificationActivity;
import com.valronor.gmr.ajom.search.view.SearchActivity;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Home screen of one journal: its title (its ISSN while none is stored) and its issues, fetched online and read from
 * the database offline; an issue opens its table of contents.
 */
public class JournalHomeScreenActivity extends AppBaseActivity implements JournalBaseFragment.OnFragmentInteractionListener {

    /** Optional String: the issue whose table of contents opens once the issues are loaded (an issue link). */
    public static final String EXTRA_ISSUE_PII = "extra_issue_pii";

    private Disposable mTitleDisposable;
    private Disposable mIssuesDisposable;
    /**
     * Filled once per onCreate from the loaded issues, in the same order as the adapter rows, so a
     * tapped position indexes straight into it.
     */
    private final List<IssueInfo> mIssues = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_home_screen);
        JournalNavigationModel journalNavigationModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL));
        // A missing model or a null ISSN becomes "", so later code never meets a null ISSN, though
        // an empty one still drives the queries.
        String journalIssn = journalNavigationModel == null ? "" : StringUtils.defaultString(journalNavigationModel.getJournalIssn());
        // Stored in the presenter because the menu handlers read the ISSN back from there rather
        // than from the intent.
        mAppBaseActivityPresenter.setJournalIssn(journalIssn);
        TextView tvTitle = findViewById(R.id.tvJournalHomeTitle);
        // The ISSN stays visible until the name lookup returns; defaultIfBlank keeps it when the
        // database has a blank or null name.
        tvTitle.setText(journalIssn);
        mTitleDisposable = Single.fromCallable(() -> StringUtils.defaultIfBlank(
                new JournalHelper().getJournalNameFromIssn(getApplicationContext(), journalIssn), journalIssn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvTitle::setText, throwable -> Log.e(getClass().getName(),
                        "RxError on journal title : " + throwable.getMessage(), throwable));
        ListView lvIssues = findViewById(R.id.lvJournalHomeIssues);
        // Before the issues arrive the list has no rows, so no tap can reach an empty mIssues.
        lvIssues.setOnItemClickListener((parent, view, position, id) -> openTableOfContents(journalIssn, mIssues.get(position)));
        mIssuesDisposable = loadIssues(journalIssn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issues -> {
                    mIssues.addAll(issues);
                    lvIssues.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, issueRows(issues)));
                    showLatestIssue(journalIssn, issues);
                    // With no extra this is null and equals(null) is false, so nothing opens; a
                    // PII appearing twice in the list would open the dialog once per match.
                    String linkedIssuePii = getIntent().getStringExtra(EXTRA_ISSUE_PII);
                    for (IssueInfo issue : issues) {
                        if (issue.getIssuePii().equals(linkedIssuePii)) {
                            openTableOfContents(journalIssn, issue);
                        }
                    }
                },
                        throwable -> Log.e(getClass().getName(), "RxError on issue list : " + throwable.getMessage(), throwable));
    }

    private Single<List<IssueInfo>> loadIssues(String journalIssn) {
        // The journal row is read first on an io thread for its id and access type; flatMap then
        // checks the network on that thread and picks the online service or the stored issues.
        return Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(getApplicationContext(), journalIssn))
                .subscribeOn(Schedulers.io())
                .flatMap(journal -> AppUtils.checkNetwork(getApplicationContext())
                        ? ContentServiceFactory.getIssueListService().process(getApplicationContext(), journal.getJournalId(), journalIssn, journal.getJournalAccessType())
                        : Single.fromCallable(() -> new IssueHelper().getAllIssuesData(getApplicationContext(), journalIssn, journal.getJournalId(), journal.getJournalAccessType())));
    }

    private void openTableOfContents(String journalIssn, IssueInfo issue) {
        // The online branch asks the issue article list service for this issue's table of
        // contents; offline, the stored articles for the ISSN and PII are read with an empty last
        // argument.
        Single.fromCallable(() -> new JournalHelper().getJournalDataFromDb(getApplicationContext(), journalIssn))
                .subscribeOn(Schedulers.io())
                .flatMap(journal -> AppUtils.checkNetwork(getApplicationContext())
                        ? ContentServiceFactory.getIssueArticleListService().processForIssueToc(getApplicationContext(), journal.getJournalId(),
                        journalIssn, journal.getJournalAccessType(), issue.getIssuePii(), false, false)
                        : Single.fromCallable(() -> new ArticleHelper().getIssueArticlesFromDb(getApplicationContext(), journalIssn, issue.getIssuePii(), "")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articles -> showTableOfContents(issue, articles),
                        throwable -> Log.e(getClass().getName(), "RxError on table of contents : " + throwable.getMessage(), throwable));
    }

    /**
     * The issue's articles by title; one opens its media screen.
     */
    private void showTableOfContents(IssueInfo issue, List<ArticleInfo> articles) {
        // Titles keep the list order, so the dialog's which index maps straight back to
        // articles.get(which).
        String[] titles = new String[articles.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = articles.get(i).getTitle();
        }
        // The chosen article travels wrapped in an ArticleMediaTransferModel under a literal key,
        // which has to equal the key the media screen reads.
        new AlertDialog.Builder(this).setTitle(issue.getIssueVolume()).setItems(titles, (dialog, which) ->
                startActivity(new Intent(this, ArticleDetailMediaActivity.class).putExtra(
                        "arg_param_article_detail_media_transfer_model", new ArticleMediaTransferModel(articles.get(which))))).show();
    }

    /**
     * The first issue of the list (the newest) in the latest issue preview.
     */
    private void showLatestIssue(String journalIssn, List<IssueInfo> issues) {
        // The issues arrive asynchronously, possibly after the activity saved its state, when
        // committing a transaction would throw; the preview is skipped then, and also when there
        // are no issues.
        if (!issues.isEmpty() && !getSupportFragmentManager().isStateSaved()) {
            // replace rather than add, so repeated calls leave a single preview; the journal id
            // comes from the first issue itself.
            getSupportFragmentManager().beginTransaction().replace(R.id.flJournalHomeLatestIssue, LatestIssuePreviewFragment.newInstance(
                    new LatestIssuePreviewModel(issues.get(0).getJournalId(), journalIssn, issues.get(0).getIssuePii()))).commit();
        }
    }

    @Override
    public void onOpenZoomableImageFragment(View view, ZoomableImageNavigationModel zoomableImageNavigationModel) {
        // Added over the whole content view and put on the back stack, so Back removes the image
        // and returns to the home screen.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, ZoomableImageFragment.newInstance(zoomableImageNavigationModel))
                .addToBackStack(null).commit();
    }

    private static List<String> issueRows(List<IssueInfo> issues) {
        List<String> rows = new ArrayList<>();
        for (IssueInfo issue : issues) {
            // Volume "Vol 3" and PII "X1" give the row "Vol 3 · X1".
            rows.add(issue.getIssueVolume() + " · " + issue.getIssuePii());
        }
        return rows;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added in code with resource ids, the same ids onOptionsItemSelected compares
        // against.
        menu.add(Menu.NONE, R.id.menu_item_aip, Menu.NONE, R.string.title_aip);
        menu.add(Menu.NONE, R.id.menu_item_search, Menu.NONE, R.string.text_search);
        menu.add(Menu.NONE, R.id.menu_item_push_settings, Menu.NONE, R.string.title_push_settings);
        menu.add(Menu.NONE, R.id.menu_item_login, Menu.NONE, R.string.text_login);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_push_settings) {
            // putExtras copies all of this activity's extras, navigation model included, so push
            // settings opens for the same journal.
            startActivity(new Intent(this, SingleJournalPushNotificationActivity.class).putExtras(getIntent()));
            return true;
        }
        if (item.getItemId() == R.id.menu_item_login) {
            LoginActivity.start(this, mAppBaseActivityPresenter.getJournalIssn());
            return true;
        }
        if (item.getItemId() == R.id.menu_item_aip) {
            // Like login and search, this reads the ISSN stored in the presenter during onCreate.
            openArticlesInPress(mAppBaseActivityPresenter.getJournalIssn());
            return true;
        }
        if (item.getItemId() == R.id.menu_item_search) {
            SearchActivity.start(this, mAppBaseActivityPresenter.getJournalIssn());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openArticlesInPress(String journalIssn) {
        // The journal id and name are looked up on an io thread before the articles-in-press model
        // is built; its last argument is the screen title.
        Single.fromCallable(() -> new AipNavigationModel(new JournalHelper().getJournalId(getApplicationContext(), journalIssn),
                journalIssn, new JournalHelper().getJournalNameFromIssn(getApplicationContext(), journalIssn), getString(R.string.title_aip)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> startActivity(new Intent(this, AipActivity.class).putExtra(getString(R.string.EXTRA_AIP_NAVIGATION_MODEL), model)),
                        throwable -> Log.e(getClass().getName(), "RxError on articles in press : " + throwable.getMessage(), throwable));
    }

    @Override
    protected void onDestroy() {
        // Both disposables are assigned in onCreate; disposing them drops results that would
        // otherwise touch the views of a destroyed activity.
        mTitleDisposable.dispose();
        mIssuesDisposable.dispose();
        super.onDestroy();
    }
}

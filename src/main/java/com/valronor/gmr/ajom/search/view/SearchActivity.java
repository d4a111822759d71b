/*
 * Runs the search screen. start resolves the scope off the main thread and launches the activity
 * with it; onCreate hands the scope to SearchPresenter, fills the history list and builds the
 * scope tabs. A submitted text is trimmed, saved to history and sent to the selected tab.
 * mSearchText is also what a tab reads through getSearchText when its view is created. Every
 * subscription joins mDisposables, which onDestroy disposes, and errors are only logged.
 */
package com.valronor.gmr.ajom.search.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.annimon.stream.Stream;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;
import com.valronor.gmr.ajom.search.model.SearchHistoryModel;
import com.valronor.gmr.ajom.search.model.SearchNavigationModel;
import com.valronor.gmr.ajom.search.model.SearchTabFragmentsModel;
import com.valronor.gmr.ajom.search.presenter.SearchPresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The search screen: a search box, the search history (shown until a search) and one result tab per scope.
 */
public class SearchActivity extends AppBaseActivity implements SearchBaseFragment.OnSearchFragmentInteractionListener {

    /**
     * Intent extra key for the SearchNavigationModel; start writes it and onCreate reads it back.
     */
    public static final String EXTRA_SEARCH_NAVIGATION_MODEL = "extra_search_navigation_model";

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private SearchPresenter mSearchPresenter;
    private EditText etSearchText;
    private ListView lvSearchHistory;
    /**
     * Tab whose fragment is in the content frame; it stays null until showTabs selects the first
     * tab, so a search made before that only stores the text.
     */
    private SearchBaseFragment mSelectedFragment;
    /**
     * Starts empty, so getSearchText never returns null; a tab ignores a blank text.
     */
    private String mSearchText = "";

    /**
     * Opens the search of the stored journal with this ISSN, its issue tab on the journal's latest issue; an ISSN
     * not stored (blank) opens the all-journal search.
     */
    public static void start(Activity activity, String journalIssn) {
        // The journal and its issues are read on the io scheduler and the Intent is started on the
        // main thread. The first issue of the list supplies the PII, and an empty list leaves the
        // PII empty. A journal that is not found gives empty strings and id 0 for every field.
        Single.fromCallable(() -> {
            JournalBean journal = new JournalHelper().getJournalDataFromDb(activity, journalIssn);
            if (journal == null) {
                return new SearchNavigationModel("", "", 0, "");
            }
            List<IssueInfo> issues = new IssueHelper().getAllIssuesData(activity, journalIssn, journal.getJournalId(), null);
            return new SearchNavigationModel(journalIssn, journal.getJournalTitle(), journal.getJournalId(),
                    issues.isEmpty() ? "" : issues.get(0).getIssuePii());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> activity.startActivity(new Intent(activity, SearchActivity.class)
                        .putExtra(EXTRA_SEARCH_NAVIGATION_MODEL, model)), SearchActivity::logError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSearchPresenter = new SearchPresenter(this);
        // The presenter gets the scope before the tab list is requested below.
        mSearchPresenter.setSearchNavigationModel(getIntent().getParcelableExtra(EXTRA_SEARCH_NAVIGATION_MODEL));
        etSearchText = findViewById(R.id.etSearchText);
        // Returning search's result marks the editor action as handled only for non-blank text, so
        // a blank submission keeps the keyboard's default handling.
        etSearchText.setOnEditorActionListener((v, actionId, event) -> search(etSearchText.getText().toString()));
        findViewById(R.id.btnSearch).setOnClickListener(v -> search(etSearchText.getText().toString()));
        lvSearchHistory = findViewById(R.id.lvSearchHistory);
        lvSearchHistory.setOnItemClickListener((parent, view, position, id) -> {
            etSearchText.setText((String) parent.getItemAtPosition(position));
            search(etSearchText.getText().toString());
        });
        // The list is reloaded only after the delete succeeds, on the main thread; on an error the
        // old list stays.
        findViewById(R.id.btnClearSearchHistory).setOnClickListener(v -> mDisposables.add(mSearchPresenter.deleteSearchHistory()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(deleted -> {
                    mSearchPresenter.trackAnalyticsSearchHistoryCleared(this);
                    loadHistory();
                }, SearchActivity::logError)));
        loadHistory();
        mDisposables.add(mSearchPresenter.getSearchFragmentsListForTabsAndPager(this, this)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::showTabs, SearchActivity::logError));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchPresenter.startAnalyticsTracking(this, true);
    }

    @Override
    protected void onPause() {
        mSearchPresenter.startAnalyticsTracking(this, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only while the history is visible; while results show, it goes
        // back to the history and reloads it.
        if (lvSearchHistory.isShown()) {
            super.onBackPressed();
            return;
        }
        showResults(false);
        loadHistory();
    }

    @Override
    public String getSearchText() {
        return mSearchText;
    }

    /**
     * Returns false for blank text and changes nothing. Otherwise it stores the trimmed text,
     * records it in history, switches to the results and searches the selected tab. For example, "
     * heart " is searched and saved as "heart".
     */
    private boolean search(String searchText) {
        if (StringUtils.isBlank(searchText)) {
            return false;
        }
        mSearchText = searchText.trim();
        mSearchPresenter.insertOrUpdateSearchTextInDb(mSearchText);
        showResults(true);
        if (mSelectedFragment != null) {
            mSelectedFragment.search(mSearchText);
        }
        return true;
    }

    /**
     * Maps each stored entry to its text and replaces the list's adapter on the main thread, so
     * every call rebuilds the whole list.
     */
    private void loadHistory() {
        mDisposables.add(mSearchPresenter.getSearchHistoryFromDb(0)
                .map(history -> Stream.of(history).map(SearchHistoryModel::getSearchText).toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(texts -> lvSearchHistory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts)),
                        SearchActivity::logError));
    }

    private void showResults(boolean show) {
        findViewById(R.id.llSearchResults).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.llSearchHistory).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds one button per tab in list order and then selects the first; an empty list adds no
     * buttons and leaves mSelectedFragment null.
     */
    private void showTabs(List<SearchTabFragmentsModel> tabs) {
        LinearLayout llSearchTabs = findViewById(R.id.llSearchTabs);
        for (SearchTabFragmentsModel tab : tabs) {
            Button btnTab = new Button(this);
            btnTab.setText(tab.getTabTitle());
            // Only a tap is tracked as a scope change, not the automatic first selection.
            btnTab.setOnClickListener(v -> {
                selectTab(tab.getFragment());
                mSearchPresenter.trackAnalyticsForSearchScopeChanged(this);
            });
            llSearchTabs.addView(btnTab);
        }
        if (!tabs.isEmpty()) {
            selectTab(tabs.get(0).getFragment());
        }
    }

    private void selectTab(SearchBaseFragment fragment) {
        mSelectedFragment = fragment;
        // After the swap, the new fragment runs the last search itself from onViewCreated through
        // getSearchText.
        getSupportFragmentManager().beginTransaction().replace(R.id.flSearchTabContent, fragment).commit();
    }

    private static void logError(Throwable throwable) {
        Log.e(SearchActivity.class.getName(), "RxError in search : " + throwable.getMessage(), throwable);
    }
}

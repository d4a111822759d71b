/*
 * Presenter for the search screen. It holds the journal and issue navigation model and chooses the
 * theme from it. It loads, clears and records search history. It builds the result tabs, each
 * backed by a SearchChildFragment with its own child navigation model. Database work returns
 * RxJava Singles subscribed on new threads with no observeOn, so callers choose the delivery
 * thread. A blank ISSN is treated throughout as the app-wide case, both for theming and for the
 * analytics flag.
 */
package com.valronor.gmr.ajom.search.presenter;

import android.content.Context;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.SearchHelper;
import com.valronor.gmr.ajom.search.model.SearchChildNavigationModel;
import com.valronor.gmr.ajom.search.model.SearchHistoryModel;
import com.valronor.gmr.ajom.search.model.SearchNavigationModel;
import com.valronor.gmr.ajom.search.model.SearchTabFragmentsModel;
import com.valronor.gmr.ajom.search.view.SearchBaseFragment;
import com.valronor.gmr.ajom.search.view.SearchChildFragment;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class SearchPresenter {

    private ThemeModel mThemeModel;
    private SearchNavigationModel mSearchNavigationModel;
    private Context mContext;

    public SearchPresenter(Context context) {

        mThemeModel = new ThemeModel();
        mSearchNavigationModel = new SearchNavigationModel();
        setContext(context);
    }

    /**
     * Subscription is held back by backPressClicksDelay milliseconds before the history query
     * runs; for example, 300 starts the query about 300 ms after subscribing.
     */
    public Single<List<SearchHistoryModel>> getSearchHistoryFromDb(int backPressClicksDelay) {
        return Single.fromCallable(() ->
                new SearchHelper()
                        .getSearchHistoryFromDb(mContext.getApplicationContext())
        ).delaySubscription(backPressClicksDelay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread());
    }


    public Single<Boolean> deleteSearchHistory() {
        // The Boolean is whatever deleteSearchHistoryFromDb returns.
        return Single.fromCallable(() ->
                new SearchHelper()
                        .deleteSearchHistoryFromDb(mContext.getApplicationContext())
        ).subscribeOn(Schedulers.newThread());
    }

    /**
     * Builds up to three tabs in a fixed order, or an empty list if no condition holds. Issue (id
     * 1) is added when an issue pii is set, journal (id 2) when an ISSN is set, and all journals
     * (id 3) when the app is multi-journal. Each child model copies the journal and issue data and
     * carries its tab id. SearchChildPresenter.getSearchDataFromDb uses that id to choose the
     * query scope.
     */
    public Single<List<SearchTabFragmentsModel>> getSearchFragmentsListForTabsAndPager(
            final Context context, final SearchBaseFragment.OnSearchFragmentInteractionListener fragmentInteractionListener) {

        return Single.fromCallable(() -> {

            List<SearchTabFragmentsModel> searchFragmentsListForTab = new ArrayList<>();
            SearchBaseFragment fragment;

            if (StringUtils.isNotBlank(getSearchNavigationModel().getIssuePii())) {

                fragment = SearchChildFragment.newInstance(new SearchChildNavigationModel(
                        getSearchNavigationModel().getJournalIssn(),
                        getSearchNavigationModel().getJournalName(),
                        getSearchNavigationModel().getJournalId(),
                        getSearchNavigationModel().getIssuePii(), "", 1));

                fragment.setupSearchFragmentInteractionListener(fragmentInteractionListener);

                searchFragmentsListForTab.add(
                        new SearchTabFragmentsModel(context.getString(R.string.text_search_tab_issue), 1, fragment));
            }

            if (StringUtils.isNotBlank(getSearchNavigationModel().getJournalIssn())) {

                fragment = SearchChildFragment.newInstance(new SearchChildNavigationModel(
                        getSearchNavigationModel().getJournalIssn(),
                        getSearchNavigationModel().getJournalName(),
                        getSearchNavigationModel().getJournalId(),
                        getSearchNavigationModel().getIssuePii(), "", 2));

                fragment.setupSearchFragmentInteractionListener(fragmentInteractionListener);

                searchFragmentsListForTab.add(
                        new SearchTabFragmentsModel(context.getString(R.string.text_search_tab_journal), 2, fragment));
            }

            // This check uses the context passed in, not the stored one.
            if (new JournalHelper().isMultiJournalApp(context)) {

                fragment = SearchChildFragment.newInstance(new SearchChildNavigationModel(
                        getSearchNavigationModel().getJournalIssn(),
                        getSearchNavigationModel().getJournalName(),
                        getSearchNavigationModel().getJournalId(),
                        getSearchNavigationModel().getIssuePii(), "", 3));

                fragment.setupSearchFragmentInteractionListener(fragmentInteractionListener);

                searchFragmentsListForTab.add(
                        new SearchTabFragmentsModel(context.getString(R.string.text_search_tab_all_journals), 3, fragment));
            }

            return searchFragmentsListForTab;

        }).subscribeOn(Schedulers.newThread());
    }

    public void trackAnalyticsForSearchScopeChanged(Context context) {

        // Nothing is tagged until a navigation model exists.
        if (mSearchNavigationModel == null) {
            return;
        }

        AnalyticsManager.getInstance().tagSearchScopeChanged(
                context, StringUtils.isBlank(mSearchNavigationModel.getJournalIssn()));
    }

    public void startAnalyticsTracking(Context context, boolean isVisible){

        // When visible, analytics resumes and the screen view is tagged; otherwise analytics is
        // paused.
        if (isVisible){

            AnalyticsManager.getInstance().onResume();
            sendAnalyticsForScreen(context);
        } else {

            AnalyticsManager.getInstance().onPause();
        }
    }

    public void trackAnalyticsSearchHistoryCleared(Context context) {

        if (mSearchNavigationModel == null) {
            return;
        }

        AnalyticsManager.getInstance().tagSearchHistoryCleared(
                context, StringUtils.isBlank(mSearchNavigationModel.getJournalIssn()));
    }



    public void sendAnalyticsForScreen(Context context) {
        // Sends the same blank-ISSN flag as the other search tags.
        AnalyticsManager.getInstance().tagSearchScreen(context,
                StringUtils.isBlank(mSearchNavigationModel.getJournalIssn()));
    }

    public void insertOrUpdateSearchTextInDb(final String searchText) {
        // Runs synchronously on the calling thread, unlike the history reads and deletes.
        new SearchHelper().insertOrUpdateSearchTextInDb(mContext.getApplicationContext(), searchText);
    }

    public void setSearchNavigationModel(SearchNavigationModel searchNavigationModel) {
        mSearchNavigationModel = searchNavigationModel;

        // A blank ISSN selects the app-wide theme; otherwise the journal's theme is used.
        setThemeModel(StringUtils.isBlank(searchNavigationModel.getJournalIssn()) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(searchNavigationModel.getJournalIssn()));
    }

    public SearchNavigationModel getSearchNavigationModel() {
        return mSearchNavigationModel;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}

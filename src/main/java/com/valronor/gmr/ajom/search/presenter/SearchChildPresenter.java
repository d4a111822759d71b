/*
 * Presenter for one search results tab. It queries the local database for matching articles using
 * the scope held in the child navigation model, and refreshes their download, note and bookmark
 * state. It also confirms and performs deletes, checks access before a full-text download, and
 * shows the login dialog. Background work runs in RxJava Singles on new threads, and results that
 * drive the UI are observed on the Android main thread. Download progress arrives through a local
 * broadcast receiver. Completed or cancelled article downloads are passed to the observer given at
 * registration.
 */
package com.valronor.gmr.ajom.search.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessController;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.SearchHelper;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.ajom.search.model.SearchArticleDeleteModel;
import com.valronor.gmr.ajom.search.model.SearchChildNavigationModel;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class SearchChildPresenter {

    private ThemeModel mThemeModel;
    private SearchChildNavigationModel mSearchChildNavigationModel;
    private Context mContext;
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    /**
     * Receives one ArticleInfo per completed or cancelled download; it is set only by
     * registerDownloadActionChangeListener.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver;
    /**
     * Kept as text; requestArticleDownloadWithAccessCheck does nothing while it is blank.
     */
    private String mSelectedJournalId;
    /**
     * Filled from the AccessParameters in displayLoginDialog so the getters can return the article
     * and issue that needed a login.
     */
    private String mSelectedArticleInfoId;
    private String mSelectedArticleIssuePii;

    public SearchChildPresenter(Context context) {
        mThemeModel = new ThemeModel();
        mSearchChildNavigationModel = new SearchChildNavigationModel();
        mContext = context;
    }

    /**
     * The lookup runs on a new thread only when subscribed, using the ids of every article in the
     * list. No observeOn is applied, so the subscriber decides where results arrive.
     */
    public Single<Map<String, ArticleInfo>> updateSearchChildScreen(final List<ArticleInfo> articleInfoList) {
        return Single.fromCallable(
                () -> new ArticleHelper()
                        .getArticlesDownloadStatusNotesAndBookmarkCountUpdates(mContext.getApplicationContext(), this.getAllArticlesPiiList(articleInfoList)))
                .subscribeOn(Schedulers.newThread());
    }

    public Single<List<ArticleInfo>> getSearchDataFromDb() {

        // The tab id is read now, but the search text and ids are read inside the lambdas, so they
        // take their values at subscription time.
        int tabId = getSearchChildNavigationModel().getTabId();

        Callable<List<ArticleInfo>> searchDataObservableFromDb;

        switch (tabId) {

            // Tab 1 limits the query to the current issue pii and passes 0 as the journal id.
            case 1:
                searchDataObservableFromDb = () -> new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(),
                        getSearchChildNavigationModel().getSearchText(), 0, getSearchChildNavigationModel().getIssuePii());
                break;
            // Tab 3 passes journal id 0 and no issue.
            case 3:
                searchDataObservableFromDb = () -> new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(),
                        getSearchChildNavigationModel().getSearchText(), 0, null);
                break;
            // Any other tab, such as 2 from SearchPresenter, limits the query to the model's
            // journal id.
            default:
                searchDataObservableFromDb = () -> new SearchHelper().getSearchDataFromDb(mContext.getApplicationContext(),
                        getSearchChildNavigationModel().getSearchText(), getSearchChildNavigationModel().getJournalId(), null);
                break;

        }
        // No subscribeOn is applied here, so the query runs on whichever thread subscribes.
        return Single.fromCallable(searchDataObservableFromDb);
    }

    public void setSearchChildNavigationModel(SearchChildNavigationModel searchChildNavigationModel) {
        mSearchChildNavigationModel = searchChildNavigationModel;

        // A blank ISSN selects the app-wide theme; otherwise the journal's own theme is used by
        // later dialogs and snackbars.
        setThemeModel(StringUtils.isBlank(searchChildNavigationModel.getJournalIssn()) ?
                ThemeHelper.getInstance().getAppThemeModel() :
                ThemeHelper.getInstance().getThemeModel(searchChildNavigationModel.getJournalIssn()));
    }

    public SearchChildNavigationModel getSearchChildNavigationModel() {
        return mSearchChildNavigationModel;
    }

    public List<String> getAllArticlesPiiList(List<ArticleInfo> articleList) {

        // Empty input returns an immutable empty list; a null list would throw a
        // NullPointerException.
        if (articleList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> piiList = new ArrayList<>();

        for (ArticleInfo articleInfo : articleList) {
            piiList.add(articleInfo.getArticleInfoId());
        }
        return piiList;
    }

    public void sendAnalyticsSearchItemClicked(Context context, int position, ArticleInfo articleInfo) {

        // A blank ISSN is reported as the free-journal case.
        boolean isFreeJournal = StringUtils.isBlank(mSearchChildNavigationModel.getJournalIssn());

        // The position is zero-based in the list and sent one-based, so the first row, 0, is
        // tagged as 1.
        AnalyticsManager.getInstance().tagSearchItemClicked(context, isFreeJournal,
                position + 1, articleInfo);
    }

    public void sendAnalyticsArticleDelete(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(context, articleInfo);
    }

    public void sendAnalyticsSearchOccurred(Context context, String searchText, int searchResultCount) {
        // The same count is passed to both count arguments.
        AnalyticsManager.getInstance().tagSearchResults(context, searchText, searchResultCount, searchResultCount, true);
    }


    public String getTabNameForError() {
        // The same no-results text is returned whatever the tab.
        return mContext.getString(R.string.text_no_results_available);
    }

    //Article Delete section
    public void handleArticleDeleteOperation(final ArticleInfo articleInfo, SingleObserver<SearchArticleDeleteModel> observer, final int position) {

        // Only the bookmark and note flags decide this; download state plays no part.
        boolean isArticleDownloadOrNotesAddedOrBookmarked;

        if (articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded()) {
            isArticleDownloadOrNotesAddedOrBookmarked = true;
        } else {
            isArticleDownloadOrNotesAddedOrBookmarked = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);

        // An article with a bookmark or note gets an alert title and message explaining it cannot
        // be deleted here, with only an OK button.
        builder.setTitle(mContext.getResources().getString(isArticleDownloadOrNotesAddedOrBookmarked ? R.string.alert : R.string.cd_title));

        builder.setMessage(mContext.getResources().getString(isArticleDownloadOrNotesAddedOrBookmarked ? R.string.cd_article_bookmark_note_delete_msg : R.string.cd_message));
        // The delete button exists only for articles with neither a bookmark nor a note. Tapping
        // it runs the delete and hands the result to the observer on the main thread.
        if (!isArticleDownloadOrNotesAddedOrBookmarked)
            builder.setPositiveButton(mContext.getString(R.string.delete),
                    (dialog, which) -> deleteArticleContent(articleInfo, position)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer));

        builder.setNegativeButton(mContext.getString(isArticleDownloadOrNotesAddedOrBookmarked ? R.string.ok : R.string.cancel),
                (dialog, which) -> dialog.dismiss());

        // Button text takes the theme's accent colour; Color.parseColor throws if that string is
        // not a valid colour.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    private Single<SearchArticleDeleteModel> deleteArticleContent(final ArticleInfo articleInfo, int position) {

        // The position and article are returned with the status so the observer can update the
        // matching row. Status is 1 when ArticleHelper reports success, otherwise 2.
        return Single.fromCallable(() -> {

            // 1 = deleted, 2 = delete failed
            int status = 2;
            if (new ArticleHelper().deleteArticleContent(mContext.getApplicationContext(), articleInfo)) {
                status = 1;
            }
            return new SearchArticleDeleteModel(status, position, articleInfo);
        })
                .subscribeOn(Schedulers.newThread());
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public void requestArticleDownloadWithAccessCheck(
            View view, final String articleIssuePii, final String articlePii, SingleObserver<AccessParameters> observer) {

        // When offline, only a snackbar is shown and the observer is never called.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0, getThemeModel().getColorPrimary());
            return;
        }

        // The selected journal id must already be set, or the method returns without any callback.
        if (StringUtils.isBlank(getSelectedJournalId())) {
            return;
        }

        Callable<AccessParameters> accessParameters;
        // A blank issue pii or "0" means the article has no issue, so the AIP check is used;
        // otherwise the issue-specific check is used.
        if (StringUtils.isBlank(articleIssuePii) || articleIssuePii.equals("0")) {
            accessParameters = () -> AccessController.checkAccessForAipArticle(mContext.getApplicationContext(),
                    getSelectedJournalId(), articlePii);
        } else {
            accessParameters = () -> AccessController.checkAccessForIssueArticle(mContext.getApplicationContext(),
                    getSelectedJournalId(), articleIssuePii, articlePii);
        }

        // The access check runs on a new thread and its result reaches the observer on the main
        // thread.
        Single.fromCallable(accessParameters)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void startDownloadArticlesAbstract(final List<ArticleInfo> articleInfoList) {

        // When offline it returns silently, with no snackbar.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            return;
        }

        ContentDownloadHelper.getInstance().startDownloadAbstractOfSelectedArticles(mContext.getApplicationContext(), articleInfoList);
    }

    public void downloadArticle(String articleIssuePii, int journalId, String journalIssn, String articlePii) {

        // There is no network check here; the full-text download is queued first.
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(
                mContext.getApplicationContext(), journalId, journalIssn, articleIssuePii, articlePii);

        ArticleHelper articleHelper = new ArticleHelper();

        // The stored download status for the article is then updated right away, with both flags
        // false.
        articleHelper.updateArticleDownloadStatus(mContext.getApplicationContext(),
                articlePii, false, false);

    }

    public void displayLoginDialog(
            Context context, View view, AccessParameters accessParameters, CustomDialog.OnDialogButtonClickListener listener) {

        // The network check uses the passed context rather than the stored one.
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, view, R.string.error_check_your_connection, 0,
                    getThemeModel().getColorPrimary());
            return;
        }

        // Stored before the dialog opens so the listener can read them through the getters after a
        // button is pressed.
        setSelectedArticleInfoId(accessParameters.articleInfoId);
        setSelectedArticleIssuePii(accessParameters.issuePii);

        CustomDialog customDialog = new CustomDialog(context, accessParameters);
        customDialog.setThemeModel(getThemeModel());
        customDialog.setOnDialogButtonClickListener(listener);
        // Dialog type 1 is shown with empty text arguments.
        customDialog.showDialog(1, "", "");
    }

    public String getSelectedArticleInfoId() {
        return mSelectedArticleInfoId;
    }

    public void setSelectedArticleInfoId(String selectedArticleInfoId) {
        mSelectedArticleInfoId = selectedArticleInfoId;
    }

    public String getSelectedArticleIssuePii() {
        return mSelectedArticleIssuePii;
    }

    public void setSelectedArticleIssuePii(String selectedArticleIssuePii) {
        mSelectedArticleIssuePii = selectedArticleIssuePii;
    }

    public void setSelectedJournalId(String selectedJournalId) {
        // Blank input falls back to the navigation model's journal id as text; for example, null
        // with journal id 42 stores "42".
        mSelectedJournalId = StringUtils.isBlank(selectedJournalId) ? Integer.toString(getSearchChildNavigationModel().getJournalId()) : selectedJournalId;
    }

    public String getSelectedJournalId() {
        return mSelectedJournalId;
    }

    /*Article downloading section*/
    public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> downloadObserver) {

        // Listens for three local broadcast actions in the default category.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.gmr.ajom.downloadingbroadcast");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // Each call creates a new receiver and replaces the stored receiver and observer.
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);

        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);

        mDownloadObserver = downloadObserver;
    }

    public void unregisterDownloadActionChangeListener(Context context) {

        // LocalBroadcastManager is a per-process singleton, so this reaches the manager used at
        // registration; only the most recently stored receiver is removed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Info updates and badge counts are ignored; completed and cancelled downloads both go to
     * processArticleDownload.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {

        @Override
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
        }

        @Override
        public void onDownloadingUpdateBadge(int count) {
            //do nothing
        }

        //After a download completes
        @Override
        public void onDownloadCompleted(final DownloadInfo downloadInfo) {

            processArticleDownload(downloadInfo);
        }

        @Override
        public void onDownloadCancel(final DownloadInfo downloadInfo) {

            processArticleDownload(downloadInfo);

        }
    };

    private void processArticleDownload(final DownloadInfo downloadInfo) {
        Single.fromCallable(() -> {

            ArticleInfo articleInfo = new ArticleInfo();

            // Only entries of the article type with a non-blank article id produce an ArticleInfo
            // carrying that id and its download status.
            if (downloadInfo.getDownloadEntryType() == ContentDownloadHelper.ENTRY_ARTICLE
                    && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {

                articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
            }
            // Other entries still emit an empty ArticleInfo to the observer, on the main thread.
            return articleInfo;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(mDownloadObserver);
    }


}

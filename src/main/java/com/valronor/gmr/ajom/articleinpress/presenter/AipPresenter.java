/*
 * Backs a journal's article list screen. It loads the articles from a remote service, or from the
 * local database when there is no network, and works out an overall download state and counts. It
 * starts, cancels and deletes article downloads behind access checks and confirmation dialogs, and
 * passes download broadcasts back to the view. The journal id and ISSN in the navigation model
 * feed almost every query, so setAipNavigationModel, which also loads the theme colours, should
 * run first. Background work runs as RxJava Singles on new threads.
 * registerDownloadActionChangeListener must come before download events are expected and be paired
 * with unregisterDownloadActionChangeListener.
 */
package com.valronor.gmr.ajom.articleinpress.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.annimon.stream.Stream;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessController;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.articleinpress.model.AipArticleDeleteModel;
import com.valronor.gmr.ajom.articleinpress.model.AipDownloadStatusModel;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AipPresenter {
    private Context mContext;
    private AipNavigationModel mAipNavigationModel = new AipNavigationModel();
    private ThemeModel mThemeModel = new ThemeModel();
    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;
    /**
     * Receives one ArticleInfo per download cancel or completion broadcast; it is stored by
     * registerDownloadActionChangeListener and stays null until then.
     */
    private SingleObserver<ArticleInfo> mDownloadObserver;
    /**
     * Kept only for the caller to store and read back; 0 until setStoredTotalCount is called.
     */
    private int mStoredTotalCount = 0;
    /**
     * Set by displayLoginDialog before the login dialog opens, so the code that handles the
     * dialog's result can tell which article it was for.
     */
    private String mSelectedArticleInfoId;
    /**
     * Only cancel and completion events are forwarded, and both go through processArticleDownload;
     * badge and progress updates do nothing here.
     */
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {
        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {
            processArticleDownload(downloadInfo);
        }

        @Override
        public void onDownloadCompleted(DownloadInfo downloadInfo) {
            processArticleDownload(downloadInfo);
        }

        @Override
        public void onDownloadingUpdateBadge(int downloadingTasks) {

        }

        @Override
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {

        }
    };

    public AipPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Deletes downloaded content for the whole list on a new thread; the model returned carries
     * only the result code, so its position is 0 and its article is empty.
     */
    private Single<AipArticleDeleteModel> deleteAllArticleContent(List<ArticleInfo> articleInfoList) {
        return Single.fromCallable(() -> {
            boolean articleDeletionStatus = new ArticleHelper().deleteAllAipDownloadedArticlesContent(
                    mContext.getApplicationContext(), articleInfoList);
            int result = articleDeletionStatus ? AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS
                    : AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_FAIL;
            return new AipArticleDeleteModel(result);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Has no scheduler of its own; retrieveAipArticlesDataFromDb adds one before subscribing.
     */
    private Single<List<ArticleInfo>> getAipArticlesDataFromDb(String order) {
        return Single.fromCallable(() -> new ArticleHelper().getAipArticlesFromDb(mContext.getApplicationContext(),
                getAipNavigationModel().getJournalIssn(), getAipNavigationModel().getJournalId(), order));
    }

    /**
     * Combines per-article status codes into one state by priority. For statuses 44, 42, 0 the set
     * holds {44, 42, 0}, and 42 wins, giving 42. For 44, 41, 44 there is no 42 and 41 is present,
     * giving 0 with 2 downloaded out of 3. For 44, 44 the result is 44.
     */
    private AipDownloadStatusModel getAipArticlesDownloadStatus(List<ArticleInfo> articleInfoList) {
        if (articleInfoList.isEmpty()) {
            return new AipDownloadStatusModel(0, 0, 0);
        }
        // A set keeps each distinct status once, so the checks below test which codes occur rather
        // than how often.
        Set<Integer> articlesDownloadingStatus = new HashSet<>(articleInfoList.size());
        int downloadedArticles = 0;
        for (ArticleInfo articleInfo : articleInfoList) {
            articlesDownloadingStatus.add(articleInfo.getDownloadStatus());
            // 44: downloaded
            if (articleInfo.getDownloadStatus() == 44) {
                ++downloadedArticles;
            }
        }

        // 42 while any article is downloading, 44 once no article is in state 0, 41 or 45, otherwise 0
        int allArticlesDownloadStatus = 0;
        if (!articlesDownloadingStatus.isEmpty()) {
            if (articlesDownloadingStatus.contains(42)) {
                allArticlesDownloadStatus = 42;
            } else if (articlesDownloadingStatus.contains(0)
                    || articlesDownloadingStatus.contains(41)
                    || articlesDownloadingStatus.contains(45)) {
                allArticlesDownloadStatus = 0;
            } else {
                allArticlesDownloadStatus = 44;
            }
        }

        Log.v("Download Status : ", "Status : " + allArticlesDownloadStatus);
        return new AipDownloadStatusModel(allArticlesDownloadStatus, downloadedArticles, articleInfoList.size());
    }

    /**
     * Collects the ids of articles in status 42 only; articles in any other state are not passed
     * on to be cancelled.
     */
    private List<String> getCancelArticlesDownloadingList(List<ArticleInfo> articleInfoList) {
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> downloadingArticlesList = new ArrayList<>();
        for (ArticleInfo articleInfo : articleInfoList) {
            if (articleInfo.getDownloadStatus() == 42) {
                downloadingArticlesList.add(articleInfo.getArticleInfoId());
            }
        }
        return downloadingArticlesList;
    }

    /**
     * Collects the ids of articles in status 44. An empty input gives the immutable
     * Collections.emptyList, so callers must not add to the result.
     */
    private List<String> getDownloadedArticlesList(List<ArticleInfo> articleInfoList) {
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> downloadedArticlesList = new ArrayList<>();
        for (ArticleInfo articleInfo : articleInfoList) {
            if (articleInfo.getDownloadStatus() == 44) {
                downloadedArticlesList.add(articleInfo.getArticleInfoId());
            }
        }
        return downloadedArticlesList;
    }

    /**
     * Only article entries with issue pii "0" and a non-blank article id become an
     * ArticleInfo carrying the new status. Every other entry reaches mDownloadObserver as an empty
     * ArticleInfo, which the observer has to ignore. mDownloadObserver is set in
     * registerDownloadActionChangeListener.
     */
    private void processArticleDownload(DownloadInfo downloadInfo) {
        // The ArticleInfo is built on a new thread and delivered on the main thread, so the
        // observer can update views. The same observer is subscribed again for every event.
        Single.fromCallable(() -> {
            if (downloadInfo.getDownloadEntryType() == ContentDownloadHelper.ENTRY_ARTICLE
                    && downloadInfo.getIssuePii().equals("0")
                    && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
                return articleInfo;
            }
            return new ArticleInfo();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(mDownloadObserver);
    }

    /**
     * Reads the database on a new thread and hands the list to the observer on the main thread.
     */
    private void retrieveAipArticlesDataFromDb(SingleObserver<List<ArticleInfo>> observer, String order) {
        getAipArticlesDataFromDb(order).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The ISSN chooses the theme; dialogs and snackbars later take their colours from this model.
     */
    private void setThemeModel(String journalIssn) {
        mThemeModel = ThemeHelper.getInstance().getThemeModel(journalIssn);
    }

    /**
     * Deletes one article's downloaded content on a new thread and returns the position and
     * article in the result, so the caller can update that row. The caller must choose the thread
     * that observes the result, as handleArticleDeleteOperation does with the main thread.
     */
    public Single<AipArticleDeleteModel> deleteArticleContent(ArticleInfo articleInfo, int articlePosition) {
        return Single.fromCallable(() -> {
            boolean articleDeletionStatus = new ArticleHelper().deleteArticleContent(mContext.getApplicationContext(), articleInfo);
            int result = articleDeletionStatus ? AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS
                    : AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_FAIL;
            return new AipArticleDeleteModel(result, articlePosition, articleInfo);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * When offline, shows a snackbar and returns without recording the selected id. Otherwise it
     * records accessParameters.articleInfoId and then opens the themed login dialog with the given
     * button listener.
     */
    public void displayLoginDialog(Context context, View view, AccessParameters accessParameters, CustomDialog.OnDialogButtonClickListener dialogButtonClickListener) {
        //Check internet connection
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(context, view, R.string.error_check_your_connection, 0,
                    getThemeModel().getColorPrimary());
            return;
        }
        setSelectedArticleInfoId(accessParameters.articleInfoId);
        CustomDialog logInDialog = new CustomDialog(context, accessParameters);
        logInDialog.setThemeModel(getThemeModel());
        logInDialog.setOnDialogButtonClickListener(dialogButtonClickListener);
        logInDialog.showDialog(1, StringUtils.EMPTY, StringUtils.EMPTY);
    }

    /**
     * Passes the list as given, so the caller decides which articles it contains.
     */
    public void downloadAllArticles(List<ArticleInfo> articleInfoList) {
        ContentDownloadHelper.getInstance().startDownloadAllListArticlesFullText(mContext.getApplicationContext(), articleInfoList);
    }

    /**
     * Queues the full-text download for the current journal and then updates the article's
     * download status in the database through ArticleHelper.
     */
    public void downloadArticle(String articleId) {
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(mContext.getApplicationContext(),
                getAipNavigationModel().getJournalId(), getAipNavigationModel().getJournalIssn(),
                null, articleId);
        ArticleHelper articleHelper = new ArticleHelper();
        articleHelper.updateArticleDownloadStatus(mContext.getApplicationContext(), articleId,
                false, false);
    }

    public AipNavigationModel getAipNavigationModel() {
        return mAipNavigationModel;
    }

    /**
     * Runs getAipArticlesDownloadStatus on a new thread; the caller picks the thread that observes
     * the result.
     */
    public Single<AipDownloadStatusModel> getAllAipArticlesDownloadStatus(List<ArticleInfo> articleInfoList) {
        return Single.fromCallable(() -> getAipArticlesDownloadStatus(articleInfoList)).subscribeOn(Schedulers.newThread());
    }

    /**
     * With no network the observer gets database rows, ordered by the order argument. Otherwise it
     * gets the service's result for the current journal id and ISSN, delivered on the main thread.
     */
    public void getAllAipArticlesForJournal(SingleObserver<List<ArticleInfo>> observer, String order) {
        //If internet unavailable use db data
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            retrieveAipArticlesDataFromDb(observer, order);
            return;
        }
        ContentServiceFactory.getAIPArticleListService().process(mContext.getApplicationContext(),
                getAipNavigationModel().getJournalId(), getAipNavigationModel().getJournalIssn(), order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns every article's getArticleInfoId in list order, including duplicates. An empty input
     * gives the immutable Collections.emptyList.
     */
    public List<String> getAllArticlesPiiList(List<ArticleInfo> articleInfoList) {
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> allArticlesPiiList = new ArrayList<>();
        for (ArticleInfo articleInfo : articleInfoList) {
            allArticlesPiiList.add(articleInfo.getArticleInfoId());
        }
        return allArticlesPiiList;
    }

    /**
     * Counts each article once if it is bookmarked, has a notes count above 0, or both; for
     * example, one bookmarked article with 2 notes plus one bare article gives 1.
     */
    public long getBookmarkedOrNotedArticlesFromList(List<ArticleInfo> allArticlesList) {
        return Stream.of(allArticlesList)
                .filter(articleInfo -> articleInfo.isArticleBookmarked()
                        || articleInfo.getNotesCount() > 0)
                .count();
    }

    /**
     * Keeps articles that are in neither status 44 nor status 42, so nothing already downloaded or
     * in progress is queued again. For statuses 44, 42, 0 and 41, only the last two ids are
     * returned.
     */
    public List<String> getDownloadArticlesList(List<ArticleInfo> articleInfoList) {
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> downloadArticlesList = new ArrayList<>();
        for (ArticleInfo item : articleInfoList) {
            if (!(item.getDownloadStatus() == 44
                    || item.getDownloadStatus() == 42)) {
                downloadArticlesList.add(item.getArticleInfoId());
            }
        }
        return downloadArticlesList;
    }

    /**
     * Drops each article whose id is in downloadedArticlesList. Each article costs one linear
     * List.contains scan, and the surviving articles keep their input order.
     */
    public Single<List<ArticleInfo>> getFilteredArticleInfoList(List<ArticleInfo> currentAvailableDataList,
                                                           List<String> downloadedArticlesList) {
        return Observable.fromIterable(currentAvailableDataList)
                .filter(articleInfo -> !downloadedArticlesList.contains(articleInfo.getArticleInfoId()))
                .toList()
                .subscribeOn(Schedulers.newThread());
    }

    public String getSelectedArticleInfoId() {
        return mSelectedArticleInfoId;
    }

    public int getStoredTotalCount() {
        return mStoredTotalCount;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * Counts database rows by journal id alone, on a new thread.
     */
    public Single<Integer> getTotalAipArticlesCount() {
        return Single.fromCallable(() -> new ArticleHelper().getAipTotalArticlesCountFromDb(mContext.getApplicationContext(),
                getAipNavigationModel().getJournalId()))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Sizes only the articles in status 44, which getDownloadedArticlesList picks out; the file
     * size lookup runs on a new thread.
     */
    public Single<String> getTotalDownloadedArticlesSize(List<ArticleInfo> allArticlesList) {
        return Single.fromCallable(() -> new ArticleHelper().getDownloadedArticlesFileSize(mContext.getApplicationContext(),
                getDownloadedArticlesList(allArticlesList)))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Shows a confirmation whose message includes the navigation model's title. Nothing is deleted
     * unless Delete is pressed, and the Cancel button only dismisses the dialog.
     */
    public void handleAllArticleDeleteOperation(List<ArticleInfo> allArticlesList, SingleObserver<AipArticleDeleteModel> observer) {
        //Create theme alert dialog
        AlertDialog.Builder alertExitDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        alertExitDialogBuilder.setTitle(mContext.getResources().getString(R.string.alert));
        alertExitDialogBuilder.setMessage(mContext.getResources().getString(R.string.text_message_delete_all_articles,
                getAipNavigationModel().getAipTitle()));
        // The deletion starts only when the button is pressed, and the observer receives the
        // result on the main thread.
        alertExitDialogBuilder.setPositiveButton(mContext.getString(R.string.delete), (di, i) -> deleteAllArticleContent(allArticlesList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
        alertExitDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel), (di, i) -> di.dismiss());
        UIUtils.displayAlertDialogWithThemeButtonTextColor(alertExitDialogBuilder,
                Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * When offline, shows a snackbar and stops. Otherwise it asks for access to every article not
     * already downloaded or in progress, using getDownloadArticlesList.
     */
    public void handleAllArticlesDownloadOperation(View view, List<ArticleInfo> allArticlesList, SingleObserver<AccessParameters> downloadRequest) {
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0,
                    getThemeModel().getColorPrimary());
            return;
        }
        //Download all articles
        requestAllArticlesDownloadWithAccessCheck(view, getDownloadArticlesList(allArticlesList), downloadRequest);
    }

    /**
     * Articles with a bookmark or note get an information dialog with only an OK button, so their
     * content cannot be deleted from here. Other articles get a confirmation whose Delete button
     * runs deleteArticleContent.
     */
    public void handleArticleDeleteOperation(ArticleInfo articleInfo, SingleObserver<AipArticleDeleteModel> observer, int articlePosition) {
        boolean articlePiiExists = articleInfo.isArticleBookmarked() || articleInfo.isNoteAdded();
        AlertDialog.Builder alertExitDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        alertExitDialogBuilder.setTitle(mContext.getResources().getString(articlePiiExists ? R.string.alert : R.string.cd_title));
        alertExitDialogBuilder.setMessage(mContext.getResources().getString(articlePiiExists ? R.string.cd_article_bookmark_note_delete_msg : R.string.cd_message));
        // Without a positive button, the only action the dialog offers is dismissing it.
        if (!articlePiiExists) {
            alertExitDialogBuilder.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) -> deleteArticleContent(articleInfo, articlePosition)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer));
        }
        alertExitDialogBuilder.setNegativeButton(mContext.getString(articlePiiExists ? R.string.ok : R.string.cancel), (dialog, which) -> dialog.dismiss());

        UIUtils.displayAlertDialogWithThemeButtonTextColor(alertExitDialogBuilder,
                Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Filters the given list down to articles in status 42 before asking the download helper to
     * cancel them.
     */
    public void handleCancelArticlesDownloadOperation(List<ArticleInfo> downloadingArticlesList) {
        ContentDownloadHelper.getInstance().cancelArticlesDownload(mContext.getApplicationContext(),
                getCancelArticlesDownloadingList(downloadingArticlesList));
    }

    /**
     * Listens for three download broadcast actions through LocalBroadcastManager on the
     * application context. Events are routed through mDownloadActionListener to
     * processArticleDownload and then to the given observer.
     */
    public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> downloadObserver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.gmr.ajom.downloadingbroadcast");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(mDownloadActionChangeReceiver, intentFilter);
        // The observer is stored here and used for every later cancel or completion event until
        // this method is called again.
        mDownloadObserver = downloadObserver;
    }

    /**
     * When offline, shows a snackbar and stops. Otherwise it runs the access check for the listed
     * ids on a new thread and sends the resulting AccessParameters to downloadRequest on the main
     * thread.
     */
    public void requestAllArticlesDownloadWithAccessCheck(View view, List<String> currentAvailableArticlesList, SingleObserver<AccessParameters> downloadRequest) {
        //Check internet connection
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0,
                    getThemeModel().getColorPrimary());
            return;
        }
        Single.fromCallable(() -> AccessController.checkAccessForAipArticle(mContext.getApplicationContext(),
                Integer.toString(getAipNavigationModel().getJournalId()), currentAvailableArticlesList))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadRequest);
    }

    /**
     * Works like requestAllArticlesDownloadWithAccessCheck, but checks access for a single article
     * id.
     */
    public void requestArticleDownloadWithAccessCheck(View view, String articleId, SingleObserver<AccessParameters> downloadRequest) {
        //Check internet connection
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, view, R.string.error_check_your_connection, 0,
                    getThemeModel().getColorPrimary());
            return;
        }
        Single.fromCallable(() -> AccessController.checkAccessForAipArticle(mContext.getApplicationContext(),
                Integer.toString(getAipNavigationModel().getJournalId()), articleId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadRequest);
    }

    /**
     * Tags the screen view with the journal name and ISSN from the current navigation model.
     */
    public void sendAnalytics(Context context) {
        AnalyticsManager.getInstance().tagAipScreenScreen(context, mAipNavigationModel.getJournalName(),
                mAipNavigationModel.getJournalIssn());
    }

    /**
     * true forwards a resume to the analytics manager, and false a pause.
     */
    public void sendAnalytics(boolean onResume) {
        if (onResume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForArticleDelete(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(context, articleInfo);
    }

    /**
     * Replacing the model also reloads the theme, so colours always match the journal the current
     * model names.
     */
    public void setAipNavigationModel(AipNavigationModel aipNavigationModel) {
        this.mAipNavigationModel = aipNavigationModel;
        setThemeModel(getAipNavigationModel().getJournalIssn());
    }

    public void setSelectedArticleInfoId(String selectedArticleInfoId) {
        this.mSelectedArticleInfoId = selectedArticleInfoId;
    }

    public void setStoredTotalCount(int storedTotalCount) {
        this.mStoredTotalCount = storedTotalCount;
    }

    /**
     * Does nothing when there is no network; otherwise it queues abstract downloads for the
     * current journal.
     */
    public void startDownloadArticlesAbstract() {
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance().downloadAipArticlesAbstract(mContext.getApplicationContext(),
                    getAipNavigationModel().getJournalIssn(), getAipNavigationModel().getJournalId());
        }
    }

    /**
     * Unregisters the receiver created by registerDownloadActionChangeListener.
     */
    public void unregisterDownloadActionChangeListener(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Collects every article id and queries, on a new thread, a map keyed by String holding
     * download status and note and bookmark updates.
     */
    public Single<Map<String, ArticleInfo>> updateAipScreen(List<ArticleInfo> allArticlesList) {
        return Single.fromCallable(() -> new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates
                (mContext.getApplicationContext(), getAllArticlesPiiList(allArticlesList))).subscribeOn(Schedulers.newThread());
    }
}

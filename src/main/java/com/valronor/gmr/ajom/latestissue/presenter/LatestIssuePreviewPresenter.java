package com.valronor.gmr.ajom.latestissue.presenter;

import android.content.Context;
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
import com.valronor.gmr.ajom.api.IssueHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.bean.ArticleAipIssueCountBean;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.gmr.ajom.issue.allissues.model.IssueDeleteModel;
import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;
import com.valronor.gmr.ajom.journal.view.JournalBaseFragment;
import com.valronor.gmr.ajom.latestissue.model.LatestIssueArticleDeleteModel;
import com.valronor.gmr.ajom.latestissue.model.LatestIssuePreviewModel;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for the latest issue preview. It holds the current issue model, its theme, the article
 * selected for download, and whether downloads belong to a full issue download. Downloads are
 * gated on network and access checks, and stored content is removed only after the user confirms.
 */
public class LatestIssuePreviewPresenter {


    private Context mContext;

    private String issueNo;

    private String issueVol;

    private ThemeModel mThemeModel = new ThemeModel();

    /**
     * Starts as "" but becomes null after an issue-level login dialog.
     */
    private String mSelectedArticlePiiForDownload = "";

    private LatestIssuePreviewModel mLatestIssuePreviewModel = new LatestIssuePreviewModel();

    private DownloadActionChangeReceiver mDownloadActionChangeReceiver;

    private SingleObserver<ArticleInfo> mDownloadObserver;

    //Whether the current download belongs to a complete issue download.
    private boolean isIssueDownloadClick = false;

    public LatestIssuePreviewPresenter(Context context) {
        this.mContext = context;
    }

    //region Analytics
    public void sendAnalyticsForLatestIssuePreview(boolean isVisible) {
        // Screen visibility maps directly onto the analytics resume and pause calls.
        if (isVisible) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForIssueDownload(Context context, String downloadType) {
        // StringUtils.isBlank treats null, empty and whitespace-only as blank, so the tag is
        // skipped unless the model exists and has an ISSN.
        if (mLatestIssuePreviewModel != null && !StringUtils.isBlank(mLatestIssuePreviewModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssuesDownload(context, mLatestIssuePreviewModel.getJournalIssn(), downloadType);
        }
    }

    public void sendAnalyticsForIssueDelete(Context context) {
        // Both the issue PII and the journal ISSN must be non-blank for the delete to be tagged.
        if (mLatestIssuePreviewModel != null && !StringUtils.isBlank(mLatestIssuePreviewModel.getIssuePii()) && !StringUtils.isBlank(mLatestIssuePreviewModel.getJournalIssn())) {
            AnalyticsManager.getInstance().tagIssueDelete(context, mLatestIssuePreviewModel.getJournalIssn(), mLatestIssuePreviewModel.getIssuePii());
        }
    }

    public void sendAnalyticsForArticleDelete(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleDelete(context, articleInfo);
    }
    //endregion

    //region Access Control Helpers
    /**
     * Method used to request for issue download with access control
     *
     * @param parentView    - {@link View} used to display snackbar alerts
     * @param observer      - {@link y} for observing for results
     */
    public void handleIssueDownloadOperation(View parentView, SingleObserver<AccessParameters> observer) {

        // Without a network the snackbar is shown and the observer receives nothing. Callers must
        // not wait for a result in that case.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, parentView,
                    mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }

        requestIssueDownloadWithAccessCheck(parentView, observer);
    }

    /**
     * Method used to request article download with access control
     *
     * @param parentView    - {@link View} used to display snackbar alerts
     * @param issuePii     - {@link String} containing issuePii value
     * @param articlePii    - {@link String} containing articlePii value
     * @param observer      - {@link y} for observing for results
     */
    public void requestArticleDownloadWithAccessCheck(View parentView, String issuePii, String articlePii, SingleObserver<AccessParameters> observer) {

        // Without a network the observer receives nothing, and only the snackbar is shown.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, parentView,
                    mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }

        // The journal id is an int in the model and is passed to AccessController as its decimal
        // string.
        Single.fromCallable(() -> AccessController.checkAccessForIssueArticle(mContext.getApplicationContext(), Integer.toString(getLatestIssuePreviewModel().getJournalId()),
                issuePii, articlePii))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Method used to request for issue download with access control
     *
     * @param parentView    - {@link View} used to display snackbar alerts
     * @param observer      - {@link y} for observing for results
     */
    public void requestIssueDownloadWithAccessCheck(View parentView, SingleObserver<AccessParameters> observer) {

        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            UIUtils.showSnackBar(mContext, parentView,
                    mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }

        // The access check covers the whole issue, identified by the model's issue PII.
        Single.fromCallable(() -> AccessController.checkAccessForIssue(mContext.getApplicationContext(), Integer.toString(getLatestIssuePreviewModel().getJournalId()),
                getLatestIssuePreviewModel().getIssuePii()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //endregion

    //region Data Access Helpers
    /**
     * Method used to get the latest issue info from db
     *
     * @return {@link IssueInfo} containing latest issue info
     */
    public Single<IssueInfo> getLatestIssueInfoFromDb() {
        return Single.fromCallable(() -> new IssueHelper().getIssueDataFromDb(mContext.getApplicationContext(),
                getLatestIssuePreviewModel().getJournalId(), getLatestIssuePreviewModel().getJournalIssn(),
                getLatestIssuePreviewModel().getIssuePii())).subscribeOn(Schedulers.newThread());
    }

    /**
     * Method used to query for issue info and updates the downloaded articles count,
     * bookmark and notes
     *
     * @param context   - {@link Context} used for invoking method from db helper
     * @param issueInfo - {@link IssueInfo} to be updated
     * @return {@link w < IssueInfo >} emitting {@link IssueInfo} containing
     * updated downloaded articles count, bookmark and notes
     */
    public Single<IssueInfo> getIssueInfoForNotesAndBookmark(Context context, IssueInfo issueInfo) {
        // Works with the context passed in, not with mContext.
        return Single.fromCallable(() -> new IssueHelper().getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(context, issueInfo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Method used to get the issue articles from the db if no internet connection present else
     * fetches the data from the web
     *
     * @param observer {@link y} - Used to observe for articles list
     */
    public void getIssueArticlesForJournal(SingleObserver<List<ArticleInfo>> observer, String articlePiiListCsv) {

        // Offline, the articles come from the local db. Online, they come from the content
        // service. The same CSV filter is passed either way.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            retrieveIssueArticlesDataFromDb(observer, articlePiiListCsv);
        } else {
            ContentServiceFactory.getIssueArticleListService().processForLatestIssueArticles(mContext.getApplicationContext(),
                    getLatestIssuePreviewModel().getJournalId(), getLatestIssuePreviewModel().getJournalIssn(),
                    getLatestIssuePreviewModel().getIssuePii(), articlePiiListCsv)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * Method used to get the article info ids of the AIP articles
     *
     * @param articleInfoList {@link List< ArticleInfo >} containing articles
     */
    public Single<List<String>> getArticleInfoIdListForAip(List<ArticleInfo> articleInfoList) {

        // Keeps only articles that were AIP and maps each one to its info id, in input order.
        return Observable.fromIterable(articleInfoList)
                .filter(ArticleInfo::wasAip)
                .map(ArticleInfo::getArticleInfoId)
                .toList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Method used to query the DB for all the articles of the issue
     *
     * @return {@link List <String>} containing all articles pii
     */
    public Single<List<String>> getIssueAllArticlesPiiList() {
        return Single.<List<String>>fromCallable(() -> {
            Set<String> articlePiiSetOfIssue = new ArticleHelper().getArticlePiiSetOfIssue(mContext.getApplicationContext(), getLatestIssuePreviewModel().getIssuePii());
            // The set is copied into a list, so order follows the set's iteration order.
            return new ArrayList<>(articlePiiSetOfIssue);
        })
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Method used to query the db for the issue article counts with aip data
     *
     * @return {@link ArticleAipIssueCountBean} containing the issue article counts
     */
    public Single<ArticleAipIssueCountBean> getTotalIssueArticleWithAipListCount() {
        return Single.fromCallable(() -> new ArticleHelper().getIssueArticleCountWithAipSetFromDb(mContext.getApplicationContext(), getLatestIssuePreviewModel().getIssuePii()))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Method used to get the list of article PII for requesting notes and bookmarks
     *
     * @param articleInfoList {@link List< ArticleInfo >} containing articles
     * @return {@link List< String >} List of article PII
     */
    public List<String> getAllArticlesPiiList(List<ArticleInfo> articleInfoList) {

        // An empty input returns an immutable empty list. Otherwise the list holds each article's
        // info id in input order, duplicates included.
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> articlePiiList = new ArrayList<>();

        for (ArticleInfo articleInfo : articleInfoList) {
            articlePiiList.add(articleInfo.getArticleInfoId());
        }

        return articlePiiList;
    }

    /**
     * Method used to delete the downloaded content
     *
     * @return {@link w < IssueDeleteModel >} containing delete success or failure
     */
    private Single<IssueDeleteModel> deleteIssueContent() {
        return Single.fromCallable(() -> {

            int deleteStatus;

            ArticleHelper articleHelper = new ArticleHelper();
            if (articleHelper.deleteIssueDownloadedArticlesContent(mContext.getApplicationContext(),
                    getLatestIssuePreviewModel().getJournalIssn(), getLatestIssuePreviewModel().getIssuePii())) {
                // Reports 1 when ArticleHelper deletes the issue's downloaded content and 2
                // otherwise. The other IssueDeleteModel fields are always 0, 0 and null.
                deleteStatus = 1;
            } else {
                deleteStatus = 2;
            }

            return new IssueDeleteModel(0, 0,
                    deleteStatus, null);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Method used to delete the article content and returns observable for the result
     *
     * @param articleInfo - {@link ArticleInfo} for which article content needs to be deleted
     * @return {@link Single<LatestIssueArticleDeleteModel>} for further handling in the caller method
     */
    public Single<LatestIssueArticleDeleteModel> deleteArticleContent(ArticleInfo articleInfo, int position) {
        return Single.fromCallable(() -> {

            int deleteStatus;

            ArticleHelper articleHelper = new ArticleHelper();
            if (articleHelper.deleteArticleContent(mContext.getApplicationContext(), articleInfo)) {
                // Reports 1 on success and 2 on failure. The position is passed through unchanged,
                // so the caller knows which row to update.
                deleteStatus = 1;
            } else {
                deleteStatus = 2;
            }

            return new LatestIssueArticleDeleteModel(deleteStatus, position, articleInfo);
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Method used to retrieve issue articles from db
     *
     * @param observer {@link y < List< ArticleInfo > >} is used to observe for response
     */
    private void retrieveIssueArticlesDataFromDb(SingleObserver<List<ArticleInfo>> observer, String articlePiiListCsv) {
        getIssueArticlesDataFromDb(articlePiiListCsv).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Method used to retrieve issue articles from db
     */
    private Single<List<ArticleInfo>> getIssueArticlesDataFromDb(String articlePiiListCsv) {
        return Single.fromCallable(() -> new ArticleHelper().getIssueArticlesFromDb(mContext.getApplicationContext(), getLatestIssuePreviewModel().getJournalIssn(),
                getLatestIssuePreviewModel().getIssuePii(), articlePiiListCsv));
    }

    //endregion

    //region Download Helpers

    /**
     * Method used to display the login dialog
     *
     * @param context      - {@link Context}
     * @param parentView   - {@link View}
     * @param accessParams - {@link AccessParameters}
     * @param listener     {@link CustomDialog.OnDialogButtonClickListener}
     * @param isIssue      - {@link Boolean} denotes whether the access check is issue or not
     */
    public void displayLoginDialog(Context context, View parentView, AccessParameters accessParams, CustomDialog.OnDialogButtonClickListener listener, boolean isIssue) {
        // Connectivity is checked with the passed context, while the snackbar uses mContext.
        if (!AppUtils.checkNetwork(context)) {
            UIUtils.showSnackBar(mContext, parentView,
                    mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
            return;
        }

        // For an issue-level check the selected article id becomes null, replacing any earlier
        // article selection. The getter can therefore return null even though the field starts as
        // "".
        String articleInfoId = null;
        if (!isIssue) {
            articleInfoId = accessParams.articleInfoId;
        }

        //set the current article info id for download
        setSelectedArticlePiiForDownload(articleInfoId);

        CustomDialog dialog = new CustomDialog(context, accessParams);
        dialog.setThemeModel(getThemeModel());
        dialog.setOnDialogButtonClickListener(listener);
        dialog.showDialog(1, "", "");
    }

    /**
     * Method used to download the selected article
     *
     * @param articleInfoId - {@link String} article info id, used for the download and its stored status
     * @param articlePii    - {@link String} article PII (not used)
     */
    public void downloadArticle(String articleInfoId, String articlePii) {
        ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(mContext.getApplicationContext(), getLatestIssuePreviewModel().getJournalId(), getLatestIssuePreviewModel().getJournalIssn()
                , getLatestIssuePreviewModel().getIssuePii(), articleInfoId);

        new ArticleHelper().updateArticleDownloadStatus(mContext.getApplicationContext(), articleInfoId, false, false);
    }

    /**
     * Method used to download issue
     *
     * @param view - {@link View} used to display the snackbar
     */
    public void downloadIssue(View view) {

        //If there is no internet, display snackbar alert message
        if (!(AppUtils.checkNetwork(mContext.getApplicationContext()))) {
            UIUtils.showSnackBar(mContext, view, mContext.getString(R.string.error_check_your_connection), 0, getThemeModel().getColorPrimary());
        } else {

            //Speak out the action for accessibility purpose
            AppUtils.textToSpeech(mContext, mContext.getString(R.string.accessibility_issue_downloading));

            ContentDownloadHelper.getInstance().downloadIssueArticlesFullText(mContext.getApplicationContext(), getLatestIssuePreviewModel().getJournalIssn(),
                    getLatestIssuePreviewModel().getIssuePii());
        }
    }

    /**
     * Method used to start download of abstracts of article contained in an issue
     */
    public void startDownloadArticlesAbstract() {

        // Does nothing offline, with no message to the user.
        if (AppUtils.checkNetwork(mContext.getApplicationContext())) {
            ContentDownloadHelper.getInstance().downloadIssueArticlesAbstract(mContext.getApplicationContext()
                    , getLatestIssuePreviewModel().getJournalIssn(), getLatestIssuePreviewModel().getIssuePii());
        }
    }

    /**
     * Method used to filter the download status for the passed in param
     * and returns the list of articles for further document download processing
     *
     * @param articleInfoList {@link List< ArticleInfo >} used to identify the article info Pii's
     * @return - {@link List< String >} list of documents
     */
    public List<String> getDownloadArticlesList(List<ArticleInfo> articleInfoList) {

        // An empty input returns an immutable empty list, so callers must not add to the result.
        if (articleInfoList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> articlePiiList = new ArrayList<>();

        for (ArticleInfo articleInfo : articleInfoList) {
            // Articles whose download status is 44 or 42 are left out. Every other status is
            // returned for download.
            if ((articleInfo.getDownloadStatus() != 44) && (articleInfo.getDownloadStatus() != 42)) {
                String articleFullTextPii = articleInfo.getArticleInfoId();
                articlePiiList.add(articleFullTextPii);
            }
        }

        return articlePiiList;
    }

    /**
     * Method used to cancel the current issue download
     */
    public void cancelIssueDownload() {
        // The issue-download flag is cleared before cancelling. The next qualifying download event
        // sets it again from DownloadInfo.
        setIssueDownloadClick(false);
        ContentDownloadHelper.getInstance().cancelIssueDownload(mContext.getApplicationContext(),
                getLatestIssuePreviewModel().getIssuePii());
    }
    //endregion

    //region Data Updates Helpers

    /**
     * Method used to get the download status, bookmarks and notes updates for the
     * issue articles
     *
     * @param articleInfoList {@link List< ArticleInfo > } used to identify the article info Pii's
     * @return {@link Single< Map< String, ArticleInfo > >} Article Pii as key and its value as {@link ArticleInfo}
     * containing the respective updates
     */
    public Single<Map<String, ArticleInfo>> updateLatestIssueScreen(List<ArticleInfo> articleInfoList) {
        // The lookup is keyed by each article's info id, taken from the given list.
        return Single.fromCallable(() -> new ArticleHelper().getArticlesDownloadStatusNotesAndBookmarkCountUpdates(mContext.getApplicationContext(), getAllArticlesPiiList(articleInfoList))
        ).subscribeOn(Schedulers.newThread());

    }

    /**
     * Method used to query for issue info and updates the downloaded articles count,
     * notes, bookmark and issue size
     *
     * @param issueInfo - {@link IssueInfo} to be updated
     * @return {@link Single< IssueInfo >} emitting {@link IssueInfo} containing
     * updated downloaded articles count, bookmark, notes and issue size
     */
    public Single<IssueInfo> getUpdatedIssueInfo(IssueInfo issueInfo) {
        // Uses getContext(), so it follows any later setContext call. Most other lookups here use
        // the application context of mContext.
        return Single.fromCallable(() -> new IssueHelper().getAndSetIssueDownloadArticlesCountBookmarkNotesAndFileSize(getContext(), issueInfo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(1000L, TimeUnit.MILLISECONDS);
    }

    //endregion

    //region Download Receiver Registration/Unregistration

    /**
     * Method used to unregister the download action receiver
     */
    public void unregisterDownloadActionChangeListener(Context context) {
        // Unregisters the receiver created by the last registration, using the context passed in
        // here.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
    }

    /**
     * Method used to register the download action receiver and attaches @param downloadObserver
     * for observing for results
     *
     * @param downloadObserver {@link SingleObserver< ArticleInfo > }for observing for results
     */
    public void registerDownloadActionChangeListener(SingleObserver<ArticleInfo> downloadObserver) {

        // Each call creates a new receiver and replaces the stored reference. Call
        // unregisterDownloadActionChangeListener before registering again, because only the latest
        // receiver can be unregistered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOADINGRECEIVER");
        intentFilter.addAction("com.valronor.gmr.ajom.ACTION_DOWNLOAD_DETAILS");
        intentFilter.addAction("com.valronor.gmr.ajom.downloadingbroadcast");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
        mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
        // The receiver is registered on the application context, and it reports back through
        // mDownloadActionListener.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);

        mDownloadObserver = downloadObserver;
    }

    // Implementation of DownloadActionListener interface for the download receiver
    private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener() {

        // Badge and progress updates are ignored. Only cancel and completion events reach the
        // download observer.
        @Override
        public void onDownloadingUpdateBadge(int articlesDownloadCount) {
            // Noop
        }

        @Override
        public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
            // Noop
        }

        @Override
        public void onDownloadCancel(DownloadInfo downloadInfo) {
            // A cancel is handled the same way as a completion. The status copied from
            // DownloadInfo tells them apart.
            processArticleDownload(downloadInfo);
        }

        @Override
        public void onDownloadCompleted(DownloadInfo downloadInfo) {
            processArticleDownload(downloadInfo);
        }
    };


    /**
     * Method used to process the article download status and emits an {@link ArticleInfo}
     * with the download status to {@code mDownloadObserver}
     *
     * @param downloadInfo {@link DownloadInfo}
     */
    private void processArticleDownload(DownloadInfo downloadInfo) {

        // Runs for every cancel or completion event and emits to mDownloadObserver, which is the
        // observer passed to the most recent registerDownloadActionChangeListener call.
        Single.fromCallable(() -> {

            // Only article entries that carry a non-blank article info id produce a
            // filled ArticleInfo and update the issue-download flag. Any other event still emits a
            // bare ArticleInfo, so the observer gets one value per event and must accept an
            // instance with no id.
            if ((downloadInfo.getDownloadEntryType() == ContentDownloadHelper.ENTRY_ARTICLE)
                    && !StringUtils.isBlank(downloadInfo.getArticleInfoId())) {
                //Track whether this download belongs to a complete issue download
                setIssueDownloadClick(downloadInfo.getIsIssueDownload() == 1);

                ArticleInfo articleInfo = new ArticleInfo(downloadInfo.getArticleInfoId());
                articleInfo.setDownloadStatus(downloadInfo.getDownloadStatus());
                return articleInfo;
            } else {
                return new ArticleInfo();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mDownloadObserver);
    }

    //endregion

    //region UI Update Methods

    /**
     * Method used to handle the delete operation of an article
     */
    public void handleArticleDeleteOperation(ArticleInfo selectedArticleInfo, SingleObserver<LatestIssueArticleDeleteModel> deleteObserver, int adapterPosition) {

        // An article with a bookmark or a note cannot be deleted from here. The dialog only
        // explains and offers OK. The delete button is added only when the article has neither.
        boolean isArticleHasBookmarkOrNote = selectedArticleInfo.isArticleBookmarked() || selectedArticleInfo.isNoteAdded();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(mContext.getResources().getString(isArticleHasBookmarkOrNote ? R.string.alert : R.string.cd_title));
        builder.setMessage(mContext.getResources().
                getString(isArticleHasBookmarkOrNote ? R.string.cd_article_bookmark_note_delete_msg : R.string.cd_message));


        // Deletion starts only from this button. Cancel just dismisses the dialog.
        if (!isArticleHasBookmarkOrNote) {
            builder.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) ->

                    deleteArticleContent(selectedArticleInfo, adapterPosition).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(deleteObserver));
        }

        builder.setNegativeButton(mContext.getString(isArticleHasBookmarkOrNote ? R.string.ok : R.string.cancel), (dialog, which) -> dialog.dismiss());

        // Color.parseColor throws IllegalArgumentException if the theme's accent color string
        // cannot be parsed.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Method used to handle the delete operation for the latest issue
     */
    public void handleIssueDeleteOperation(SingleObserver<IssueDeleteModel> deleteObserver) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppThemeAlertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.alert));
        builder.setMessage(mContext.getResources().getString(R.string.text_message_delete_issue));

        // Issue content is deleted only after the user confirms. Cancel dismisses without touching
        // stored content.
        builder.setPositiveButton(mContext.getString(R.string.delete), (dialog, which) ->

                deleteIssueContent().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deleteObserver));

        builder.setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(mThemeModel.getColorAccent()));
    }

    /**
     * Method used to handle the thumbnail click of the issue
     * @param view {@link View} passed on to the fragment interaction listener
     * @param onFragmentInteractionListener {@link com.valronor.gmr.ajom.journal.view.JournalBaseFragment.OnFragmentInteractionListener}
     * for implementing the communication with the activity to open ZoomableImagesFragment
     * @param mIssueInfo {@link IssueInfo}
     */
    public void onIssueCoverImageClick(View view, JournalBaseFragment.OnFragmentInteractionListener onFragmentInteractionListener,
                                 IssueInfo mIssueInfo) {
        ZoomableImageNavigationModel navModel = UIUtils.getZoomableImageNavigationModel(mContext,
                mIssueInfo.getCoverImage(), mIssueInfo.getJournalIssn());
        // If no navigation model can be built for the cover image, nothing opens.
        if (navModel == null) {
            return;
        }
        onFragmentInteractionListener.onOpenZoomableImageFragment(view, navModel);
    }
    //endregion

    //region Getters And Setters

    public String getIssueVol() {
        return issueVol;
    }

    public void setIssueVol(String issueVol) {
        this.issueVol = issueVol;
    }

    public String getIssueNo() {
        return issueNo;
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    public LatestIssuePreviewModel getLatestIssuePreviewModel() {
        return mLatestIssuePreviewModel;
    }

    public void setLatestIssuePreviewModel(LatestIssuePreviewModel latestIssuePreviewModel) {
        this.mLatestIssuePreviewModel = latestIssuePreviewModel;

        // Setting the model also replaces the theme with the one ThemeHelper holds for the model's
        // ISSN. Call setThemeModel afterwards to override it.
        setThemeModel(ThemeHelper.getInstance().getThemeModel(latestIssuePreviewModel.getJournalIssn()));
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void setThemeModel(ThemeModel themeModel) {
        this.mThemeModel = themeModel;
    }

    public String getSelectedArticlePiiForDownload() {
        return mSelectedArticlePiiForDownload;
    }

    public void setSelectedArticlePiiForDownload(String selectedArticleInfoId) {
        this.mSelectedArticlePiiForDownload = selectedArticleInfoId;
    }

    public boolean isIssueDownloadClick() {
        return isIssueDownloadClick;
    }

    public void setIssueDownloadClick(boolean downloadClick) {
        isIssueDownloadClick = downloadClick;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    //endregion

}

/*
 * Runs deep links in the background: for each screen id in a deep-link model, it prefetches the
 * matching journal, issue, article, AIP, top-articles or medical-alert content through
 * ContentServiceFactory. It then posts a handler message so the caller's callback runs once the
 * last entry is done. Callers start it through startDeepLinkContentService, which packs the model
 * and a serializable callback into the intent. onHandleIntent unpacks them, keeping the callback
 * in a field that the handler reads later. For issue and article screens where download is
 * requested and the network allows it, an async chain runs IP authentication, background login, an
 * access check and a full-text download, and each step moves on even when the one before it fails.
 */
package com.valronor.gmr.ajom.deeplink.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessController;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.deeplink.DeepLinkScreenId;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.services.BaseIntentService;
import com.valronor.gmr.ajom.ipauth.IpUtils;
import com.valronor.gmr.ajom.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.DownloadUtils;
import com.valronor.gmr.ajom.utils.LoginUtils;
import com.valronor.gmr.ajom.utils.SerialExecutor;

import io.reactivex.Completable;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkContentService extends BaseIntentService {

    /**
     * Handler for message.
     */
    private static final int HANDLE_MESSAGE_CALLBACK = 1;

    /**
     * The constant ACTION_DEEPLINK_CONTENT.
     */
    public static final String ACTION_DEEPLINK_CONTENT = "ActionDeepLinkContent";

    /**
     * The constant EXTRA_DEEP_LINK_INFO_MODEL.
     */
    public static final String EXTRA_DEEP_LINK_INFO_MODEL = "DeepLinkInfoModel";

    /**
     * The constant EXTRA_DEEP_LINK_NOTIFICATION_INTERFACE.
     */
    public static final String EXTRA_DEEP_LINK_NOTIFICATION_INTERFACE = "DeepLinkNotificationInterface";

    /**
     * Static and replaced each time a service instance is constructed, so messages always reach
     * the most recently built instance through its weak reference.
     */
    private static ServiceHandler mServiceHandler;

    /**
     * Set from the intent extra at the start of onHandleIntent and read by the handler once the
     * last screen entry posts its message.
     */
    private IDeepLinkNotificationCallBack mIDeepLinkNotificationCallBack;

    /**
     * Instantiates a new Deep link content service.
     */
    public DeepLinkContentService() {
        super("DeepLinkContentService");
        // The no-argument Handler constructor binds to the looper of the thread that builds the
        // service, so the callback runs there rather than on the intent worker thread.
        mServiceHandler = new ServiceHandler(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Called on creation because callers launch this service with
        // ContextCompat.startForegroundService, which on newer Android versions expects the
        // service to enter the foreground soon after it starts.
        startForegroundService(this);
    }

    /**
     * The Message handler.
     */
    private static class ServiceHandler extends Handler {

        /**
         * The Weak references.
         */
        private final WeakReference<DeepLinkContentService> deepLinkContentServiceWeakReference;


        /**
         * Holds a weak reference to the service.
         *
         * @param deepLinkContentService
         */
        ServiceHandler(DeepLinkContentService deepLinkContentService) {
            // A weak reference lets a queued message outlive the service without keeping the
            // service reachable.
            deepLinkContentServiceWeakReference = new WeakReference<>(deepLinkContentService);
        }

        @Override
        public void handleMessage(Message msg) {

            try {

                // If the service was collected, this is null and the dereference below throws; the
                // catch then swallows it and the callback is skipped. The same happens if the
                // callback field is null.
                DeepLinkContentService deepLinkContentService = deepLinkContentServiceWeakReference.get();

                switch (msg.what) {

                    case HANDLE_MESSAGE_CALLBACK: {
                        DeepLinkInfoModel deepLinkInfoModel = (DeepLinkInfoModel) msg.obj;
                        // The model passed on may carry a journal id that deepLinkToJournal
                        // resolved while the list was being handled, and the callback gets the
                        // application context rather than the service.
                        deepLinkContentService.mIDeepLinkNotificationCallBack.onComplete(deepLinkContentService.getApplicationContext(), deepLinkInfoModel);
                    }
                    break;

                    default:
                        break;
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

        }
    }

    /**
     * Start Action onHandleIntent().
     *
     * @param context                    The Context.
     * @param deepLinkInfoModel          The DeepLinkInfoModel.
     * @param iDeepLinkNotificationCallBack The IDeepLinkNotificationCallBack.
     */
    public static void startDeepLinkContentService(Context context, DeepLinkInfoModel deepLinkInfoModel, IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack) {
        Intent intent = new Intent(context, DeepLinkContentService.class);
        intent.setAction(ACTION_DEEPLINK_CONTENT);
        intent.putExtra(EXTRA_DEEP_LINK_INFO_MODEL, deepLinkInfoModel);
        // Stored as a Serializable extra, so the callback must be serializable; onHandleIntent
        // reads it back with getSerializableExtra.
        intent.putExtra(EXTRA_DEEP_LINK_NOTIFICATION_INTERFACE, iDeepLinkNotificationCallBack);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The callback is read before the action is checked, so it is replaced even for
            // intents with another action.
            mIDeepLinkNotificationCallBack = (IDeepLinkNotificationCallBack) intent.getSerializableExtra(EXTRA_DEEP_LINK_NOTIFICATION_INTERFACE);
            final String action = intent.getAction();
            if (ACTION_DEEPLINK_CONTENT.equals(action)) {
                // The model travels as a Parcelable extra, unlike the callback.
                DeepLinkInfoModel deepLinkInfoModel = intent.getParcelableExtra(EXTRA_DEEP_LINK_INFO_MODEL);
                handleActionDeepLinkContent(deepLinkInfoModel);
            }
        }
    }

    /**
     * Handle actions for deep link contents .
     *
     * @param deepLinkInfoModel The DeepLinkInfoModel.
     */
    private void handleActionDeepLinkContent(DeepLinkInfoModel deepLinkInfoModel) {
        // A null model, a null list or an empty list does nothing, and no callback is sent.
        if (deepLinkInfoModel != null && deepLinkInfoModel.getScreenIdList() != null && deepLinkInfoModel.getScreenIdList().size() >= 1) {
            try {
                // Entries are handled in list order, which matters because a JOURNAL entry can
                // fill in the journal id used by the entries after it. An exception from any entry
                // ends the loop, and the catch below keeps the service from crashing.
                for (int index = 0; index < deepLinkInfoModel.getScreenIdList().size(); index++) {
                    // A null entry in the list makes this enum switch throw, and that ends the
                    // loop.
                    switch (deepLinkInfoModel.getScreenIdList().get(index)) {

                        case ISSUE_TOC:
                            deepLinkToIssueToc(deepLinkInfoModel, index);
                            break;

                        case ISSUE_ARTICLE:
                            deepLinkToIssueArticle(deepLinkInfoModel,index);
                            break;

                        case AIP:
                            deepLinkToAIP( deepLinkInfoModel, index);
                            break;

                        case JOURNAL:
                            deepLinkToJournal(deepLinkInfoModel, index);
                            break;

                        case AIP_ARTICLE:
                            deepLinkToAIPArticle(deepLinkInfoModel, index);
                            break;


                        case TOP_ARTICLES:
                            deepLinkToTopArticles(deepLinkInfoModel, index);
                            break;

                        case MEDICAL_ALERT_FEED_CENTRAL_APP:
                        case MEDICAL_ALERT_FEED_CENTRAL_JOURNAL:
                            deepLinkToMedicalAlert(deepLinkInfoModel, index);
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void deepLinkToJournal(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {
        // A blank ISSN returns before the message step, so if this is the last entry no callback
        // is sent.
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())) return;
        ContentServiceFactory.getJournalService().processForDeepLink(
                getApplicationContext(),
                deepLinkInfoModel.getJournalIssn());
        // A journal id of 0 means none was supplied. The id is resolved from the ISSN once the journal
        // write queued on the article executor has run, and the model keeps it for later entries.
        if (deepLinkInfoModel.getJournalId() == 0) {
            // Blocks this worker thread on an empty action scheduled on the article executor until
            // the executor runs it, so the lookup below happens only after tasks queued there
            // earlier.
            Completable.fromAction(() -> { }).subscribeOn(Schedulers.from(SerialExecutor.getSingleExecutorServiceForArticle())).blockingGet();
            // Entries earlier in the list than this JOURNAL entry still saw the original id of 0.
            deepLinkInfoModel.setJournalId(new JournalHelper().getJournalId(getApplicationContext(), deepLinkInfoModel.getJournalIssn()));
        }
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }


    private void deepLinkToIssueToc(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {

        // Needs both the ISSN and the issue PII, otherwise nothing is done and no message is
        // posted.
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn()) ||
                StringUtils.isBlank(deepLinkInfoModel.getIssuePii())) return;
        ContentServiceFactory.getIssueArticleListService().processForDeepLink(
                getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn(),
                deepLinkInfoModel.getIssuePii());
        // Themes, branding images and the issue's article abstracts are requested whether or not a
        // full-text download follows.
        DownloadUtils.startDownloadThemesAndBrandingImages(getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn());
        ContentDownloadHelper.getInstance().downloadIssueArticlesAbstract(getApplicationContext(),
                deepLinkInfoModel.getJournalIssn(), deepLinkInfoModel.getIssuePii());
        // The access-and-download chain is asynchronous, so the message below may be posted before
        // any full text is fetched.
        if(shouldDownloadOccur(deepLinkInfoModel)){
            verifyAccessToDownloadContent(deepLinkInfoModel);
        }
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }

    private void deepLinkToIssueArticle(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {
        // All three of ISSN, issue PII and article id must be present.
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn()) ||
                StringUtils.isBlank(deepLinkInfoModel.getIssuePii()) ||
                StringUtils.isBlank(deepLinkInfoModel.getArticleInfoId())) return;
        ContentServiceFactory.getIssueArticleService().processForDeepLink(
                getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn(),
                deepLinkInfoModel.getIssuePii(), deepLinkInfoModel.getArticleInfoId());
        DownloadUtils.startDownloadThemesAndBrandingImages(getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn());
        // Passes true here, whereas the AIP article path passes false for the same parameter.
        DownloadUtils.startDownloadSelectedArticleAbstract(
                getApplicationContext(), true,
                deepLinkInfoModel.getJournalId(),
                deepLinkInfoModel.getJournalIssn(),
                deepLinkInfoModel.getIssuePii(),
                deepLinkInfoModel.getArticleInfoId());
        if(shouldDownloadOccur(deepLinkInfoModel)){
            verifyAccessToDownloadContent(deepLinkInfoModel);
        }
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }

    private void deepLinkToTopArticles(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {
        // Only the ISSN is checked; the issue PII is passed on even when it is blank.
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())) return;
        ContentServiceFactory.getTopArticlesService().processForDeepLink(
                getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn(),
                deepLinkInfoModel.getIssuePii());
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }

    private void deepLinkToMedicalAlert(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {

        // With no ISSN, the app-wide feed is fetched under the society name resource; otherwise
        // the journal's own feed is fetched using its id and ISSN.
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())) {
            ContentServiceFactory.getFeedAppService().processForDeepLink(
                    getApplicationContext(),
                    getString(R.string.society_name),
                    mMaybeObserver);
        } else {
            ContentServiceFactory.getFeedJournalService().processForDeepLink(
                    getApplicationContext(),
                    deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn(),
                    mMaybeObserver);

        }
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }

    /**
     * The same instance is passed to both feed calls. It ignores the result and disposes itself on
     * any terminal event.
     */
    private MaybeObserver<List<MedicalAlertCentralModel>> mMaybeObserver = new DisposableMaybeObserver<List<MedicalAlertCentralModel>>() {
        @Override
        public void onComplete() {
            dispose();
        }

        @Override
        public void onError(Throwable e) {
            dispose();
        }

        @Override
        public void onSuccess(List<MedicalAlertCentralModel> medicalAlertCentralModels) {
            dispose();
        }
    };


    private void deepLinkToAIP(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn())) return;
        ContentServiceFactory.getAIPArticleListService().processForDeepLink(
                getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn());
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }

    private void deepLinkToAIPArticle(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {
        if (StringUtils.isBlank(deepLinkInfoModel.getJournalIssn()) ||
                StringUtils.isBlank(deepLinkInfoModel.getArticleInfoId())) return;
        ContentServiceFactory.getAIPArticleService().processForDeepLink(
                getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn(),
                deepLinkInfoModel.getArticleInfoId());
        DownloadUtils.startDownloadThemesAndBrandingImages(getApplicationContext(),
                deepLinkInfoModel.getJournalId(), deepLinkInfoModel.getJournalIssn());
        DownloadUtils.startDownloadSelectedArticleAbstract(
                getApplicationContext(), false,
                deepLinkInfoModel.getJournalId(),
                deepLinkInfoModel.getJournalIssn(),
                deepLinkInfoModel.getIssuePii(),
                deepLinkInfoModel.getArticleInfoId());
        if(shouldDownloadOccur(deepLinkInfoModel)){
            verifyAccessToDownloadContent(deepLinkInfoModel);
        }
        sendMessageToDisplayNotifications(deepLinkInfoModel, loopPosition);
    }

    private void sendMessageToDisplayNotifications(DeepLinkInfoModel deepLinkInfoModel, int loopPosition) {
        // Posts only for the last index. For example, with three screen ids, positions 0 and 1
        // post nothing and position 2 sees 3 == 2 + 1 and posts, so the callback fires at most
        // once per intent.
        if (deepLinkInfoModel.getScreenIdList().size() == loopPosition + 1) {
            // The model rides in the message's obj field and the handler casts it back.
            Message message = mServiceHandler.obtainMessage(HANDLE_MESSAGE_CALLBACK, deepLinkInfoModel);
            message.sendToTarget();
        }
    }

    /**
     * Gives true only when the model requests a download, a network is active, and either the
     * Wi-Fi-only preference is off or the active network is Wi-Fi. For example, with Wi-Fi-only on
     * and a mobile connection it gives false.
     */
    private boolean shouldDownloadOccur(DeepLinkInfoModel deepLinkInfoModel) {
        boolean flag = false;
        if (deepLinkInfoModel.isDownload()) {
            // Check internet connectivity first
            final ConnectivityManager manager =
                    (ConnectivityManager) getApplicationContext().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated the same as having no active network.
            final NetworkInfo activeNetwork = manager != null ? manager.getActiveNetworkInfo() : null;

            if (activeNetwork == null) {
                return false;
            }

            // check WiFi setting
            if (!JBSMSharedPreference.INSTANCE.getAutoDownloadWifiOnly(getApplicationContext()) ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * This methods after performing silent login and access check download the relative content.
     *
     * @param deepLinkInfoModel
     */
    private void callAccessControllerAfterIPLoginValidationForContentDownload(DeepLinkInfoModel deepLinkInfoModel) {

        // The branch depends on the model's own getDeepLinkScreenId, not on the list entry that
        // triggered the chain. ISSUE_TOC leads to an issue check and an all-articles download.
        // AIP_ARTICLE and ISSUE_ARTICLE lead to an article check and a single full-text download.
        Single<AccessParameters> weakReference = null;
        SingleObserver accessControllerObserver = null;
        if (deepLinkInfoModel.getDeepLinkScreenId() == DeepLinkScreenId.ISSUE_TOC) {
            // The blocking access check runs on a fresh thread and its result is delivered on the
            // computation scheduler.
            weakReference = getIssueAccessController(getApplicationContext(), deepLinkInfoModel).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.computation());
            accessControllerObserver = getIssueAccessControllerObserver(getApplicationContext());
        } else if (deepLinkInfoModel.getDeepLinkScreenId() == DeepLinkScreenId.AIP_ARTICLE) {
            weakReference = getAipArticleAccessController(getApplicationContext(), deepLinkInfoModel).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.computation());
            accessControllerObserver = getArticleAccessControllerObserver(getApplicationContext());
        }else if (deepLinkInfoModel.getDeepLinkScreenId() == DeepLinkScreenId.ISSUE_ARTICLE) {
            weakReference = getIssueArticleAccessController(getApplicationContext(), deepLinkInfoModel).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.computation());
            accessControllerObserver = getArticleAccessControllerObserver(getApplicationContext());
        }

        // Any other screen id leaves both values null, so nothing is subscribed.
        if (weakReference == null) return;

        // The observer is typed raw here, but each branch pairs a Single with an observer of the
        // same AccessParameters type.
        weakReference.subscribe(accessControllerObserver);

    }


    private Single<AccessParameters> getIssueArticleAccessController (final Context context, final DeepLinkInfoModel deepLinkInfoModel) {

        // The journal id is passed as a string, so an unresolved id of 0 is sent as "0".
        return Single.fromCallable(() -> AccessController.checkAccessForIssueArticle(context, String.valueOf(deepLinkInfoModel.getJournalId()),
                deepLinkInfoModel.getIssuePii(), deepLinkInfoModel.getArticleInfoId()))
                ;
    }

    private Single<AccessParameters> getAipArticleAccessController (final Context context, final DeepLinkInfoModel deepLinkInfoModel) {

        return Single.fromCallable(() -> AccessController.checkAccessForAipArticle(context, String.valueOf(deepLinkInfoModel.getJournalId()),
                deepLinkInfoModel.getArticleInfoId()))
                ;
    }


    private SingleObserver<AccessParameters> getArticleAccessControllerObserver(final Context context) {
        return new DisposableSingleObserver<AccessParameters>() {
            @Override
            public void onSuccess(AccessParameters accessParameters) {
                try {
                    // Statuses 42, 43 and 44 end the handling without a download; any other value
                    // goes on to the checks below.
                    switch(accessParameters.articleDownloadStatus) {
                        case 42:
                        case 43: return;
                        case 44: return;
                    }

                    // Connectivity is checked again because time may have passed since
                    // shouldDownloadOccur ran.
                    if (!AppUtils.checkNetwork(context)) {return;}
                    if(accessParameters.isLoginNeeded) {return;}
                    // The journal id comes back from the access result as a string and is parsed
                    // into an int here.
                    ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(
                            getApplicationContext(), Integer.parseInt(accessParameters.journalId),
                            accessParameters.journalISSN,
                            accessParameters.issuePii,
                            accessParameters.articleInfoId);
                } finally {
                    // Runs on every path, including the early returns, so the observer is always
                    // disposed.
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on AccessObserver Call: " + e.getMessage(), e);
                dispose();
            }
        };
    }

    private Single<AccessParameters> getIssueAccessController (final Context context, final DeepLinkInfoModel deepLinkInfoModel) {

        return Single.fromCallable(() -> AccessController.checkAccessForIssue(context, String.valueOf(deepLinkInfoModel.getJournalId()),
                deepLinkInfoModel.getIssuePii()))
                ;
    }


    private SingleObserver<AccessParameters> getIssueAccessControllerObserver (final Context context) {

        return new DisposableSingleObserver<AccessParameters>() {
            @Override
            public void onSuccess(AccessParameters accessParameters) {
                try {
                    // Same stop rule as the article observer, but based on the issue's download
                    // status.
                    switch (accessParameters.issueDownloadStatus) {
                        case 42:
                        case 43:
                            return;
                        case 44:
                            return;
                    }

                    if (!AppUtils.checkNetwork(context)) {
                        return;
                    }

                    if (accessParameters.isLoginNeeded) {
                        return;
                    }
                    // Downloads the full text of every article in the issue, using the PII and
                    // ISSN reported by the access check.
                    ContentDownloadHelper.getInstance().downloadAllArticlesFullTextForIssue(context,
                            accessParameters.issuePii,
                            accessParameters.journalISSN);
                } finally {
                    dispose();

                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on AccessObserver Call: " + e.getMessage(), e);
                dispose();
            }
        };
    }

    /**
     * Method is used to start background login and then check journal access for download full text.
     *
     * @param deepLinkInfoModel
     */
    private void verifyAccessToDownloadContent(DeepLinkInfoModel deepLinkInfoModel) {
        // Starts the chain: IP authentication, then background login, then the access check that
        // picks what to download.
        doIpAuthCall(deepLinkInfoModel);
    }


    private void doIpAuthCall(DeepLinkInfoModel deepLinkInfoModel) {
        (new IpUtils()).performIpAuthInBackground(
                getApplicationContext(),
                new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        try {
                            // Moves on to login whatever Boolean the IP authentication returns.
                            doLoginCall(deepLinkInfoModel);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(),
                                "RxError on doIpAuthCallForIssueToc Call: " + e.getMessage(), e);
                        // A failed IP authentication still goes on to login, so the access check
                        // is always attempted.
                        doLoginCall(deepLinkInfoModel);
                        dispose();
                    }
                });
    }

    private void doLoginCall(DeepLinkInfoModel deepLinkInfoModel) {
        (new LoginUtils()).performBackgroundLoginForDeepLink(getApplicationContext(),

                deepLinkInfoModel.getJournalIssn(),
                new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        try {

                            // Both outcomes of the login lead to the access check, which decides
                            // for itself whether login is still needed.
                            callAccessControllerAfterIPLoginValidationForContentDownload(deepLinkInfoModel);
                        } finally {
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(getClass().getName(), "RxError on doLoginCallForIssueToc Call: " + e.getMessage(), e);

                        // On a login error the access check still runs, and its isLoginNeeded flag
                        // then stops the download.
                        callAccessControllerAfterIPLoginValidationForContentDownload(deepLinkInfoModel);

                        dispose();
                    }
                });
    }

}

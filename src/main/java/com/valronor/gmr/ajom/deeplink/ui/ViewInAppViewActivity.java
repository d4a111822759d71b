/*
 * Shows a URL in a web view. For a deep link it adds a button that opens the article's issue and
 * an access-checked article download. onCreate reads the intent extras and starts the deep-link
 * content fetch. The download button leads to callAccessControlForArticleDisplay, which runs the
 * access check off the main thread. onAccessChecked then either starts the download or shows the
 * login dialog, and a successful login runs the check again. The disposables are cleared in
 * onDestroy.
 */
package com.valronor.gmr.ajom.deeplink.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessController;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.ajom.deeplink.utils.DeepLinkUtilities;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * In-app view of a link: the page in a web view, "view article in issue" and the article download
 * for a link that names an article.
 */
public class ViewInAppViewActivity extends AppBaseActivity {

    /** String: the page to show. */
    public static final String EXTRA_VIEW_IN_APP_URL = "extra_view_in_app_url";
    /** Optional String: the screen's title (a reference link's kind, e.g. CrossRef). */
    public static final String EXTRA_VIEW_IN_APP_TITLE = "extra_view_in_app_title";
    /** Optional DeepLinkInfoModel: where "view article in issue" goes and what the download fetches. */
    public static final String EXTRA_DEEP_LINK_INFO_MODEL = "extra_view_in_app_deep_link_info_model";

    ProgressBar mProgressBarWebViewLoader;
    WebView mWvViewInApp;
    Button mBtnViewArticleInIssue;
    RelativeLayout mRlContent;
    Toolbar mToolbar;
    ImageView mIvBrandingImage;
    ProgressBar mProgressArticleDownload;
    ImageButton ibArticleDetailArticleDownload;
    View mArticleDownloadContentContainer;

    private DeepLinkInfoModel mDeepLinkInfoModel;
    private Unbinder mUnbinder;
    /**
     * Holds the access-check subscriptions. onDestroy disposes them so a check that finishes late
     * does not call onAccessChecked on a destroyed activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_in_app);
        mUnbinder = ButterKnife.bind(this);
        String title = getIntent().getStringExtra(EXTRA_VIEW_IN_APP_TITLE);
        if (StringUtils.isNotBlank(title)) {
            setTitle(title);
        }
        // May be null when the caller sent no model.
        mDeepLinkInfoModel = getIntent().getParcelableExtra(EXTRA_DEEP_LINK_INFO_MODEL);
        boolean isDeepLink = DeepLinkUtilities.getInstance().isDeepLink(mDeepLinkInfoModel);
        mBtnViewArticleInIssue.setVisibility(isDeepLink ? View.VISIBLE : View.GONE);
        // The && short-circuits, so getArticleInfoId is only called when isDeepLink is true; the
        // download area needs an article id as well as a deep link.
        mArticleDownloadContentContainer.setVisibility(isDeepLink
                && StringUtils.isNotBlank(mDeepLinkInfoModel.getArticleInfoId()) ? View.VISIBLE : View.GONE);
        if (isDeepLink) {
            // Gives the base presenter the link's journal ISSN before the content fetch starts.
            mAppBaseActivityPresenter.setJournalIssn(mDeepLinkInfoModel.getJournalIssn());
            // Stores the journal and the article, for "view article in issue" and the access check.
            DeepLinkUtilities.getInstance().handleDeepLinkSectionWsCall(this, mDeepLinkInfoModel, new FetchCallBack());
        }
        String url = getIntent().getStringExtra(EXTRA_VIEW_IN_APP_URL);
        // With no URL the loader is hidden and no page loads, but the deep-link setup above has
        // already run.
        if (StringUtils.isBlank(url)) {
            mProgressBarWebViewLoader.setVisibility(View.GONE);
            return;
        }
        mWvViewInApp.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                // The page can finish after onDestroy has unbound the views, and ButterKnife's
                // unbind sets the bound fields to null.
                if (mProgressBarWebViewLoader != null) {
                    mProgressBarWebViewLoader.setVisibility(View.GONE);
                }
            }
        });
        mWvViewInApp.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        mUnbinder.unbind();
        super.onDestroy();
    }

    /**
     * Only useful for a deep link; for other links onCreate hides the button.
     */
    void onViewArticleInIssueClick(View view) {
        DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(this, mDeepLinkInfoModel);
    }

    /**
     * The access check for the article (with a progress bar), then its download, or the login dialog when access
     * needs it (after which the check runs again).
     */
    void callAccessControlForArticleDisplay() {
        // Stops before the progress bar is shown, so an offline tap only shows the snackbar.
        if (!AppUtils.checkNetwork(this)) {
            UIUtils.showSnackBar(this, mRlContent, R.string.error_check_your_connection, 0);
            return;
        }
        // Copied into locals so the background callable uses one fixed model and the application
        // context rather than the activity.
        DeepLinkInfoModel model = mDeepLinkInfoModel;
        Context context = getApplicationContext();
        mProgressArticleDownload.setVisibility(View.VISIBLE);
        mDisposables.add(Single.fromCallable(() -> {
            // Looks up the numeric journal id from the ISSN and turns it into a String, the form
            // the AccessController calls take.
            String journalId = String.valueOf(new JournalHelper().getJournalId(context, model.getJournalIssn()));
            // A blank issue PII means the article is in press and has no issue, so the in-press
            // access check is used; otherwise the issue article check is used.
            return StringUtils.isBlank(model.getIssuePii())
                    ? AccessController.checkAccessForAipArticle(context, journalId, model.getArticleInfoId())
                    : AccessController.checkAccessForIssueArticle(context, journalId, model.getIssuePii(), model.getArticleInfoId());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onAccessChecked,
                throwable -> Log.e(getClass().getName(), "RxError on access check : " + throwable.getMessage(), throwable)));
    }

    private void onAccessChecked(AccessParameters access) {
        mProgressArticleDownload.setVisibility(View.GONE);
        // A positive answer from the login dialog calls callAccessControlForArticleDisplay again,
        // so access is checked again after sign-in.
        if (access.isLoginNeeded) {
            CustomDialog loginDialog = new CustomDialog(this, access);
            loginDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveButtonClick(AccessParameters accessParameters) {
                    callAccessControlForArticleDisplay();
                }

                @Override
                public void onNegativeButtonClick(AccessParameters accessParameters) {
                    // Not signed in: nothing is downloaded.
                }
            });
            loginDialog.showDialog(CustomDialog.TYPE_LOGIN, StringUtils.EMPTY, StringUtils.EMPTY);
        } else if (access.articleDownloadStatus < 42 || access.articleDownloadStatus > 44) {
            // NumberUtils.toInt returns 0 when the journal id string cannot be parsed.
            ContentDownloadHelper.getInstance().startDownloadSelectedArticleFullText(getApplicationContext(),
                    NumberUtils.toInt(access.journalId), access.journalISSN, access.issuePii, access.articleInfoId);
        }
    }

    /**
     * Serializable and holding nothing, as the service needs; it only logs that the article was fetched.
     */
    private static class FetchCallBack implements IDeepLinkNotificationCallBack {
        @Override
        public void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel) {
            // Only logs; the activity gets nothing back from the fetch.
            Log.d(ViewInAppViewActivity.class.getSimpleName(), "Deep link content fetched for " + deepLinkInfoModel.getArticleInfoId());
        }
    }
}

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
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.ajom.deeplink.utils.DeepLinkUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * In-app view of a link: the page in a web view, "view article in issue" and the article download
 * for a link that names an article.
 */
public class ViewInAppViewActivity extends AppBaseActivity {

    /** String: the page to show. */
    public static final String EXTRA_VIEW_IN_APP_URL = "extra_view_in_app_url";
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_in_app);
        mUnbinder = ButterKnife.bind(this);
        mDeepLinkInfoModel = getIntent().getParcelableExtra(EXTRA_DEEP_LINK_INFO_MODEL);
        boolean isDeepLink = DeepLinkUtilities.getInstance().isDeepLink(mDeepLinkInfoModel);
        mBtnViewArticleInIssue.setVisibility(isDeepLink ? View.VISIBLE : View.GONE);
        mArticleDownloadContentContainer.setVisibility(isDeepLink
                && StringUtils.isNotBlank(mDeepLinkInfoModel.getArticleInfoId()) ? View.VISIBLE : View.GONE);
        if (isDeepLink) {
            mAppBaseActivityPresenter.setJournalIssn(mDeepLinkInfoModel.getJournalIssn());
        }
        String url = getIntent().getStringExtra(EXTRA_VIEW_IN_APP_URL);
        if (StringUtils.isBlank(url)) {
            mProgressBarWebViewLoader.setVisibility(View.GONE);
            return;
        }
        mWvViewInApp.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                if (mProgressBarWebViewLoader != null) {
                    mProgressBarWebViewLoader.setVisibility(View.GONE);
                }
            }
        });
        mWvViewInApp.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    void onViewArticleInIssueClick(View view) {
        DeepLinkUtilities.getInstance().showViewInAppNavigationDialog(this, mDeepLinkInfoModel);
    }

    /**
     * DeepLinkContentService fetches the article and, with its access check, downloads it; the
     * progress shows on the downloads badge.
     */
    void callAccessControlForArticleDisplay() {
        mDeepLinkInfoModel.setDownload(true);
        DeepLinkUtilities.getInstance().handleDeepLinkSectionWsCall(this, mDeepLinkInfoModel, new DownloadRequestCallBack());
    }

    /**
     * Serializable and holding nothing, as the service needs; it only logs the completion.
     */
    private static class DownloadRequestCallBack implements IDeepLinkNotificationCallBack {
        @Override
        public void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel) {
            Log.d(ViewInAppViewActivity.class.getSimpleName(), "Deep link content fetched for " + deepLinkInfoModel.getArticleInfoId());
        }
    }
}

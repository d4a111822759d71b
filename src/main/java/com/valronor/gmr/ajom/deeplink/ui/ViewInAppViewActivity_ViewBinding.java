/*
 * Binds the views of a ViewInAppViewActivity layout into the activity's fields and wires up their
 * click handlers, then undoes both on unbind. The constructor looks up each view by resource id,
 * casts it to the field's type, and also keeps the three clickable views in fields of its own.
 * unbind is meant to run once after construction: it clears the activity's fields, detaches the
 * click listeners and drops the reference to the activity.
 */
package com.valronor.gmr.ajom.deeplink.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.gmr.ajom.R;

public class ViewInAppViewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null on unbind, which is how a second unbind
   * is detected.
   */
  private ViewInAppViewActivity target;

  /**
   * The three clickable views are kept here, not only on the target, so that unbind can still
   * reach them to remove their listeners.
   */
  private View mBtnViewArticleInIssueView;

  private View mIbArticleDownloadView;

  private View mArticleDownloadContentContainerView;

  /**
   * Uses the window's decor view as the root, so every lookup searches the whole activity window.
   */
  public ViewInAppViewActivity_ViewBinding(ViewInAppViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent from source or the view has another type, so
   * the layout must contain every view bound here.
   */
  public ViewInAppViewActivity_ViewBinding(final ViewInAppViewActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBarWebViewLoader = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_pb_content, "field 'mProgressBarWebViewLoader'", ProgressBar.class);
    target.mWvViewInApp = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_web_view, "field 'mWvViewInApp'", WebView.class);
    view = Utils.findRequiredView(source, R.id.activity_view_in_app_btn_go_to_view, "field 'mBtnViewArticleInIssue' and method 'onViewArticleInIssueClick'");
    target.mBtnViewArticleInIssue = Utils.castView(view, R.id.activity_view_in_app_btn_go_to_view, "field 'mBtnViewArticleInIssue'", Button.class);
    mBtnViewArticleInIssueView = view;
    // Debounced, so taps that arrive before the previous click has been reset are ignored rather
    // than running the handler again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewArticleInIssueClick(clickedView);
      }
    });
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.activity_view_in_app_rl_content, "field 'mRlContent'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
    target.mIvBrandingImage = Utils.findRequiredViewAsType(source, R.id.ivBrandingImage, "field 'mIvBrandingImage'", ImageView.class);
    target.mProgressArticleDownload = Utils.findRequiredViewAsType(source, R.id.progressBarArticleDownload, "field 'mProgressArticleDownload'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ibArticleDetailArticleDownload, "field 'ibArticleDetailArticleDownload' and method 'callAccessControlForArticleDisplay'");
    target.ibArticleDetailArticleDownload = Utils.castView(view, R.id.ibArticleDetailArticleDownload, "field 'ibArticleDetailArticleDownload'", ImageButton.class);
    mIbArticleDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.callAccessControlForArticleDisplay();
      }
    });
    // The download button and its container share one handler, so a tap on either starts the same
    // access-control check.
    view = Utils.findRequiredView(source, R.id.flArticleDownloadContentContainer, "field 'mArticleDownloadContentContainer' and method 'callAccessControlForArticleDisplay'");
    target.mArticleDownloadContentContainer = view;
    mArticleDownloadContentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.callAccessControlForArticleDisplay();
      }
    });
  }

  @Override
  public void unbind() {
    ViewInAppViewActivity target = this.target;
    // Clearing target before anything else makes a second call fail here instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarWebViewLoader = null;
    target.mWvViewInApp = null;
    target.mBtnViewArticleInIssue = null;
    target.mRlContent = null;
    target.mToolbar = null;
    target.mIvBrandingImage = null;
    target.mProgressArticleDownload = null;
    target.ibArticleDetailArticleDownload = null;
    target.mArticleDownloadContentContainer = null;

    // Removing the listeners releases the anonymous listener objects, which capture the activity.
    mBtnViewArticleInIssueView.setOnClickListener(null);
    mBtnViewArticleInIssueView = null;
    mIbArticleDownloadView.setOnClickListener(null);
    mIbArticleDownloadView = null;
    mArticleDownloadContentContainerView.setOnClickListener(null);
    mArticleDownloadContentContainerView = null;
  }
}

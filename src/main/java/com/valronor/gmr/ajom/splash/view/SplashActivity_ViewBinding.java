/*
 * Connects SplashActivity's view fields to views in its layout by id and clears them again on
 * unbind, the way ButterKnife's bind call wires the activity.
 */
package com.valronor.gmr.ajom.splash.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valronor.gmr.ajom.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    /**
     * Looks views up under the window's decor view, so setContentView must already have run.
     */
    public SplashActivity_ViewBinding(SplashActivity splashActivity) {
        this(splashActivity, splashActivity.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        // Each lookup fails with an exception when the id is absent or the view has another type,
        // so a layout change shows up at bind time rather than as a later null.
        splashActivity.mLlLoadingView = Utils.findRequiredViewAsType(view, R.id.activity_splash_ll_loading_view, "field 'mLlLoadingView'", LinearLayout.class);
        splashActivity.mLlAdContainer = Utils.findRequiredViewAsType(view, R.id.activity_splash_ll_ad_container, "field 'mLlAdContainer'", LinearLayout.class);
        splashActivity.mPbContentLoadingView = Utils.findRequiredViewAsType(view, R.id.activity_splash_progressbar, "field 'mPbContentLoadingView'", ProgressBar.class);
        splashActivity.ivBrandingImage = Utils.findRequiredViewAsType(view, R.id.activity_splash_branding_image, "field 'ivBrandingImage'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SplashActivity splashActivity = this.target;
        if (splashActivity != null) {
            // Clearing target first makes a second unbind reach the exception below instead of
            // nulling the fields twice.
            this.target = null;
            splashActivity.mLlLoadingView = null;
            splashActivity.mLlAdContainer = null;
            splashActivity.mPbContentLoadingView = null;
            splashActivity.ivBrandingImage = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * An activity with no screen that routes an incoming link and then finishes straight away. It
 * builds a DeepLinkInfoModel from the URI, or from the launch extras when there is no URI. A
 * recognised deep link is passed to the content fetch with a static callback. Any other
 * hierarchical URI goes to DeepLinkManager.
 */
package com.valronor.gmr.ajom.deeplink.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.valronor.gmr.ajom.deeplink.DeepLinkManager;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.ajom.deeplink.utils.DeepLinkUtilities;

/**
 * Receives a link opened on the device (ajom://...) or a tapped notification's bundle (its link under "deep_link"):
 * a deep link has its content fetched, then opens its screen; any other link opens in the in-app view.
 */
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkUtilities deepLinkUtilities = DeepLinkUtilities.getInstance();
        // Null when the launch came from a notification's extras instead of an opened link.
        Uri uri = getIntent().getData();
        DeepLinkInfoModel deepLinkInfoModel = uri == null ? deepLinkUtilities.parseDeepLink(getIntent().getExtras())
                : deepLinkUtilities.parseDeepLink(this, uri);
        if (deepLinkUtilities.isDeepLink(deepLinkInfoModel)) {
            // Uses the application context because this activity finishes right after this call,
            // before the fetch completes.
            deepLinkUtilities.handleDeepLinkSectionWsCall(getApplicationContext(), deepLinkInfoModel, new NavigateCallBack());
        } else if (uri != null && uri.isHierarchical()) {
            DeepLinkManager.getInstance().navigateToReferenceLink(this, uri);
        }
        // Runs on every path, so the activity never stays on screen; all later work goes through
        // the callback and the context it is given.
        finish();
    }

    /**
     * Opens the link's screen once its content is fetched; Serializable and holding nothing, as the service needs.
     */
    static class NavigateCallBack implements IDeepLinkNotificationCallBack {
        @Override
        public void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel) {
            // Navigates with the context passed in, because the activity that started the fetch
            // has already finished.
            DeepLinkUtilities.getInstance().navigateToDestination(context, deepLinkInfoModel);
        }
    }
}

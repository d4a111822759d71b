/*
 * Exposes the deep-link operations through one shared instance and forwards most calls to the
 * DeepLinkManager singleton. Parsing a URI or a notification bundle yields a DeepLinkInfoModel,
 * which can then be checked, filled in by a web-service call, or used for navigation. It adds two
 * helpers of its own: navigation to a usage section built from a URI string, and a confirmation
 * dialog that navigates only if the user continues.
 */
package com.valronor.gmr.ajom.deeplink.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.deeplink.DeepLinkManager;
import com.valronor.gmr.ajom.deeplink.DeepLinkScreenId;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.bean.ReferenceLink;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkCallBack;
import com.valronor.gmr.ajom.deeplink.callback.IDeepLinkNotificationCallBack;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.AppUtils;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkUtilities implements IDeepLinkCallBack {

    private static DeepLinkUtilities mDeepLinkUtilities;

    private Context mContext;

    private DeepLinkUtilities() {
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static DeepLinkUtilities getInstance() {

        if (mDeepLinkUtilities == null) {
            mDeepLinkUtilities = new DeepLinkUtilities();
        }
        return mDeepLinkUtilities;
    }

    @SuppressWarnings("unused")
    @Override
    public DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId screenId) {
        return DeepLinkManager.getInstance().fetchInfo(referenceLink, screenId);
    }

    @SuppressWarnings("unused")
    @Override
    public void handleDeepLinkSectionWsCall(Context context, DeepLinkInfoModel deepLinkInfoModel, IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack) {
        DeepLinkManager.getInstance().handleDeepLinkWsCall(context, deepLinkInfoModel, iDeepLinkNotificationCallBack);
    }

    @SuppressWarnings("JavadocReference")
    @Override
    public void initialize(Context context) {
        mContext = context;
    }

    @Override
    public boolean isDeepLink(DeepLinkInfoModel deepLinkModel) {
        return DeepLinkManager.getInstance().isDeepLink(deepLinkModel);
    }

    @Override
    public void navigateToDestination(Context context, DeepLinkInfoModel deepLinkInfoModel) {
        DeepLinkManager.getInstance().navigateToDestination(context, deepLinkInfoModel);
    }

    /**
     * Asks the manager to build a model from the usage URI string, then navigates to it like any
     * other deep link.
     */
    public void navigateToUsageSection(Context context, String usageUriString) {
        getInstance().navigateToDestination(context, DeepLinkManager.getInstance().getDeepLinkInfoForUsage(usageUriString));
    }

    @Override
    public DeepLinkInfoModel parseDeepLink(Context context, Uri parameterDeepLink) {
        // The context argument is not passed on; only the URI reaches the manager.
        return DeepLinkManager.getInstance().parseDeepLink(parameterDeepLink);
    }

    @Override
    public DeepLinkInfoModel parseDeepLink(Bundle bundle) {
        return DeepLinkManager.getInstance().parseDeepLink(bundle);
    }

    @Override
    public ReferenceLink parseReferenceLink(Context context, Uri referenceLinkUri, ReferenceLinkFactory.ReferenceLinkType referenceLinkType) {
        return DeepLinkManager.getInstance().parseReferenceLink(context, referenceLinkUri, referenceLinkType);
    }

    /**
     * Shows a two-button alert with an empty title. Continue navigates to the link's destination,
     * while Cancel only closes the dialog.
     */
    public void showViewInAppNavigationDialog(final Context context, final DeepLinkInfoModel deepLinkUri) {
        ThemeModel themeModel;
        // A link whose journal ISSN is null, empty or whitespace is styled with the app-wide
        // theme; otherwise the dialog uses that journal's theme.
        if (StringUtils.isBlank(deepLinkUri.getJournalIssn())) {
            themeModel = ThemeHelper.getInstance().getAppThemeModel();
        } else {
            themeModel = ThemeHelper.getInstance().getThemeModel(deepLinkUri.getJournalIssn());
        }

        AppUtils.showAlert(context, "",
                context.getString(R.string.text_deeplink_navigate_away),
                context.getString(R.string.text_deeplink_navigate_continue),
                (dialog, which) -> getInstance().navigateToDestination(context, deepLinkUri),
                context.getString(R.string.text_deeplink_navigate_cancel),
                (dialog, which) -> dialog.dismiss(), themeModel);
    }
}

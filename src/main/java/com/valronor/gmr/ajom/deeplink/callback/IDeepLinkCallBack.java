package com.valronor.gmr.ajom.deeplink.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.valronor.gmr.ajom.deeplink.DeepLinkScreenId;
import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;
import com.valronor.gmr.ajom.deeplink.bean.ReferenceLink;
import com.valronor.gmr.ajom.deeplink.utils.ReferenceLinkFactory;

/**
 * Implemented by DeepLinkUtilities, which hands every call except initialize on to
 * DeepLinkManager.
 */
public interface IDeepLinkCallBack {

    /**
     * DeepLinkUtilities only stores this context; none of its other methods read it.
     */
    void initialize(Context context);

    /** Public Version of the function for DeepLink.
     *  @return DeepLinkInfoModel which contains all the relative data. */
    DeepLinkInfoModel parseDeepLink(Context context, Uri parameterDeepLink);

    /** Public Version of the function for Notification.
     *  @return DeepLinkInfoModel which contains all the relative data. */
    DeepLinkInfoModel parseDeepLink(Bundle bundle);

    /** Public Method for Navigation.
     *  @return is the screen is available or not. */
    boolean isDeepLink(DeepLinkInfoModel deepLinkModel);

    /** Public Method for getting the Data for a reference link.
     *  @return DeepLinkInfoModel object. */
    @SuppressWarnings("unused")
    DeepLinkInfoModel fetchInfo(ReferenceLink referenceLink, DeepLinkScreenId screenId);

    /** Public Method for Navigation to the destination of the deep link. */
    void navigateToDestination(Context context, DeepLinkInfoModel deepLinkData);

    /** Public Method to handle WEBService call and setting appropriate values for Deep Link. */
    void handleDeepLinkSectionWsCall(Context context, DeepLinkInfoModel deepLinkInfoModel, IDeepLinkNotificationCallBack iDeepLinkNotificationCallBack);

    /** Public Method to parse a Reference Link of the given type. */
    ReferenceLink parseReferenceLink(Context context, Uri referenceLinkUri, ReferenceLinkFactory.ReferenceLinkType referenceLinkType);
}

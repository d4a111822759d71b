/*
 * Declares a single completion callback that takes a context and a deep-link model, and extends
 * Serializable so that implementations can be serialized.
 */
package com.valronor.gmr.ajom.deeplink.callback;

import android.content.Context;

import com.valronor.gmr.ajom.deeplink.bean.DeepLinkInfoModel;

import java.io.Serializable;

public interface IDeepLinkNotificationCallBack extends Serializable {

    void onComplete(Context context, DeepLinkInfoModel deepLinkInfoModel);
}

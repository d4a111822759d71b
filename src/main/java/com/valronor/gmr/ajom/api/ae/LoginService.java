/*
 * Signs a user in through a chosen partner and emits the resulting LoginModel.
 */
package com.valronor.gmr.ajom.api.ae;

import android.content.Context;

import com.valronor.gmr.ajom.login.model.LoginModel;

import io.reactivex.Single;

/**
 * Sign-in (AE) service that logs a user in through a partner.
 */
public interface LoginService {
    /**
     * AEServiceFactory's implementation forwards the partner id but never uses partnerName.
     */
    Single<LoginModel> processLogin(Context context, String username, String password, String partnerId, String partnerName);
}

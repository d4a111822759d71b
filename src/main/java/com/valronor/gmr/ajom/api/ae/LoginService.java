package com.valronor.gmr.ajom.api.ae;

import android.content.Context;

import com.valronor.gmr.ajom.login.model.LoginModel;

import io.reactivex.w;

/**
 * Sign-in (AE) service that logs a user in through a partner.
 */
public interface LoginService {
    w<LoginModel> processLogin(Context context, String username, String password, String partnerId, String partnerName);
}

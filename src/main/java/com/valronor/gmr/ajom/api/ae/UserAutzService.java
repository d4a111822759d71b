/*
 * Declares one call that takes the login authorization model and returns the user's authorizations
 * as an RxJava Single, which emits the whole list once or fails.
 */
package com.valronor.gmr.ajom.api.ae;

import android.content.Context;

import com.valronor.gmr.ajom.authorization.model.UserAutzModel;
import com.valronor.gmr.ajom.login.model.LoginAuthorizationModel;

import io.reactivex.Single;

import java.util.List;

/**
 * Sign-in (AE) service that fetches the journals a logged-in user is authorized for.
 */
public interface UserAutzService {
    Single<List<UserAutzModel>> processJournalAutz(Context context, LoginAuthorizationModel authorizationModel);
}

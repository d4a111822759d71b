/*
 * Builds each sign-in service as a lambda that wraps one SignInServer call in call(), which checks
 * the network and runs the work on the io scheduler. Results are turned into app models with a
 * shared Jackson mapper. The authorization service also stores what it gets before returning it.
 * subscribe lets callers fire a Boolean request with or without an observer.
 */
package com.valronor.gmr.ajom.api.ae;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.authorization.model.UserAutzModel;
import com.valronor.gmr.ajom.login.model.LoginModel;
import com.valronor.gmr.ajom.partnerlist.model.PartnerModel;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.LoginUtils;

import ae.server.SignInServer;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Static factory of the sign-in (AE) services; they ask the sign-in server (its stand-in, in-process) on the io
 * scheduler, and fail with the connection message when there is no network.
 */
public abstract class AEServiceFactory {

    /**
     * Shared by every service; it is never configured after construction.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static PartnerListService getPartnerListService() {
        // convertValue maps the server's partner objects onto PartnerModel through Jackson,
        // without writing JSON text.
        return context -> call(context, () -> MAPPER.convertValue(SignInServer.getInstance().getPartners(),
                new TypeReference<List<PartnerModel>>() { }));
    }

    public static LoginService getLoginService() {
        return (context, username, password, partnerId, partnerName) -> call(context, () -> {
            Map<String, String> answer = SignInServer.getInstance().login(username, password, partnerId);
            // Taking session, idp and userId out with remove leaves only the other entries in the
            // map passed as the fourth argument; the server's map itself is changed.
            return new LoginModel(answer.remove("session"), answer.remove("idp"), answer.remove("userId"), answer,
                    System.currentTimeMillis());
        });
    }

    /** The user's authorizations, stored with the user before they are returned. */
    public static UserAutzService getUserAutzService() {
        // Storing happens inside the callable, so it runs on the io thread and only after the
        // fetch has succeeded.
        return (context, authorizationModel) -> call(context, () -> {
            List<UserAutzModel> authorizations = MAPPER.convertValue(SignInServer.getInstance().getAuthorizations(
                    authorizationModel.getUserId(), authorizationModel.getSession()), new TypeReference<List<UserAutzModel>>() { });
            new LoginUtils().saveUserAuthorizations(context, authorizationModel, authorizations);
            return authorizations;
        });
    }

    public static <T> Single<T> call(Context context, Callable<T> request) {
        return Single.fromCallable(() -> {
            // The check runs when the Single is subscribed, not when it is built, so a request
            // made offline but subscribed later sees the network state at that time.
            if (!AppUtils.checkNetwork(context)) {
                throw new IOException(context.getString(R.string.error_check_your_connection));
            }
            return request.call();
        }).subscribeOn(Schedulers.io());
    }

    /** Subscribes the observer, or without one logs the answer. */
    public static void subscribe(Single<Boolean> request, SingleObserver<Boolean> observer, String name) {
        if (observer != null) {
            request.subscribe(observer);
        } else {
            // Without an observer the error is logged under the given name rather than being left
            // unhandled.
            request.subscribe(answer -> Log.i(name, "Answer: " + answer), e -> Log.e(name, e.getMessage(), e));
        }
    }
}

package com.valronor.gmr.ajom.api.content.metadata;

import android.content.Context;

import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * Service for the app metadata (ad config, app theme, journals) of the content server.
 */
public interface AppService {
    /**
     * Emits the time of the last successful metadata call in epoch ms (0 when there was none).
     */
    void checkIfRefreshNeeded(Context context, SingleObserver<Long> observer);

    /**
     * Fetches the app metadata, stores it and emits it.
     */
    Single<AppDataResponseBean> process(Context context);
}

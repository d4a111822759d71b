/*
 * Declares the content-innovation HTTP call as a Retrofit interface; RestClientFactory builds the
 * implementation, and callers pass headers from ContentInnovationServiceUtils.getHeaders.
 */
package com.valronor.gmr.ajom.api.ci;

import com.valronor.gmr.ajom.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit client of the content-innovation server, bound to ContentInnovationServiceUtils' base url.
 */
public interface ContentInnovationClient {

    /**
     * Sends a GET to widget/list/{pii}: pii fills the path, articleContext goes out as the query
     * parameter context, and every map entry becomes a request header; the Single emits the parsed
     * response once.
     */
    @GET("widget/list/{pii}")
    Single<ContentInnovationResponseBean> getCiWidgetList(@Path("pii") String pii,
                                                     @Query("context") String articleContext,
                                                     @HeaderMap Map<String, String> headers);
}

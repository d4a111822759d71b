/*
 * Fetches the content-innovation widget list for one article and hands it back as a Single.
 * process builds its headers through getWidgetListClientHeaders, passes them with the PII and
 * article context to the client, and sets the threads the call and its result run on. The header
 * map starts from ContentInnovationServiceUtils.getHeaders, and only full-text requests get an
 * extra "arttype" entry.
 */
package com.valronor.gmr.ajom.api.ci.service.impl;

import android.content.Context;

import com.valronor.gmr.ajom.api.ServiceUtils;
import com.valronor.gmr.ajom.api.ci.ContentInnovationServiceUtils;
import com.valronor.gmr.ajom.api.ci.service.ContentInnovationService;
import com.valronor.gmr.ajom.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ContentInnovationServiceImpl implements ContentInnovationService {

    @Override
    public Single<ContentInnovationResponseBean> process(Context context, String PII, String articleContext, boolean isFullTextArticle) {
        // subscribeOn(io) runs the network call on the IO scheduler, and observeOn(computation)
        // delivers the result on a computation thread, never the main thread, so a subscriber that
        // updates views must switch threads itself.
        return ContentInnovationServiceUtils.getContentInnovationClient(context)
                .getCiWidgetList(PII, articleContext, getWidgetListClientHeaders(context, isFullTextArticle))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<ContentInnovationResponseBean, SingleSource<ContentInnovationResponseBean>>() {
                    @Override
                    public SingleSource<ContentInnovationResponseBean> apply(ContentInnovationResponseBean responseBean) throws Exception {
                        return Single.just(responseBean);
                    }
                });
    }

    /**
     * The map from getHeaders is modified in place here, so it must be a mutable map.
     */
    private Map<String, String> getWidgetListClientHeaders(final Context context, final boolean isFullTextArticle) {
        final Map<String, String> headers = ContentInnovationServiceUtils.getHeaders(context);

        // When isFullTextArticle is false, no "arttype" header is sent at all.
        if (isFullTextArticle) {
            // marks the request as a full text article, encrypted with the service key
            headers.put("arttype", ServiceUtils.encryptString("ftext", "ENCRYPTION_KEY_PLACEHOLDER").trim());
        }

        return headers;
    }
}

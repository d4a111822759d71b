/*
 * Declares one asynchronous call that fetches a content-innovation response for an article, given
 * its PII, article context and full-text flag.
 */
package com.valronor.gmr.ajom.api.ci.service;

import android.content.Context;

import com.valronor.gmr.ajom.bean.model.response.ContentInnovationResponseBean;

import io.reactivex.Single;

public interface ContentInnovationService {

    Single<ContentInnovationResponseBean> process(Context context, String PII, String articleContext, boolean isFullTextArticle);
}

package com.valronor.gmr.ajom.api.content.support;

import android.content.Context;

/**
 * Service to support faq/t&c/support from jbsm content api
 */
public interface SupportService {
    /**
     * Fetches support, FAQ and terms content and stores whatever is returned.
     */
    void process(final Context context);
}

/*
 * Eagerly created singleton whose only method flattens an event's content description into one
 * ';'-separated string with fixed field positions.
 */
package com.valronor.gmr.ajom.api;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the analytics strings that describe a piece of content.
 */
public final class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    private AnalyticsHelper() {
    }

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The product info of an event: the values joined with ';', the id array joined with ':', and
     * null values written as empty text.
     */
    public String createProductInfoForEventAction(Context context, String articleInfoId, String format, String journalIssn,
                                                  String[] ids, String section, String articleTitle, String articleType) {
        // The output always has seven fields, so every position is fixed: ("a1", null, "issn",
        // {"x", "y"}, null, "T", null) gives "a1;;issn;x:y;;T;". A null or empty ids array gives
        // an empty field, and a null element inside it joins as empty text.
        return StringUtils.join(new String[]{StringUtils.defaultString(articleInfoId), StringUtils.defaultString(format),
                StringUtils.defaultString(journalIssn), ids == null ? "" : StringUtils.join(ids, ':'),
                StringUtils.defaultString(section), StringUtils.defaultString(articleTitle),
                StringUtils.defaultString(articleType)}, ';');
    }
}

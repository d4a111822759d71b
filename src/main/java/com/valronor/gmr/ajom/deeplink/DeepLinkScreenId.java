/*
 * Lists the screens a deep link can open, from a journal down to one article and the alert feeds.
 */
package com.valronor.gmr.ajom.deeplink;

/**
 * The screens a deep link can point at; DeepLinkContentService fetches content per screen id.
 */
public enum DeepLinkScreenId {
    JOURNAL,
    ISSUE_TOC,
    ISSUE_ARTICLE,
    AIP,
    AIP_ARTICLE,
    TOP_ARTICLES,
    MEDICAL_ALERT_FEED_CENTRAL_APP,
    MEDICAL_ALERT_FEED_CENTRAL_JOURNAL
}

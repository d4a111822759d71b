/*
 * Builds a ReferenceLink from a URI according to the caller's link type, either by reading query
 * parameters or by rewriting the URI with the help of resource strings. For cross-reference,
 * Scopus and PubMed links, the URI's host and path are moved under the content-services base URL,
 * and the path segments of the rebuilt URL then choose the link's sub-type and title. Every method
 * is static and no state is shared between calls.
 */
package com.valronor.gmr.ajom.deeplink.utils;

import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.deeplink.bean.ReferenceLink;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ReferenceLinkFactory {

    private static final String REF_LINKING_CONTENT_PATH = "content";

    /**
     * The type is set before any check, so even an otherwise empty result tells the caller which
     * kind of link was requested.
     */
    public static ReferenceLink createReferenceLink(Context context, Uri referenceUri, ReferenceLinkType referenceLinkType) {
        ReferenceLink referenceLink = new ReferenceLink();
        referenceLink.setReferenceLinkType(referenceLinkType);

        // A null or blank URI stops here, leaving the URL, identifiers, sub-type and title unset.
        if (referenceUri == null || StringUtils.isBlank(referenceUri.toString())) {
            return referenceLink;
        }

        switch (referenceLinkType) {
            case REFERENCE_LINK_TYPE_URL: {
                // The resource string is a regular expression, and every match is removed from the
                // query, not just a prefix. A link without a query gets no URL.
                referenceLink.setReferenceLinkUrl(StringUtils.replacePattern(referenceUri.getQuery(), context.getString(R.string.uri_reference_redirect), ""));
            }
            break;

            case REFERENCE_LINK_TYPE_ARTICLE: {
                // getQueryParameter yields null for an absent key, so a missing ISSN, issue PII or
                // article PII is stored as null.
                referenceLink.setJournalIssn(referenceUri.getQueryParameter(context.getString(R.string.uri_article_ref_journal_issn)));
                referenceLink.setIssuePii(referenceUri.getQueryParameter(context.getString(R.string.uri_article_ref_issue_pii)));
                referenceLink.setArticlePii(referenceUri.getQueryParameter(context.getString(R.string.uri_article_ref_article_pii)));
            }
            break;

            case REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED: {
                // The sub-type check reads the URL set on this line, so it must run after it.
                referenceLink.setReferenceLinkUrl(createReferenceLinkAUrl(context, referenceUri.toString()));
                setSubTypeAndTitleFromUri(context, referenceLink);
            }
            break;

            case REFERENCE_LINK_TYPE_CROSSMARK: {
                // Crossmark links carry only the article PII; no URL is set.
                referenceLink.setArticlePii(referenceUri.getQueryParameter(context.getString(R.string.uri_article_ref_article_pii)));
            }
            break;
        }
        return referenceLink;
    }


    /**
     * Moves the reference's host under the base URL: a base B and a reference with authority A and
     * path /x/y give B/content/A/x/y. The path is appended as a raw string after build(), so it
     * keeps its original encoding, and the reference's query and fragment are dropped.
     */
    private static String createReferenceLinkAUrl(Context context, String referenceLinkBUrl) {

        String refLinkBaseUrl = ContentDownloadHelper.getInstance().getJbsmContentServicesBaseUrl(context);
        Uri referenceLinkB = Uri.parse(referenceLinkBUrl);

        return Uri.parse(refLinkBaseUrl)
                .buildUpon()
                .appendEncodedPath(REF_LINKING_CONTENT_PATH)
                .appendEncodedPath(referenceLinkB.getAuthority())
                .build()
                + referenceLinkB.getPath();
    }

    /**
     * Only a non-blank URL with at least one path segment is examined; otherwise the sub-type and
     * title stay unset.
     */
    private static void setSubTypeAndTitleFromUri(Context context, ReferenceLink referenceLink) {
        if (StringUtils.isBlank(referenceLink.getReferenceLinkUrl())) {
            return;
        }

        Uri uri = Uri.parse(referenceLink.getReferenceLinkUrl());
        if (uri.getPathSegments().isEmpty()) {
            return;
        }

        // These segments include those of the base URL, the content segment and the original host,
        // not only the reference path. The checks run in the order cross-ref, Scopus, PubMed, so
        // the first match wins, and no match leaves the sub-type and title unset.
        Set<String> pathSegments = new HashSet<>(Uri.parse(referenceLink.getReferenceLinkUrl()).getPathSegments());

        // set reference link sub type and title if it's a crossref, scopus or pubmed URI

        if (pathSegments.contains(context.getString(R.string.uri_cross_reference))) {
            referenceLink.setReferenceLinkSubType(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_CROSS_REF);
            referenceLink.setTitle(context.getString(R.string.title_reference_linking_cross_ref));

        } else if (pathSegments.contains(context.getString(R.string.uri_scopus))) {
            referenceLink.setReferenceLinkSubType(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_SCOPUS);
            referenceLink.setTitle(context.getString(R.string.title_reference_linking_scopus));

        } else if (pathSegments.contains(context.getString(R.string.uri_pubmed))) {
            referenceLink.setReferenceLinkSubType(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_PUBMED);
            referenceLink.setTitle(context.getString(R.string.title_reference_linking_pubmed));
        }
    }

    /**
     * Sub-types are set by setSubTypeAndTitleFromUri; this factory assigns only the first three.
     */
    public enum ReferenceLinkSubType {
        REFERENCE_LINK_SUB_TYPE_CROSS_REF,
        REFERENCE_LINK_SUB_TYPE_SCOPUS,
        REFERENCE_LINK_SUB_TYPE_PUBMED,
        REFERENCE_LINK_SUB_TYPE_DEFAULT
    }

    /**
     * Chooses which branch of createReferenceLink reads the URI.
     */
    public enum ReferenceLinkType {
        REFERENCE_LINK_TYPE_ARTICLE,
        REFERENCE_LINK_TYPE_URL,
        REFERENCE_LINK_TYPE_CROSSMARK,
        REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED
    }
}

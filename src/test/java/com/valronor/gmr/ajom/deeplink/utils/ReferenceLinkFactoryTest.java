/*
 * Checks how ReferenceLinkFactory turns a Uri and a ReferenceLinkType into a ReferenceLink. Each
 * test builds links through one helper, which parses the string or passes null. The test then
 * reads the fields the factory fills for that type. These include query parameters for article and
 * crossmark links, the redirect target for URL links, and a sub-type and title chosen from the
 * path for crossref/scopus/pubmed links.
 */
package com.valronor.gmr.ajom.deeplink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import com.valronor.gmr.ajom.deeplink.bean.ReferenceLink;
import com.valronor.gmr.ajom.deeplink.utils.ReferenceLinkFactory.ReferenceLinkSubType;
import com.valronor.gmr.ajom.deeplink.utils.ReferenceLinkFactory.ReferenceLinkType;

import com.valronor.gmr.ajom.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReferenceLinkFactoryTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null string becomes a null Uri rather than going through Uri.parse, so the factory's null
     * branch is exercised.
     */
    private ReferenceLink create(String uri, ReferenceLinkType type) {
        return ReferenceLinkFactory.createReferenceLink(context, uri == null ? null : Uri.parse(uri), type);
    }

    @Test
    public void articleAndCrossmarkLinksReadTheirQueryParameters() {
        ReferenceLink article = create("ajom://ref?journal_issn=1234-5678&issue_pii=S1&article_pii=A1",
                ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE);
        assertEquals("1234-5678", article.getJournalIssn());
        assertEquals("S1", article.getIssuePii());
        assertEquals("A1", article.getArticlePii());

        // A crossmark link carrying only article_pii leaves the journal ISSN null, since a missing
        // parameter is not replaced with a default.
        ReferenceLink crossmark = create("ajom://crossmark?article_pii=A2", ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSMARK);
        assertEquals("A2", crossmark.getArticlePii());
        assertNull(crossmark.getJournalIssn());
    }

    @Test
    public void urlLinkDropsTheRedirectPrefix() {
        // The link URL is the value after "redirect=". A Uri with no query gives a null URL.
        ReferenceLink link = create("ajom://ref?redirect=https://example.org/paper", ReferenceLinkType.REFERENCE_LINK_TYPE_URL);
        assertEquals("https://example.org/paper", link.getReferenceLinkUrl());
        assertNull(create("ajom://ref", ReferenceLinkType.REFERENCE_LINK_TYPE_URL).getReferenceLinkUrl());
    }

    @Test
    public void crossrefScopusPubmedLinksGetTheirSubTypeAndTitle() {
        // The sub-type comes from the path: "crossref" gives CROSS_REF with the title "CrossRef",
        // and the other query and segments are ignored.
        ReferenceLink crossref = create("https://api.example.org/crossref/10.1/x?q=1",
                ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
        assertEquals(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_CROSS_REF, crossref.getReferenceLinkSubType());
        assertEquals("CrossRef", crossref.getTitle());

        ReferenceLink scopus = create("https://x.org/scopus/1", ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
        assertEquals(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_SCOPUS, scopus.getReferenceLinkSubType());
        ReferenceLink pubmed = create("https://x.org/pubmed/1", ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
        assertEquals(ReferenceLinkSubType.REFERENCE_LINK_SUB_TYPE_PUBMED, pubmed.getReferenceLinkSubType());

        // A path matching none of crossref, scopus or pubmed leaves both the sub-type and the
        // title null.
        ReferenceLink other = create("https://x.org/other/1", ReferenceLinkType.REFERENCE_LINK_TYPE_CROSSREF_SCOPUS_PUBMED);
        assertNull(other.getReferenceLinkSubType());
        assertNull(other.getTitle());
    }

    @Test
    public void blankUriSetsOnlyTheType() {
        // An empty string still produces a link, but only its type is set. An empty string and a
        // null Uri behave alike.
        ReferenceLink link = create("", ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE);
        assertEquals(ReferenceLinkType.REFERENCE_LINK_TYPE_ARTICLE, link.getReferenceLinkType());
        assertNull(link.getReferenceLinkUrl());
        assertNull(link.getArticlePii());
        assertNull(create(null, ReferenceLinkType.REFERENCE_LINK_TYPE_URL).getReferenceLinkUrl());
    }
}

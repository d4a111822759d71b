/*
 * Filters a partner list in memory without touching it, returning a new list that keeps the
 * original order.
 */
package com.valronor.gmr.ajom.api;

import com.valronor.gmr.ajom.partnerlist.model.PartnerModel;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the login partners offered for a journal.
 */
public class PartnerListHelper {

    /**
     * The partners of the journal, plus those not tied to a journal, in list order; a blank ISSN keeps all.
     */
    public List<PartnerModel> getFilteredPartnerList(List<PartnerModel> partners, String journalIssn) {
        List<PartnerModel> filtered = new ArrayList<>();
        for (PartnerModel partner : partners) {
            // Example: partners A (ISSN X), B (blank ISSN) and C (ISSN Y) with journalIssn X give
            // A and B; the match is exact and case-sensitive.
            if (StringUtils.isBlank(journalIssn) || StringUtils.isBlank(partner.getJournalIssn())
                    || journalIssn.equals(partner.getJournalIssn())) {
                filtered.add(partner);
            }
        }
        return filtered;
    }
}

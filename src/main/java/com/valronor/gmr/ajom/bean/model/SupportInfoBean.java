/*
 * Holds three HTML strings as Jackson reads them from the support info response, skipping unknown
 * properties.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The support, FAQ and terms pages (HTML) sent by the content server; the FAQ is JSON property faq.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfoBean {
    private String support;
    private String faq;
    private String terms;

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    /**
     * Jackson drops the get or set prefix and lowercases the first letter, so getfaq and setFaq
     * both map to the one property faq.
     */
    public String getfaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}

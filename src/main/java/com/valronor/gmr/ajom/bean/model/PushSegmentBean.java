/*
 * Groups a journal's push sections under one segment, linked to the journal by ISSN, and is read
 * by Jackson with unknown properties skipped.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A push-notification segment of a journal with its sections (never null).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSegmentBean {
    private String segmentId;
    private String segmentName;
    private String journalIssn;
    /**
     * Starts as an empty list, so a segment whose JSON lacks sections still gives a usable list;
     * the getter returns this same list, so changes made through it change the bean.
     */
    private List<PushSectionBean> sections = new ArrayList<>();

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public List<PushSectionBean> getSections() {
        return sections;
    }

    /**
     * Replaces the reference as given, with no copy.
     */
    public void setSections(List<PushSectionBean> sections) {
        this.sections = sections;
    }
}

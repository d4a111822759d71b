/*
 * Holds one section's id, name, owning segment id and on/off state; Jackson fills it and skips
 * unknown properties.
 */
package com.valronor.gmr.ajom.bean.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A push-notification section (a topic the user can switch on or off) of a segment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushSectionBean {
    private String sectionId;
    private String sectionName;
    /**
     * Points back to the owning PushSegmentBean by id; nothing here checks that it matches the
     * segment that holds this section.
     */
    private String segmentId;
    /**
     * Primitive boolean, so a section with no enabled value reads as off.
     */
    private boolean enabled;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Holds one section of a journal's push notifications. The journal and section identity is fixed
 * at construction, and only the enabled flag changes as the user toggles. The class overrides
 * neither equals nor hashCode, so the multi-journal screen's set of changed sections removes
 * duplicates by object identity.
 */
package com.valronor.gmr.ajom.pushnotification.model;

/**
 * One push-notification section of a journal and whether the user has it enabled.
 */
public class PushNotificationSectionModel {
    /**
     * Must not be null when used on the multi-journal screen, which calls equals on it to match a
     * journal.
     */
    private final String journalIssn;
    private final String journalName;
    private final String sectionId;
    private final String sectionName;
    /**
     * The only mutable state; the multi-journal screen sets it for all sections of a toggled
     * journal.
     */
    private boolean enabled;

    public PushNotificationSectionModel(String journalIssn, String journalName, String sectionId, String sectionName,
                                        boolean enabled) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.enabled = enabled;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Mutable row model for the multi-journal push screen. The presenter builds one per journal from
 * the section models, and the activity later flips enable when that row is tapped.
 */
package com.valronor.gmr.ajom.pushnotification.model;

/**
 * One journal row of the multi-journal push settings: enable is true when any of its sections is
 * enabled, active follows the global push-notification switch.
 */
public class PushNotificationJournalsPreferencesModel {
    private String journalName;
    private String journalIssn;
    /**
     * Read by the activity before a toggle is honoured; when false, the tap is undone.
     */
    private boolean active;
    /**
     * The activity copies this onto every section of the journal when the row is toggled.
     */
    private boolean enable;

    public String getJournalIssn() {
        return journalIssn;
    }

    public String getJournalName() {
        return journalName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }
}

/*
 * Holds which journal and issue the latest issue screen loads; the fragment stores it in its
 * arguments and the presenter reads the issue PII, ISSN and journal id back from it.
 */
package com.valronor.gmr.ajom.latestissue.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The journal (id and ISSN) and the issue PII the latest issue preview shows. It implements
 * Parcelable so it can travel in fragment arguments.
 */
public class LatestIssuePreviewModel implements Parcelable {
    public static final Creator<LatestIssuePreviewModel> CREATOR = new Creator<LatestIssuePreviewModel>() {
        @Override
        public LatestIssuePreviewModel createFromParcel(Parcel in) {
            // Reads the int, then the ISSN, then the PII, the same order writeToParcel writes
            // them; changing one order without the other mixes the fields up.
            return new LatestIssuePreviewModel(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public LatestIssuePreviewModel[] newArray(int size) {
            return new LatestIssuePreviewModel[size];
        }
    };
    private int journalId;
    private String journalIssn;
    private String issuePii;

    /**
     * Leaves journalId 0 and both strings null.
     */
    public LatestIssuePreviewModel() {
    }

    public LatestIssuePreviewModel(int journalId, String journalIssn, String issuePii) {
        this.journalId = journalId;
        this.journalIssn = journalIssn;
        this.issuePii = issuePii;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(journalId);
        dest.writeString(journalIssn);
        dest.writeString(issuePii);
    }

    public String getIssuePii() {
        return issuePii;
    }

    public int getJournalId() {
        return journalId;
    }

    public String getJournalIssn() {
        return journalIssn;
    }
}

/*
 * Carries the search screen's launch scope inside an Intent extra: start builds it, and the
 * activity hands it to its presenter. The Parcel is written and read field by field in one fixed
 * order: ISSN, name, id, PII.
 */
package com.valronor.gmr.ajom.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the search screen was opened: the journal (ISSN, name, id) and the issue PII, each of
 * which may be empty; they decide which scope tabs are shown. It implements Parcelable so it can
 * travel in an Intent.
 */
public class SearchNavigationModel implements Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, through the four-argument
     * constructor, so changing either order alone would swap the values between fields.
     */
    public static final Creator<SearchNavigationModel> CREATOR = new Creator<SearchNavigationModel>() {
        @Override
        public SearchNavigationModel createFromParcel(Parcel in) {
            return new SearchNavigationModel(in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public SearchNavigationModel[] newArray(int size) {
            return new SearchNavigationModel[size];
        }
    };
    private String journalIssn;
    private String journalName;
    private int journalId;
    private String issuePii;

    /**
     * Leaves every string null and the id 0, unlike the empty strings that start uses when no
     * journal is found.
     */
    public SearchNavigationModel() {
    }

    public SearchNavigationModel(String journalIssn, String journalName, int journalId, String issuePii) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.journalId = journalId;
        this.issuePii = issuePii;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
        dest.writeString(journalName);
        dest.writeInt(journalId);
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

    public String getJournalName() {
        return journalName;
    }
}

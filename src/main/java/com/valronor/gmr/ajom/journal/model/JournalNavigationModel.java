/*
 * Carries the ISSN of the journal to open through an Intent. JournalHomeScreenActivity turns a
 * missing model or a null ISSN into an empty string. The single string is written and read in the
 * same position.
 */
package com.valronor.gmr.ajom.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The journal the single-journal home screen opens.
 * It implements Parcelable so it can travel in an Intent.
 */
public class JournalNavigationModel implements Parcelable {
    public static final Creator<JournalNavigationModel> CREATOR = new Creator<JournalNavigationModel>() {
        @Override
        public JournalNavigationModel createFromParcel(Parcel in) {
            // readString returns null when null was written; the receiving screen copes with that.
            return new JournalNavigationModel(in.readString());
        }

        @Override
        public JournalNavigationModel[] newArray(int size) {
            return new JournalNavigationModel[size];
        }
    };
    private String journalIssn;

    public JournalNavigationModel(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journalIssn);
    }

    public String getJournalIssn() {
        return journalIssn;
    }
}

/*
 * Carries the ISSN filter for the downloads screen through an Intent as a Parcelable. The ISSN is
 * its only field. writeToParcel writes it and CREATOR reads it back in the same position, so the
 * two must change together.
 */
package com.valronor.gmr.ajom.download.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The journal whose downloads the downloads screen shows; a null ISSN means all journals.
 * It implements Parcelable so it can travel in an Intent.
 */
public class ContentDownloadNavigationModel implements Parcelable {
    public static final Creator<ContentDownloadNavigationModel> CREATOR = new Creator<ContentDownloadNavigationModel>() {
        @Override
        public ContentDownloadNavigationModel createFromParcel(Parcel in) {
            // readString returns null when null was written, so an "all journals" model survives
            // the round trip unchanged.
            return new ContentDownloadNavigationModel(in.readString());
        }

        @Override
        public ContentDownloadNavigationModel[] newArray(int size) {
            return new ContentDownloadNavigationModel[size];
        }
    };
    private String journalIssn;

    public ContentDownloadNavigationModel(String journalIssn) {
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

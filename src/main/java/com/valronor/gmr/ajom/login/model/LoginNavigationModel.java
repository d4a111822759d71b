/*
 * Carries the journal ISSN into the login screen: LoginActivity.start parcels it into the Intent
 * and onCreate reads it back.
 */
package com.valronor.gmr.ajom.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The journal the login screen logs in for; its partner list is filtered by this ISSN.
 * It implements Parcelable so it can travel in an Intent.
 */
public class LoginNavigationModel implements Parcelable {
    public static final Creator<LoginNavigationModel> CREATOR = new Creator<LoginNavigationModel>() {
        @Override
        public LoginNavigationModel createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel writes.
            return new LoginNavigationModel(in.readString());
        }

        @Override
        public LoginNavigationModel[] newArray(int size) {
            return new LoginNavigationModel[size];
        }
    };
    private String journalIssn;

    /**
     * Leaves the ISSN null; LoginActivity uses this when its Intent has no model.
     */
    public LoginNavigationModel() {
    }

    public LoginNavigationModel(String journalIssn) {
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

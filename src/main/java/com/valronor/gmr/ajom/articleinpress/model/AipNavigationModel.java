/*
 * Identifies which journal an article list screen shows (numeric id, ISSN, name and list title)
 * and can be passed between Android components as a Parcelable. CREATOR lets the platform rebuild
 * an instance from a Parcel through the protected constructor. writeToParcel writes the fields in
 * the same order that constructor reads them.
 */
package com.valronor.gmr.ajom.articleinpress.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AipNavigationModel implements Parcelable {
    public static final Creator<AipNavigationModel> CREATOR = new Creator<AipNavigationModel>() {
        @Override
        public AipNavigationModel createFromParcel(Parcel in) {
            return new AipNavigationModel(in);
        }

        @Override
        public AipNavigationModel[] newArray(int size) {
            return new AipNavigationModel[size];
        }
    };
    private int journalId;
    private String journalIssn;
    private String journalName;
    private String aipTitle;

    public AipNavigationModel() {
    }

    public AipNavigationModel(int journalId, String journalIssn, String journalName, String aipTitle) {
        this.journalId = journalId;
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.aipTitle = aipTitle;
    }

    /**
     * A Parcel is read back by position, so fields must be read in exactly the order writeToParcel
     * writes them: the int id, then ISSN, name and title. A new field has to go at the same
     * position in both methods.
     */
    protected AipNavigationModel(Parcel in) {
        journalId = in.readInt();
        journalIssn = in.readString();
        journalName = in.readString();
        aipTitle = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(journalId);
        dest.writeString(journalIssn);
        dest.writeString(journalName);
        dest.writeString(aipTitle);
    }

    public String getAipTitle() {
        return aipTitle;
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

    public void setAipTitle(String aipTitle) {
        this.aipTitle = aipTitle;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }
}

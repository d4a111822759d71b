/*
 * Carries the intro screen's launch context across an Intent and rebuilds it on the other side.
 * writeToParcel writes the fields in a fixed order: the settings flag as an int, then the journal
 * count, then the nested journal model. CREATOR reads them back in that same order through the
 * constructor. The fields are set only by the constructor and read through getters, so an instance
 * never changes after it is built.
 */
package com.valronor.gmr.ajom.onboarding.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;

/**
 * What the intro screen needs: whether it was opened from the settings (false on first launch),
 * the journal count (more than one leads to the multi-journal home afterwards) and the journal for
 * the single-journal home. It implements Parcelable so it can travel in an Intent.
 */
public class IntroScreenNavigationModel implements Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field means changing
     * both places together.
     */
    public static final Creator<IntroScreenNavigationModel> CREATOR = new Creator<IntroScreenNavigationModel>() {
        @Override
        public IntroScreenNavigationModel createFromParcel(Parcel in) {
            // Only the value 1 becomes true; writeToParcel writes 1 or 0, so any other int read
            // here would also give false.
            return new IntroScreenNavigationModel(in.readInt() == 1, in.readInt(),
                    in.readParcelable(JournalNavigationModel.class.getClassLoader()));
        }

        @Override
        public IntroScreenNavigationModel[] newArray(int size) {
            return new IntroScreenNavigationModel[size];
        }
    };
    private boolean fromSettings;
    private int journalCount;
    private JournalNavigationModel journalNavigationModel;

    public IntroScreenNavigationModel(boolean fromSettings, int journalCount, JournalNavigationModel journalNavigationModel) {
        this.fromSettings = fromSettings;
        this.journalCount = journalCount;
        this.journalNavigationModel = journalNavigationModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no boolean write here, so the flag travels as 1 for true and 0 for false.
        dest.writeInt(fromSettings ? 1 : 0);
        dest.writeInt(journalCount);
        // The nested model is written with its own Parcelable, and CREATOR reads it back with that
        // class's loader.
        dest.writeParcelable(journalNavigationModel, flags);
    }

    public int getJournalCount() {
        return journalCount;
    }

    public JournalNavigationModel getJournalNavigationModel() {
        return journalNavigationModel;
    }

    public boolean isFromSettings() {
        return fromSettings;
    }
}

/*
 * Packs an image path and a journal ISSN into a Parcelable for fragment arguments. writeToParcel
 * writes imagePath then journalIssn. CREATOR reads them back in that order into the constructor's
 * two parameters, so reordering either side would swap the values.
 */
package com.valronor.gmr.ajom.imageprocess.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The image the zoomable image screen shows (a local path or URL) and the journal whose theme it
 * uses. It implements Parcelable so it can travel in fragment arguments.
 */
public class ZoomableImageNavigationModel implements Parcelable {
    public static final Creator<ZoomableImageNavigationModel> CREATOR = new Creator<ZoomableImageNavigationModel>() {
        @Override
        public ZoomableImageNavigationModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills imagePath and
            // the second journalIssn, matching the write order.
            return new ZoomableImageNavigationModel(in.readString(), in.readString());
        }

        @Override
        public ZoomableImageNavigationModel[] newArray(int size) {
            return new ZoomableImageNavigationModel[size];
        }
    };
    private String imagePath;
    private String journalIssn;

    public ZoomableImageNavigationModel(String imagePath, String journalIssn) {
        this.imagePath = imagePath;
        this.journalIssn = journalIssn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(journalIssn);
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getJournalIssn() {
        return journalIssn;
    }
}

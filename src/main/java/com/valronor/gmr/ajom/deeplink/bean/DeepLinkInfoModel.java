/*
 * A mutable bean that carries a parsed deep link between screens. Setters fill it, and Parcelable
 * writes it into an Intent and reads it back. The parcel constructor and writeToParcel must handle
 * the fields in the same order. The list of screen ids is written as a count followed by its
 * entries.
 */
package com.valronor.gmr.ajom.deeplink.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.gmr.ajom.deeplink.DeepLinkScreenId;

import java.util.ArrayList;
import java.util.List;

/**
 * What a deep link points at: its screen id, the screen ids whose content must be fetched, the
 * journal, issue and article, and whether the content should be downloaded. A journal id of 0
 * means "not supplied". It implements Parcelable so it can travel in an Intent.
 */
public class DeepLinkInfoModel implements Parcelable {
    /**
     * Android uses this to rebuild the model from an Intent extra; it delegates to the parcel
     * constructor.
     */
    public static final Creator<DeepLinkInfoModel> CREATOR = new Creator<DeepLinkInfoModel>() {
        @Override
        public DeepLinkInfoModel createFromParcel(Parcel in) {
            return new DeepLinkInfoModel(in);
        }

        @Override
        public DeepLinkInfoModel[] newArray(int size) {
            return new DeepLinkInfoModel[size];
        }
    };
    private DeepLinkScreenId deepLinkScreenId;
    /**
     * Starts empty rather than null, so a new model can be written to a parcel without setting a
     * list.
     */
    private List<DeepLinkScreenId> screenIdList = new ArrayList<>();
    private String journalIssn;
    private int journalId;
    private String issuePii;
    private String articleInfoId;
    private boolean download;

    /**
     * Leaves the list empty, journalId 0, download false and the other fields null until setters
     * run.
     */
    public DeepLinkInfoModel() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected DeepLinkInfoModel(Parcel in) {
        deepLinkScreenId = (DeepLinkScreenId) in.readSerializable();
        // A fresh list replaces the field initializer's list, so entries are only the ones read
        // from the parcel.
        screenIdList = new ArrayList<>();
        // Reads exactly the count written by writeToParcel; a count of 0 leaves the list empty.
        for (int count = in.readInt(); count > 0; count--) {
            screenIdList.add((DeepLinkScreenId) in.readSerializable());
        }
        journalIssn = in.readString();
        journalId = in.readInt();
        issuePii = in.readString();
        articleInfoId = in.readString();
        // The boolean travels as an int: 1 becomes true and any other value becomes false.
        download = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(deepLinkScreenId);
        // A null list is written as count 0, so it comes back from the parcel as an empty list,
        // not as null.
        dest.writeInt(screenIdList == null ? 0 : screenIdList.size());
        if (screenIdList != null) {
            for (DeepLinkScreenId screenId : screenIdList) {
                dest.writeSerializable(screenId);
            }
        }
        dest.writeString(journalIssn);
        dest.writeInt(journalId);
        dest.writeString(issuePii);
        dest.writeString(articleInfoId);
        dest.writeInt(download ? 1 : 0);
    }

    public String getArticleInfoId() {
        return articleInfoId;
    }

    public DeepLinkScreenId getDeepLinkScreenId() {
        return deepLinkScreenId;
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

    /**
     * Returns the live list, not a copy, so callers that change it change the model.
     */
    public List<DeepLinkScreenId> getScreenIdList() {
        return screenIdList;
    }

    public boolean isDownload() {
        return download;
    }

    public void setArticleInfoId(String articleInfoId) {
        this.articleInfoId = articleInfoId;
    }

    public void setDeepLinkScreenId(DeepLinkScreenId deepLinkScreenId) {
        this.deepLinkScreenId = deepLinkScreenId;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setIssuePii(String issuePii) {
        this.issuePii = issuePii;
    }

    public void setJournalId(int journalId) {
        this.journalId = journalId;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    /**
     * Accepts null; writeToParcel handles that case by writing a count of 0.
     */
    public void setScreenIdList(List<DeepLinkScreenId> screenIdList) {
        this.screenIdList = screenIdList;
    }
}

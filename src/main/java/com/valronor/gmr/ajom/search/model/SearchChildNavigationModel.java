/*
 * Carries one search-result tab's context in fragment arguments. writeToParcel writes the six
 * fields in a fixed order, and CREATOR reads them back in that order through the full constructor.
 * The no-argument constructor leaves the strings null and both ids 0, and a tabId of 0 matches
 * none of the three tabs. Only the search text can change after construction, through
 * setSearchText.
 */
package com.valronor.gmr.ajom.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search result tab: the journal (ISSN, name, id), the issue PII, the current search text and
 * the tab id (1 issue, 2 journal, 3 all journals). It implements Parcelable so it can travel in
 * fragment arguments.
 */
public class SearchChildNavigationModel implements Parcelable {
    /**
     * The reads follow writeToParcel field by field: two strings, an int, two strings, an int;
     * swapping any pair would mix up the fields.
     */
    public static final Creator<SearchChildNavigationModel> CREATOR = new Creator<SearchChildNavigationModel>() {
        @Override
        public SearchChildNavigationModel createFromParcel(Parcel in) {
            return new SearchChildNavigationModel(in.readString(), in.readString(), in.readInt(),
                    in.readString(), in.readString(), in.readInt());
        }

        @Override
        public SearchChildNavigationModel[] newArray(int size) {
            return new SearchChildNavigationModel[size];
        }
    };
    private String journalIssn;
    private String journalName;
    private int journalId;
    private String issuePii;
    /**
     * The only field with a setter, so one tab model can be reused as the user edits the query.
     */
    private String searchText;
    private int tabId;

    public SearchChildNavigationModel() {
    }

    public SearchChildNavigationModel(String journalIssn, String journalName, int journalId, String issuePii,
                                      String searchText, int tabId) {
        this.journalIssn = journalIssn;
        this.journalName = journalName;
        this.journalId = journalId;
        this.issuePii = issuePii;
        this.searchText = searchText;
        this.tabId = tabId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing ISSN, name, PII or search text comes back as
        // null.
        dest.writeString(journalIssn);
        dest.writeString(journalName);
        dest.writeInt(journalId);
        dest.writeString(issuePii);
        dest.writeString(searchText);
        // The tab id goes last, matching the last readInt in CREATOR.
        dest.writeInt(tabId);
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

    public String getSearchText() {
        return searchText;
    }

    public int getTabId() {
        return tabId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}

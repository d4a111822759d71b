/*
 * Holds a mutable colour set for the app or for one journal; ThemeHelper fills it from the
 * database, and Jackson can bind it from JSON while skipping unknown fields.
 */
package com.valronor.gmr.ajom.theme.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Theme colours ("#RRGGBB"); a new instance carries the app's default colours.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeModel {
    /**
     * Null for the app theme unless its row has an ISSN column; ThemeHelper keys journal themes by
     * this value.
     */
    private String journalIssn;
    /**
     * The colours are kept as strings; AppUtils passes the accent through Color.parseColor when it
     * tints dialog buttons.
     */
    private String colorPrimary = "#1F4E79";
    private String colorAccent = "#E9711C";
    private String colorSecondary = "#163A5C";

    public String getJournalIssn() {
        return journalIssn;
    }

    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    public String getColorSecondary() {
        return colorSecondary;
    }

    public void setColorSecondary(String colorSecondary) {
        this.colorSecondary = colorSecondary;
    }
}

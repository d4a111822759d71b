/*
 * Holds the text of one stored search; the search screen's history list shows each entry's text.
 */
package com.valronor.gmr.ajom.search.model;

/**
 * One stored search: the text the user searched for.
 */
public class SearchHistoryModel {
    private final String searchText;

    public SearchHistoryModel(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }
}

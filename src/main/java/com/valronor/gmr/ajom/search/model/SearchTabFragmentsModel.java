/*
 * Pairs a tab's title and id with its fragment; the search screen adds one button per instance and
 * shows the paired fragment when that button is tapped.
 */
package com.valronor.gmr.ajom.search.model;

import com.valronor.gmr.ajom.search.view.SearchBaseFragment;

/**
 * One tab of the search pager: its title, its id (1 issue, 2 journal, 3 all journals) and its
 * fragment.
 */
public class SearchTabFragmentsModel {
    private final String tabTitle;
    private final int tabId;
    private final SearchBaseFragment fragment;

    public SearchTabFragmentsModel(String tabTitle, int tabId, SearchBaseFragment fragment) {
        this.tabTitle = tabTitle;
        this.tabId = tabId;
        this.fragment = fragment;
    }

    /**
     * The same fragment instance is put back into the frame each time its tab is selected.
     */
    public SearchBaseFragment getFragment() {
        return fragment;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}

/*
 * Defines the contract between the search screen and its tabs: the screen sets the listener, a tab
 * pulls the current text from it, and new texts are pushed to the tab through search.
 */
package com.valronor.gmr.ajom.search.view;

import androidx.fragment.app.Fragment;

/**
 * Base of the search result tabs; the search screen hands each tab its interaction listener.
 */
public abstract class SearchBaseFragment extends Fragment {

    /**
     * Null until setupSearchFragmentInteractionListener is called; SearchChildFragment checks for
     * null before using it.
     */
    protected OnSearchFragmentInteractionListener mSearchFragmentInteractionListener;

    public void setupSearchFragmentInteractionListener(OnSearchFragmentInteractionListener listener) {
        mSearchFragmentInteractionListener = listener;
    }

    /**
     * Searches the tab's scope for the text; a tab whose view is not created yet searches when it is.
     */
    public abstract void search(String searchText);

    /**
     * Implemented by the search screen: a tab asks it for the text searched last when its view is created.
     */
    public interface OnSearchFragmentInteractionListener {
        String getSearchText();
    }
}

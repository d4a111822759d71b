package com.valronor.gmr.ajom.search.view;

import androidx.fragment.app.Fragment;

/**
 * Base of the search result tabs; the search screen hands each tab its interaction listener.
 */
public abstract class SearchBaseFragment extends Fragment {

    protected OnSearchFragmentInteractionListener mSearchFragmentInteractionListener;

    public void setupSearchFragmentInteractionListener(OnSearchFragmentInteractionListener listener) {
        mSearchFragmentInteractionListener = listener;
    }

    /**
     * Implemented by the search screen; no tab calls it yet.
     */
    public interface OnSearchFragmentInteractionListener {
    }
}

/*
 * Base for journal-home fragments that takes the host activity as its listener in onAttach and
 * drops it in onDetach. Subclasses can therefore call through mOnFragmentInteractionListener only
 * while attached.
 */
package com.valronor.gmr.ajom.journal.view;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valronor.gmr.ajom.imageprocess.Model.ZoomableImageNavigationModel;

/**
 * Base of the journal home's fragments; it keeps the hosting activity as its interaction listener
 * when the activity implements it.
 */
public abstract class JournalBaseFragment extends Fragment {

    protected OnFragmentInteractionListener mOnFragmentInteractionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the field null, so subclasses must
        // null-check before calling it.
        if (context instanceof OnFragmentInteractionListener) {
            mOnFragmentInteractionListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        mOnFragmentInteractionListener = null;
        super.onDetach();
    }

    /**
     * Lets a fragment ask its activity to open screens it cannot open itself.
     */
    public interface OnFragmentInteractionListener {
        void onOpenZoomableImageFragment(View view, ZoomableImageNavigationModel zoomableImageNavigationModel);
    }
}

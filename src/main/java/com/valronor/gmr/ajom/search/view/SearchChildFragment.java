package com.valronor.gmr.ajom.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.search.model.SearchChildNavigationModel;

import org.apache.commons.lang3.StringUtils;

/**
 * One search result tab (issue, journal or all journals); for now it shows the journal it searches.
 */
public class SearchChildFragment extends SearchBaseFragment {

    private static final String ARG_SEARCH_CHILD_NAVIGATION_MODEL = "arg_search_child_navigation_model";

    public static SearchChildFragment newInstance(SearchChildNavigationModel searchChildNavigationModel) {
        SearchChildFragment fragment = new SearchChildFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH_CHILD_NAVIGATION_MODEL, searchChildNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tvTitle = (TextView) inflater.inflate(R.layout.fragment_search_child, container, false);
        SearchChildNavigationModel model = requireArguments().getParcelable(ARG_SEARCH_CHILD_NAVIGATION_MODEL);
        tvTitle.setText(model == null ? "" : StringUtils.defaultIfBlank(model.getJournalName(), model.getJournalIssn()));
        return tvTitle;
    }
}

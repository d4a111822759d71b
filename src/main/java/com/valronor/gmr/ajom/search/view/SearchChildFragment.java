/*
 * Shows one scope's search results from the local database in a list whose rows switch between
 * download and delete buttons by download status. search stores the text in the presenter's
 * navigation model and loads the matches on the io scheduler. refresh re-reads the listed articles
 * after a download change, a delete or an access check and swaps in the updated copies. A download
 * goes through the presenter's access check, which may open a login dialog. Every subscription
 * joins mDisposables through observer, and onDestroyView clears them.
 */
package com.valronor.gmr.ajom.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.search.model.SearchChildNavigationModel;
import com.valronor.gmr.ajom.search.presenter.SearchChildPresenter;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * One search result tab (issue, journal or all journals): the stored articles matching the text, each opening its
 * media screen, with download (after the access check) and delete buttons.
 */
public class SearchChildFragment extends SearchBaseFragment {

    private static final String ARG_SEARCH_CHILD_NAVIGATION_MODEL = "arg_search_child_navigation_model";

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The adapter shares this list, so showArticles changes it in place and then notifies the
     * adapter.
     */
    private final List<ArticleInfo> mArticles = new ArrayList<>();
    private SearchChildPresenter mSearchChildPresenter;
    private TextView tvStatus;
    private ArrayAdapter<ArticleInfo> mAdapter;

    /**
     * The positive button repeats the access check for the issue PII and article id that the
     * presenter holds as selected, not for the values in the passed parameters; the negative
     * button does nothing.
     */
    private final CustomDialog.OnDialogButtonClickListener mLoginListener = new CustomDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick(AccessParameters accessParameters) {
            mSearchChildPresenter.requestArticleDownloadWithAccessCheck(getView(), mSearchChildPresenter.getSelectedArticleIssuePii(),
                    mSearchChildPresenter.getSelectedArticleInfoId(), observer(SearchChildFragment.this::onAccessChecked));
        }

        @Override
        public void onNegativeButtonClick(AccessParameters accessParameters) {
        }
    };

    /**
     * The navigation model travels as a Parcelable argument, so it is restored with the fragment;
     * onCreate reads it back.
     */
    public static SearchChildFragment newInstance(SearchChildNavigationModel searchChildNavigationModel) {
        SearchChildFragment fragment = new SearchChildFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH_CHILD_NAVIGATION_MODEL, searchChildNavigationModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchChildPresenter = new SearchChildPresenter(requireContext());
        mSearchChildPresenter.setSearchChildNavigationModel(requireArguments().getParcelable(ARG_SEARCH_CHILD_NAVIGATION_MODEL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_child, container, false);
        tvStatus = view.findViewById(R.id.tvSearchChildStatus);
        // getView sets the title and rewires both buttons on every call because rows are recycled,
        // and a reused row must drop the previous article's state.
        mAdapter = new ArrayAdapter<ArticleInfo>(requireContext(), R.layout.row_search_result, R.id.tvSearchResultTitle, mArticles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ArticleInfo articleInfo = getItem(position);
                int status = articleInfo.getDownloadStatus();
                ((TextView) row.findViewById(R.id.tvSearchResultTitle)).setText(articleInfo.getTitle());
                Button btnDownload = row.findViewById(R.id.btnSearchResultDownload);
                // Status 44 shows delete instead of download. Statuses 42 and 43 keep download
                // visible but disabled, with the downloading text. Any other status offers
                // download.
                btnDownload.setVisibility(status == 44 ? View.GONE : View.VISIBLE);
                btnDownload.setEnabled(status != 42 && status != 43);
                btnDownload.setText(btnDownload.isEnabled() ? R.string.text_download_article : R.string.text_search_downloading);
                btnDownload.setOnClickListener(v -> download(articleInfo));
                View btnDelete = row.findViewById(R.id.btnSearchResultDelete);
                btnDelete.setVisibility(status == 44 ? View.VISIBLE : View.GONE);
                btnDelete.setOnClickListener(v -> mSearchChildPresenter.handleArticleDeleteOperation(articleInfo,
                        observer(deleteModel -> {
                            // Delete status 1 counts as success: analytics is sent and the list is
                            // refreshed. Any other value only shows the failure message.
                            if (deleteModel.getDeleteStatus() == 1) {
                                mSearchChildPresenter.sendAnalyticsArticleDelete(requireContext(), deleteModel.getArticleInfo());
                                refresh();
                            } else {
                                tvStatus.setText(R.string.text_search_delete_failed);
                            }
                        }), position));
                return row;
            }
        };
        ListView lvResults = view.findViewById(R.id.lvSearchChildResults);
        lvResults.setAdapter(mAdapter);
        lvResults.setOnItemClickListener((parent, row, position, id) -> openArticle(position));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered for each view and removed in onDestroyView, so any download change while the
        // view exists triggers refresh.
        mSearchChildPresenter.registerDownloadActionChangeListener(observer(articleInfo -> refresh()));
        // Runs the screen's last search when this tab's view appears, which covers tabs created or
        // switched to after a search; search ignores a blank text.
        if (mSearchFragmentInteractionListener != null) {
            search(mSearchFragmentInteractionListener.getSearchText());
        }
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, keeps mDisposables usable if the view is created again.
        mSearchChildPresenter.unregisterDownloadActionChangeListener(requireContext().getApplicationContext());
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void search(String searchText) {
        // Without a view there is no list to fill, so the call is dropped; onViewCreated repeats
        // it later with the screen's text.
        if (getView() == null || StringUtils.isBlank(searchText)) {
            return;
        }
        mSearchChildPresenter.getSearchChildNavigationModel().setSearchText(searchText);
        // The query runs on the io scheduler. The list, status line, analytics and abstract
        // downloads are updated on the main thread, and no matches puts the tab's error text in
        // the status line.
        mSearchChildPresenter.getSearchDataFromDb().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer(articles -> {
                    showArticles(articles);
                    tvStatus.setText(articles.isEmpty() ? mSearchChildPresenter.getTabNameForError() : "");
                    mSearchChildPresenter.sendAnalyticsSearchOccurred(requireContext(), searchText, articles.size());
                    mSearchChildPresenter.startDownloadArticlesAbstract(articles);
                }));
    }

    /**
     * Reads the listed articles' download states, bookmarks and notes again.
     */
    private void refresh() {
        // The presenter gets a copy of the list, not the adapter's own, and returns a map keyed by
        // article id.
        mSearchChildPresenter.updateSearchChildScreen(new ArrayList<>(mArticles)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer((Map<String, ArticleInfo> stored) -> {
                    // Keeps the current order and length: each row takes the stored version when
                    // the map has its id and otherwise stays as it was. For example, rows A and B
                    // with only B in the map give A unchanged and B updated.
                    List<ArticleInfo> articles = new ArrayList<>();
                    for (ArticleInfo articleInfo : mArticles) {
                        articles.add(stored.containsKey(articleInfo.getArticleInfoId()) ? stored.get(articleInfo.getArticleInfoId()) : articleInfo);
                    }
                    showArticles(articles);
                }));
    }

    private void showArticles(List<ArticleInfo> articles) {
        mArticles.clear();
        mArticles.addAll(articles);
        mAdapter.notifyDataSetChanged();
    }

    private void download(ArticleInfo articleInfo) {
        mSearchChildPresenter.setSelectedJournalId(String.valueOf(articleInfo.getJournalId()));
        mSearchChildPresenter.requestArticleDownloadWithAccessCheck(getView(), articleInfo.getIssuePii(),
                articleInfo.getArticleInfoId(), observer(this::onAccessChecked));
    }

    private void onAccessChecked(AccessParameters accessParameters) {
        // Statuses 42, 43 and 44 skip both login and download and only refresh. Any other status
        // either opens the login dialog and returns without refreshing, or starts the download and
        // then refreshes.
        int status = accessParameters.articleDownloadStatus;
        if (status != 42 && status != 43 && status != 44) {
            if (accessParameters.isLoginNeeded) {
                mSearchChildPresenter.displayLoginDialog(requireContext(), getView(), accessParameters, mLoginListener);
                return;
            }
            // The journal id arrives as a string, and NumberUtils.toInt gives 0 when it is null or
            // not a number.
            mSearchChildPresenter.downloadArticle(accessParameters.issuePii, NumberUtils.toInt(accessParameters.journalId),
                    accessParameters.journalISSN, accessParameters.articleInfoId);
        }
        refresh();
    }

    private void openArticle(int position) {
        // position indexes mArticles, the same list the adapter shows, so the tapped row and the
        // opened article match.
        ArticleInfo articleInfo = mArticles.get(position);
        mSearchChildPresenter.sendAnalyticsSearchItemClicked(requireContext(), position, articleInfo);
        startActivity(new Intent(requireContext(), ArticleDetailMediaActivity.class)
                .putExtra("arg_param_article_detail_media_transfer_model", new ArticleMediaTransferModel(articleInfo)));
    }

    /**
     * Every subscription made through this joins mDisposables; errors are only logged, since no
     * error consumer is passed.
     */
    private <T> SingleObserver<T> observer(Consumer<T> onResult) {
        return AppUtils.getObserver(mDisposables, onResult, null);
    }
}

/*
 * Shows one journal's latest issue: the presenter loads its articles, which fill a list of title
 * and status rows, and the issue info and counts below. Downloads and deletes, for the whole issue
 * or one long-pressed article, go through the presenter, and each ends in refresh, which rereads
 * local state for the rows and the issue info. A download broadcast registered on the presenter
 * also triggers refresh, which keeps the status that broadcast gave. Where access needs a login, a
 * dialog asks, and its buttons rerun or drop the pending request.
 */
package com.valronor.gmr.ajom.latestissue.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.view.ContentDownloadActivity;
import com.valronor.gmr.ajom.issue.allissues.model.IssueInfo;
import com.valronor.gmr.ajom.journal.view.JournalBaseFragment;
import com.valronor.gmr.ajom.latestissue.model.LatestIssuePreviewModel;
import com.valronor.gmr.ajom.latestissue.presenter.LatestIssuePreviewPresenter;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.valronor.gmr.ajom.utils.UIUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The journal's latest issue: its info and articles, the issue's download, cancel and delete, and per article (long
 * press) its download or delete; selecting an article opens its media screen, the cover button its image.
 */
public class LatestIssuePreviewFragment extends JournalBaseFragment implements CustomDialog.OnDialogButtonClickListener {

    /**
     * Bundle key under which newInstance stores the model and onCreateView reads it back.
     */
    private static final String ARG_MODEL = "arg_latest_issue_preview_model";

    /**
     * Given to every AppUtils.getObserver call here; onDestroyView clears it along with the view.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * mArticles and mRows run in parallel: showRows builds row i from article i, so a list
     * position indexes both.
     */
    private final List<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * Backing list of mAdapter; it is changed in place and the adapter told afterwards, never
     * replaced.
     */
    private final List<String> mRows = new ArrayList<>();
    private LatestIssuePreviewPresenter mPresenter;
    private ArrayAdapter<String> mAdapter;
    /**
     * Null until the issue info first loads; the cover button, refresh and openArticleMedia check
     * for that.
     */
    private IssueInfo mIssueInfo;
    private View mRoot;

    public static LatestIssuePreviewFragment newInstance(LatestIssuePreviewModel model) {
        return UIUtils.withArgument(new LatestIssuePreviewFragment(), ARG_MODEL, model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_latest_issue_preview, container, false);
        mPresenter = new LatestIssuePreviewPresenter(requireActivity());
        // The presenter gets the model before any request below and later hands it back for the
        // issue PII, ISSN and journal id.
        mPresenter.setLatestIssuePreviewModel(requireArguments().getParcelable(ARG_MODEL));
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, mRows);
        ListView lvArticles = mRoot.findViewById(R.id.lvLatestIssueArticles);
        lvArticles.setAdapter(mAdapter);
        lvArticles.setOnItemClickListener((parent, view, position, id) -> openArticleMedia(mArticles.get(position)));
        lvArticles.setOnItemLongClickListener((parent, view, position, id) -> {
            onArticleAction(position);
            // Returning true consumes the long press, so the item click does not also fire and
            // open the media screen.
            return true;
        });
        mRoot.findViewById(R.id.btnLatestIssueCover).setOnClickListener(v -> {
            // Before the issue info has loaded, the cover button does nothing.
            if (mIssueInfo != null) {
                mPresenter.onIssueCoverImageClick(v, mOnFragmentInteractionListener, mIssueInfo);
            }
        });
        mRoot.findViewById(R.id.btnLatestIssueDownload).setOnClickListener(v ->
                mPresenter.handleIssueDownloadOperation(mRoot, accessObserver(true)));
        mRoot.findViewById(R.id.btnLatestIssueCancel).setOnClickListener(v -> mPresenter.cancelIssueDownload());
        mRoot.findViewById(R.id.btnLatestIssueDelete).setOnClickListener(v ->
                mPresenter.handleIssueDeleteOperation(observer(deleteModel -> {
                    if (deleteModel.getDeleteStatus() == 1) {
                        mPresenter.sendAnalyticsForIssueDelete(requireContext());
                    } else {
                        showError();
                    }
                    refresh(null);
                })));
        // Download broadcasts arrive here; one without an article id is ignored, otherwise the
        // refresh keeps the status it carries.
        mPresenter.registerDownloadActionChangeListener(observer(article -> {
            if (StringUtils.isNotBlank(article.getArticleInfoId())) {
                refresh(article);
            }
        }));
        // Initial load: on success showArticles runs; on failure the error shows and the issue
        // info is still loaded, so the label and counts appear without any articles.
        mPresenter.getIssueArticlesForJournal(AppUtils.getObserver(mDisposables, this::showArticles, throwable -> {
            showError();
            showIssueInfo();
        }), "");
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.sendAnalyticsForLatestIssuePreview(true);
    }

    @Override
    public void onPause() {
        mPresenter.sendAnalyticsForLatestIssuePreview(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The broadcast listener and all pending subscriptions are ended before the view goes,
        // since their callbacks write into mRoot and the list views.
        mPresenter.unregisterDownloadActionChangeListener(requireContext().getApplicationContext());
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Success-only observer tied to mDisposables; errors get no handler of their own here.
     */
    private <T> SingleObserver<T> observer(Consumer<T> onSuccess) {
        return AppUtils.getObserver(mDisposables, onSuccess, null);
    }

    private void showError() {
        UIUtils.showSnackBar(requireContext(), mRoot, R.string.error_splash_something_went_wrong, 0,
                mPresenter.getThemeModel().getColorPrimary());
    }

    /**
     * Order: the articles are replaced and drawn before the presenter starts the abstract
     * downloads, then the issue info loads.
     */
    private void showArticles(List<ArticleInfo> articles) {
        mArticles.clear();
        mArticles.addAll(articles);
        showRows();
        mPresenter.startDownloadArticlesAbstract();
        showIssueInfo();
    }

    private void showRows() {
        mRows.clear();
        for (ArticleInfo article : mArticles) {
            // Each row is the title, a line break, then the text for the article's download
            // status.
            mRows.add(article.getTitle() + "\n" + getString(ContentDownloadActivity.getStatusText(article.getDownloadStatus())));
        }
        mAdapter.notifyDataSetChanged();
        // The issue download button is enabled only while the presenter finds at least one article
        // in the list to download.
        mRoot.findViewById(R.id.btnLatestIssueDownload).setEnabled(!mPresenter.getDownloadArticlesList(mArticles).isEmpty());
    }

    /**
     * The issue's label, downloads, bookmarks and notes, and its article counts with those from articles in press.
     */
    private void showIssueInfo() {
        // The stored issue info gets its note and bookmark counts added before it is shown and
        // kept in mIssueInfo.
        mPresenter.getLatestIssueInfoFromDb()
                .flatMap(issueInfo -> mPresenter.getIssueInfoForNotesAndBookmark(requireContext(), issueInfo))
                .subscribe(observer(this::showIssueInfo));
        // The totals for the issue and for articles in press are switched to the main thread
        // before the text is set.
        mPresenter.getTotalIssueArticleWithAipListCount().observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer(counts -> ((TextView) mRoot.findViewById(R.id.tvLatestIssueCounts)).setText(getString(
                        R.string.text_latest_issue_counts, counts.getTotalArticleCount(), counts.getAipArticleCount()))));
    }

    private void showIssueInfo(IssueInfo issueInfo) {
        // Kept for the cover button, refresh and openArticleMedia; the label shows the volume, or
        // the PII where the volume is null.
        mIssueInfo = issueInfo;
        ((TextView) mRoot.findViewById(R.id.tvLatestIssueInfo)).setText(getString(R.string.text_latest_issue_info,
                StringUtils.defaultString(issueInfo.getIssueVolume(), issueInfo.getIssuePii()),
                issueInfo.getDownloadedArticlesCount(), issueInfo.getDownloadedFileSize(),
                issueInfo.getBookmarkCount(), issueInfo.getNotesCount()));
    }

    /**
     * Reads the rows' download status, bookmark and notes and the issue info again; the status a download broadcast
     * gave for its article is kept.
     */
    private void refresh(ArticleInfo broadcast) {
        // A copy of the list goes to the presenter, which answers with a map from article info id
        // to updated local state.
        mPresenter.updateLatestIssueScreen(new ArrayList<>(mArticles)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer((Map<String, ArticleInfo> updates) -> {
                    for (ArticleInfo article : mArticles) {
                        // Articles missing from the map keep their current state.
                        ArticleInfo update = updates.get(article.getArticleInfoId());
                        if (update != null) {
                            article.setLocalState(update);
                        }
                        // Applied after setLocalState, so the broadcast's status wins over the
                        // stored one for that article.
                        if (broadcast != null && article.getArticleInfoId().equals(broadcast.getArticleInfoId())) {
                            article.setDownloadStatus(broadcast.getDownloadStatus());
                        }
                    }
                    showRows();
                }));
        // The issue info is refreshed only once it has loaded at least once.
        if (mIssueInfo != null) {
            mPresenter.getUpdatedIssueInfo(mIssueInfo).subscribe(observer(this::showIssueInfo));
        }
    }

    /**
     * A downloaded article's content is deleted (after the presenter's guard); any other is downloaded.
     */
    private void onArticleAction(int position) {
        ArticleInfo article = mArticles.get(position);
        // Status 44 takes the delete path and passes the list position along; every other status
        // asks for a download.
        if (article.getDownloadStatus() == 44) {
            mPresenter.handleArticleDeleteOperation(article, observer(deleteModel -> {
                if (deleteModel.getDeleteStatus() == 1) {
                    mPresenter.sendAnalyticsForArticleDelete(requireContext(), deleteModel.getArticleInfo());
                } else {
                    showError();
                }
                refresh(null);
            }), position);
        } else {
            // The access check names the issue PII and the article id; its answer goes to the
            // article branch of accessObserver.
            mPresenter.requestArticleDownloadWithAccessCheck(mRoot, mPresenter.getLatestIssuePreviewModel().getIssuePii(),
                    article.getArticleInfoId(), accessObserver(false));
        }
    }

    /**
     * One access handler for both flows: a needed login opens the dialog with this fragment as
     * listener, otherwise isIssue picks between downloading the whole issue and downloading the
     * article the check named.
     */
    private SingleObserver<AccessParameters> accessObserver(boolean isIssue) {
        return observer(access -> {
            if (access.isLoginNeeded) {
                mPresenter.displayLoginDialog(requireActivity(), mRoot, access, this, isIssue);
            } else if (isIssue) {
                // The issue download click is marked and full-type analytics sent before the
                // download starts, then the screen refreshes.
                mPresenter.setIssueDownloadClick(true);
                mPresenter.sendAnalyticsForIssueDownload(requireContext(), getString(R.string.content_value_type_full));
                mPresenter.downloadIssue(mRoot);
                refresh(null);
            } else {
                // The article is found by the id the access check returns; each article with that
                // id is downloaded.
                for (ArticleInfo article : mArticles) {
                    if (article.getArticleInfoId().equals(access.articleInfoId)) {
                        mPresenter.downloadArticle(article.getArticleInfoId(), article.getArticlePii());
                    }
                }
                refresh(null);
            }
        });
    }

    /**
     * The user signed in: the access check runs again for what the login was asked for.
     */
    @Override
    public void onPositiveButtonClick(AccessParameters accessParameters) {
        // The presenter remembers what the login was asked for: null means the issue, otherwise
        // the value is used as the article info id.
        String articleInfoId = mPresenter.getSelectedArticlePiiForDownload();
        if (articleInfoId == null) {
            mPresenter.requestIssueDownloadWithAccessCheck(mRoot, accessObserver(true));
        } else {
            mPresenter.requestArticleDownloadWithAccessCheck(mRoot, mPresenter.getLatestIssuePreviewModel().getIssuePii(),
                    articleInfoId, accessObserver(false));
        }
    }

    @Override
    public void onNegativeButtonClick(AccessParameters accessParameters) {
        // The selection becomes an empty string, not null, and onPositiveButtonClick treats only
        // null as the issue case.
        mPresenter.setSelectedArticlePiiForDownload("");
    }

    private void openArticleMedia(ArticleInfo article) {
        ArticleMediaTransferModel model = new ArticleMediaTransferModel(article);
        model.setIssuePii(mPresenter.getLatestIssuePreviewModel().getIssuePii());
        // Before the issue info loads, the media screen gets null issue details.
        model.setIssueDetails(mIssueInfo == null ? null : mIssueInfo.getIssueVolume());
        model.setJournalIssn(mPresenter.getLatestIssuePreviewModel().getJournalIssn());
        model.setJournalId(mPresenter.getLatestIssuePreviewModel().getJournalId());
        startActivity(new Intent(requireContext(), ArticleDetailMediaActivity.class)
                .putExtra("arg_param_article_detail_media_transfer_model", model));
    }
}

/*
 * Shows one journal's articles in press in a list and lets the user download, cancel and delete
 * them, while the presenter does all data, access and download work. onCreate reads the navigation
 * model, builds an adapter over mArticles, wires the buttons and loads the list in the current
 * order. A load replaces mArticles outright. A refresh only overwrites each row's local state from
 * a map keyed by article info id, then recomputes the totals and the button states. Download
 * requests pass an access check whose result reaches onAccessChecked, which either shows the login
 * dialog and retries or starts the download. Every subscription is tied to one CompositeDisposable
 * that onDestroy disposes.
 */
package com.valronor.gmr.ajom.articleinpress.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.gmr.ajom.articleinpress.callback.IAipItemInteractionListener;
import com.valronor.gmr.ajom.articleinpress.model.AipArticleDeleteModel;
import com.valronor.gmr.ajom.articleinpress.model.AipNavigationModel;
import com.valronor.gmr.ajom.articleinpress.presenter.AipPresenter;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.view.ContentDownloadActivity;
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
 * The Articles in Press screen: a journal's articles in press in the chosen order with their download status and
 * totals; download one or all (after the access check, or the login dialog), cancel, delete one or all; selecting an
 * article opens its media screen.
 */
public class AipActivity extends AppBaseActivity implements IAipItemInteractionListener {

    /**
     * Order values handed to the presenter's article query; mOrder switches between the two and
     * starts newest first.
     */
    private static final String ORDER_OLDEST_FIRST = "ASC";
    private static final String ORDER_NEWEST_FIRST = "DESC";

    /**
     * Handed to each observer built below and collecting the refresh and totals subscriptions;
     * disposing it in onDestroy ends them all at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Backing list of the adapter and the same instance for the activity's life, so the adapter
     * sees changes once notifyDataSetChanged is called; handlers pass copies of it to the
     * presenter.
     */
    private final List<ArticleInfo> mArticles = new ArrayList<>();
    private AipPresenter mAipPresenter;
    private ArrayAdapter<ArticleInfo> mAdapter;
    private ListView mListView;
    private String mOrder = ORDER_NEWEST_FIRST;
    /**
     * Field initialisers run before onCreate, but these lambdas read mListView and mAipPresenter
     * only when invoked, after onCreate has set them; a failed load shows a snackbar in the
     * theme's primary colour.
     */
    private final SingleObserver<List<ArticleInfo>> mListObserver = AppUtils.getObserver(mDisposables, this::showArticles, throwable ->
            UIUtils.showSnackBar(this, mListView, R.string.text_aip_list_error, 0, mAipPresenter.getThemeModel().getColorPrimary()));
    /**
     * The two access observers share onAccessChecked and differ only in the flag, which tells it
     * whether one article or the whole list asked for download.
     */
    private final SingleObserver<AccessParameters> mArticleAccessObserver = AppUtils.getObserver(mDisposables, access -> onAccessChecked(access, false), null);
    private final SingleObserver<AccessParameters> mAllAccessObserver = AppUtils.getObserver(mDisposables, access -> onAccessChecked(access, true), null);
    /**
     * Used for both single and bulk deletes, so onArticlesDeleted handles results from either.
     */
    private final SingleObserver<AipArticleDeleteModel> mDeleteObserver = AppUtils.getObserver(mDisposables, this::onArticlesDeleted, null);
    /**
     * Registered as the presenter's download change listener; an event whose article id is blank
     * is ignored, any other refreshes the whole list's state.
     */
    private final SingleObserver<ArticleInfo> mDownloadObserver = AppUtils.getObserver(mDisposables, article -> {
        if (StringUtils.isNotBlank(article.getArticleInfoId())) {
            refreshArticles();
        }
    }, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aip);
        mAipPresenter = new AipPresenter(this);
        // The intent may lack the model; an empty one is used instead so the getters below always
        // have an object to call.
        AipNavigationModel model = getIntent().getParcelableExtra(getString(R.string.EXTRA_AIP_NAVIGATION_MODEL));
        mAipPresenter.setAipNavigationModel(model == null ? new AipNavigationModel() : model);
        mAppBaseActivityPresenter.setJournalIssn(mAipPresenter.getAipNavigationModel().getJournalIssn());
        // A blank or missing title falls back to the default screen title.
        setTitle(StringUtils.defaultIfBlank(mAipPresenter.getAipNavigationModel().getAipTitle(), getString(R.string.title_aip)));
        mListView = findViewById(R.id.lvAipArticles);
        mAdapter = new ArrayAdapter<ArticleInfo>(this, R.layout.item_aip_article, mArticles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when given, otherwise inflates a new one; bindRow then
                // overwrites the text, the button and its listener, so nothing from the row's
                // previous position survives.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_aip_article, parent, false);
                bindRow(row, position);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        // The position indexes mArticles directly, which holds because it is the adapter's own
        // list.
        mListView.setOnItemClickListener((parent, view, position, id) -> onArticleSelected(position, view, mArticles.get(position)));
        findViewById(R.id.btnAipOrder).setOnClickListener(v -> {
            // ASC becomes DESC and any other value becomes ASC, then the list is queried again in
            // the new order.
            mOrder = ORDER_OLDEST_FIRST.equals(mOrder) ? ORDER_NEWEST_FIRST : ORDER_OLDEST_FIRST;
            loadArticles();
        });
        // Passes a snapshot so later changes to mArticles don't reach the presenter's work; the
        // access result arrives in mAllAccessObserver.
        findViewById(R.id.btnAipDownloadAll).setOnClickListener(v ->
                mAipPresenter.handleAllArticlesDownloadOperation(mListView, new ArrayList<>(mArticles), mAllAccessObserver));
        findViewById(R.id.btnAipCancelDownloads).setOnClickListener(v -> {
            mAipPresenter.handleCancelArticlesDownloadOperation(new ArrayList<>(mArticles));
            // Refreshes straight away so the rows and buttons show the cancelled state.
            refreshArticles();
        });
        findViewById(R.id.btnAipDeleteAll).setOnClickListener(v -> onDeleteAll());
        // Paired with the unregister call in onDestroy; events arrive in mDownloadObserver.
        mAipPresenter.registerDownloadActionChangeListener(mDownloadObserver);
        mAipPresenter.sendAnalytics(this);
        loadArticles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAipPresenter.sendAnalytics(true);
        // Re-reads the rows' local state every time the screen comes back, since it may have
        // changed while another screen was showing.
        refreshArticles();
    }

    @Override
    protected void onPause() {
        mAipPresenter.sendAnalytics(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no result reaches the views of a destroyed activity.
        mDisposables.dispose();
        mAipPresenter.unregisterDownloadActionChangeListener(getApplicationContext());
        super.onDestroy();
    }

    private void bindRow(View row, int position) {
        ArticleInfo article = mArticles.get(position);
        // The status picks both the text and the button: 42 or 43 hides the button, 44 makes it a
        // delete button, any other value a download button; for example status 44 on row 3 calls
        // onArticleDeleteRequested(article, 3).
        int status = article.getDownloadStatus();
        ((TextView) row.findViewById(R.id.tvAipArticle)).setText(article.getTitle() + "\n"
                + getString(ContentDownloadActivity.getStatusText(status)));
        Button action = row.findViewById(R.id.btnAipArticleAction);
        action.setVisibility(status == 42 || status == 43 ? View.GONE : View.VISIBLE);
        action.setText(status == 44 ? R.string.delete : R.string.text_download_article);
        // The listener captures this binding's article, position and status, so each rebind
        // replaces it with current values.
        action.setOnClickListener(v -> {
            if (status == 44) {
                onArticleDeleteRequested(article, position);
            } else {
                onArticleDownloadRequested(article);
            }
        });
    }

    private void loadArticles() {
        ((Button) findViewById(R.id.btnAipOrder)).setText(ORDER_OLDEST_FIRST.equals(mOrder)
                ? R.string.text_aip_newest_first : R.string.text_aip_oldest_first);
        mAipPresenter.getAllAipArticlesForJournal(mListObserver, mOrder);
    }

    private void showArticles(List<ArticleInfo> articles) {
        // Clears and refills the same list rather than replacing it, because the adapter holds
        // this instance.
        mArticles.clear();
        mArticles.addAll(articles);
        mAdapter.notifyDataSetChanged();
        showTotals();
        // Totals are recomputed from the new rows before the presenter starts fetching abstracts.
        mAipPresenter.startDownloadArticlesAbstract();
    }

    /**
     * Reads the rows' download status, bookmark and notes again from the database.
     */
    private void refreshArticles() {
        // Sends a copy so the presenter reads a fixed list; results come back on the main thread
        // because applyUpdates touches the adapter and views.
        mDisposables.add(mAipPresenter.updateAipScreen(new ArrayList<>(mArticles))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyUpdates, this::logError));
    }

    private void applyUpdates(Map<String, ArticleInfo> updates) {
        // Matches by article info id; rows missing from the map keep their state, and only status,
        // bookmark and notes change, so order and titles stay as loaded.
        for (ArticleInfo article : mArticles) {
            ArticleInfo update = updates.get(article.getArticleInfoId());
            if (update != null) {
                article.setLocalState(update);
            }
        }
        mAdapter.notifyDataSetChanged();
        showTotals();
    }

    /**
     * The journal's count and downloaded size, the downloaded share, and the buttons that apply to the list.
     */
    private void showTotals() {
        // One snapshot feeds every query below so the totals and the button states describe the
        // same rows.
        List<ArticleInfo> articles = new ArrayList<>(mArticles);
        // zipWith waits for both the count and the size and formats them once; an error in either
        // is only logged, and the old text stays.
        mDisposables.add(mAipPresenter.getTotalAipArticlesCount()
                .zipWith(mAipPresenter.getTotalDownloadedArticlesSize(articles), (total, size) -> getString(R.string.text_aip_totals, total, size))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((TextView) findViewById(R.id.tvAipTotals))::setText, this::logError));
        mDisposables.add(mAipPresenter.getAllAipArticlesDownloadStatus(articles)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    ((TextView) findViewById(R.id.tvAipDownloaded)).setText(getString(R.string.text_aip_downloaded,
                            status.getDownloadedArticles(), status.getTotalArticles()));
                    // Download all is enabled only for overall status 0, cancel only for 42, and
                    // delete all whenever at least one article counts as downloaded.
                    findViewById(R.id.btnAipDownloadAll).setEnabled(status.getAllArticlesDownloadStatus() == 0);
                    findViewById(R.id.btnAipCancelDownloads).setEnabled(status.getAllArticlesDownloadStatus() == 42);
                    findViewById(R.id.btnAipDeleteAll).setEnabled(status.getDownloadedArticles() > 0);
                }, this::logError));
    }

    private void onAccessChecked(AccessParameters access, boolean allArticles) {
        // When login is needed nothing is downloaded here: the dialog's positive button repeats
        // the same request and the negative one clears the selected id; the early return also
        // skips the refresh.
        if (access.isLoginNeeded) {
            mAipPresenter.displayLoginDialog(this, mListView, access, new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveButtonClick(AccessParameters accessParameters) {
                    if (allArticles) {
                        mAipPresenter.handleAllArticlesDownloadOperation(mListView, new ArrayList<>(mArticles), mAllAccessObserver);
                    } else {
                        // Retries with the id the presenter holds as selected, not with the id in
                        // the access result.
                        mAipPresenter.requestArticleDownloadWithAccessCheck(mListView, mAipPresenter.getSelectedArticleInfoId(), mArticleAccessObserver);
                    }
                }

                @Override
                public void onNegativeButtonClick(AccessParameters accessParameters) {
                    mAipPresenter.setSelectedArticleInfoId(null);
                }
            });
            return;
        }
        if (allArticles) {
            // Keeps the order of mArticles while taking only the ids the presenter returns; for
            // example ids [b, a] over rows a, b, c gives a, b.
            List<String> ids = mAipPresenter.getDownloadArticlesList(mArticles);
            List<ArticleInfo> articles = new ArrayList<>();
            for (ArticleInfo article : mArticles) {
                if (ids.contains(article.getArticleInfoId())) {
                    articles.add(article);
                }
            }
            mAipPresenter.downloadAllArticles(articles);
        } else if (access.articleDownloadStatus < 42 || access.articleDownloadStatus > 44) {
            mAipPresenter.downloadArticle(access.articleInfoId);
        }
        // Runs after either branch so the rows show any new status.
        refreshArticles();
    }

    /**
     * Deletes the content of the downloaded articles that are neither bookmarked nor noted.
     */
    private void onDeleteAll() {
        List<ArticleInfo> articles = new ArrayList<>();
        for (ArticleInfo article : mArticles) {
            // Bookmarked or noted articles are kept even when their status matches; an empty list
            // is still passed on.
            if (article.getDownloadStatus() == 44 && !article.isArticleBookmarked() && !article.isNoteAdded()) {
                articles.add(article);
            }
        }
        mAipPresenter.handleAllArticleDeleteOperation(articles, mDeleteObserver);
    }

    private void onArticlesDeleted(AipArticleDeleteModel deleteModel) {
        // A failure shows a snackbar; a success sends delete analytics only when the result
        // carries an article id; the list is refreshed either way.
        if (deleteModel.getResult() != AipArticleDeleteModel.ARTICLE_CONTENT_DELETION_SUCCESS) {
            UIUtils.showSnackBar(this, mListView, R.string.text_aip_delete_failed, 0, mAipPresenter.getThemeModel().getColorPrimary());
        } else if (deleteModel.getArticleInfo().getArticleInfoId() != null) {
            mAipPresenter.sendAnalyticsForArticleDelete(this, deleteModel.getArticleInfo());
        }
        refreshArticles();
    }

    @Override
    public void onArticleDownloadRequested(ArticleInfo articleInfo) {
        // The access result lands in mArticleAccessObserver, which calls onAccessChecked for a
        // single article.
        mAipPresenter.requestArticleDownloadWithAccessCheck(mListView, articleInfo.getArticleInfoId(), mArticleAccessObserver);
    }

    @Override
    public void onArticleDeleteRequested(ArticleInfo articleInfo, int articlePosition) {
        mAipPresenter.handleArticleDeleteOperation(articleInfo, mDeleteObserver, articlePosition);
    }

    @Override
    public void onArticleSelected(int position, View v, ArticleInfo articleInfo) {
        ArticleMediaTransferModel model = new ArticleMediaTransferModel(articleInfo);
        // The journal name comes from the navigation model, since ArticleInfo itself does not
        // carry it.
        model.setJournalName(mAipPresenter.getAipNavigationModel().getJournalName());
        startActivity(new Intent(this, ArticleDetailMediaActivity.class)
                .putExtra("arg_param_article_detail_media_transfer_model", model));
    }

    /**
     * The footer of a shortened list; this screen shows the whole list, so it loads it again.
     */
    @Override
    public void onViewAllFooterItemClick(View v) {
        loadArticles();
    }

    private void logError(Throwable throwable) {
        // Tags the log with the class name and keeps the throwable so the stack trace is printed.
        Log.e(getClass().getName(), "RxError on articles in press : " + throwable.getMessage(), throwable);
    }
}

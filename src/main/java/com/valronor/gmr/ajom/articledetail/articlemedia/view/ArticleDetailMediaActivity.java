/*
 * Media screen for one article. onCreate has the presenter read the transfer model from the intent
 * and closes the screen when that fails; it then registers for download events and adds
 * MediaFragment once, and the fragment's onViewCreated calls back into showMedia and showWidgets.
 * showMedia starts five independent loads whose results arrive through observer, and each
 * non-figure load fills one slot of mSections before showRows rebuilds the single list from all
 * four slots. Tapping a row opens, shares or downloads it; downloads pass through the access check
 * in requestDownload, and download events call reloadMedia, which runs showMedia again so the
 * downloaded markers refresh.
 */
package com.valronor.gmr.ajom.articledetail.articlemedia.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.api.ArticleHelper;
import com.valronor.gmr.ajom.api.ci.service.impl.ContentInnovationServiceImpl;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.ArticleMediaTransferModel;
import com.valronor.gmr.ajom.articledetail.articlemedia.model.TableBean;
import com.valronor.gmr.ajom.articledetail.articlemedia.presenter.ArticleDetailMediaPresenter;
import com.valronor.gmr.ajom.bean.ArticleInfo;
import com.valronor.gmr.ajom.bean.ImageBean;
import com.valronor.gmr.ajom.bean.MediaDetailsBean;
import com.valronor.gmr.ajom.bean.model.response.ContentInnovationResponseBean;
import com.valronor.gmr.ajom.database.JBSMContract.ArticleMediaTable;
import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.bean.DownloadInfo;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.receiver.ArticleDownloadReceiver;
import com.valronor.gmr.ajom.receiver.DownloadActionChangeReceiver;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The article media screen: the article's figures (in a grid), tables, audio, video and other files, opened, shared
 * and downloaded, and its content-innovation widgets. The lists show in a MediaFragment in R.id.content.
 */
public class ArticleDetailMediaActivity extends AppBaseActivity implements
        ArticleDownloadReceiver.OnDownloadStatusChangeListener, DownloadActionChangeReceiver.OnDownloadActionListener {

    /**
     * Holds the transfer model that the whole screen reads; setupData fills it from the intent.
     */
    private final ArticleDetailMediaPresenter mPresenter = new ArticleDetailMediaPresenter();
    /**
     * Collects every subscription made through observer; it is disposed in onDestroy so late
     * results do not touch destroyed views.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * File names of downloads started here; reloadMedia removes a name when its event arrives.
     */
    private final List<String> mActiveDownloads = new ArrayList<>();
    /**
     * One slot per list section in display order: 0 tables, 1 audio, 2 video, 3 other files. A
     * slot stays null until its section loads.
     */
    private final List<?>[] mSections = new List<?>[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_media);
        // Without a usable transfer model the screen closes at once, because every later step
        // reads that model.
        if (!mPresenter.setupData(getIntent())) {
            finish();
            return;
        }
        setTitle(mPresenter.getTransferModel().getArticleTitle());
        mAppBaseActivityPresenter.setJournalIssn(mPresenter.getTransferModel().getJournalIssn());
        mPresenter.updateJournalNameIfNotAvailable(this);
        mPresenter.registerArticleSupplementDownloadReceiver(this, this, this);
        // Only on a fresh start: after recreation the fragment manager restores MediaFragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new MediaFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        mPresenter.unregisterArticleSupplementDownloadReceiver(this);
        super.onDestroy();
    }

    private File getArticleFolder() {
        return DownloadUtils.getPathFolderArticleFullText(this, mPresenter.getTransferModel().getJournalIssn(),
                mPresenter.getTransferModel().getArticleInfoId());
    }

    /**
     * Fills the fragment's views: figures in the grid, the other media as rows.
     */
    void showMedia(View root) {
        ArticleMediaTransferModel model = mPresenter.getTransferModel();
        String articleInfoId = model.getArticleInfoId();
        File folder = getArticleFolder();
        RecyclerView figures = root.findViewById(R.id.rvMediaFigures);
        figures.setLayoutManager(mPresenter.getGridLayoutManager(this));
        // The grid adapter is set when the figures arrive and replaces any earlier one.
        mPresenter.fetchFiguresMediaList(this, articleInfoId, observer(images -> figures.setAdapter(new FigureAdapter(images, folder))));

        ListView list = root.findViewById(R.id.lvMedia);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // rows mirrors the adapter's strings position by position, so a click position maps back
        // to its TableBean or MediaDetailsBean.
        List<Object> rows = new ArrayList<>();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openRow(rows.get(position), folder));
        list.setOnItemLongClickListener((parent, view, position, id) -> shareRow(rows.get(position), folder));
        // The four loads finish in any order. Each passes its section index, so showRows keeps
        // tables, audio, video and other files in that order whatever the arrival order.
        mPresenter.fetchTablesMediaList(this, articleInfoId, observer(tables -> showRows(0, tables, rows, adapter, folder)));
        mPresenter.fetchAudioMediaList(this, observer(audio -> showRows(1, audio, rows, adapter, folder)));
        mPresenter.fetchVideoMediaList(this, articleInfoId, model.getJournalIssn(),
                observer(video -> showRows(2, video, rows, adapter, folder)));
        mPresenter.fetchOtherFilesMediaList(this, articleInfoId, observer(other -> showRows(3, other, rows, adapter, folder)));
    }

    /**
     * Requests the article's content-innovation widgets, as full text when its full text is downloaded (stored
     * status 44), and shows their titles.
     */
    void showWidgets(TextView widgets) {
        String articleInfoId = mPresenter.getTransferModel().getArticleInfoId();
        ArticleInfo stored = new ArticleHelper().getStoredArticle(this, articleInfoId);
        // The flag is true only when the article is stored and its status is 44; an article
        // missing from the database counts as not downloaded.
        new ContentInnovationServiceImpl().process(this, articleInfoId, getString(R.string.media_ci_context),
                stored != null && stored.getDownloadStatus() == 44)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer(response -> showWidgets(widgets, response)));
    }

    private void showRows(int section, List<?> items, List<Object> rows, ArrayAdapter<String> adapter, File folder) {
        // Each load replaces its own slot and the list is rebuilt from all slots, so reloading a
        // section replaces its rows instead of appending them.
        mSections[section] = items;
        rows.clear();
        adapter.clear();
        for (List<?> sectionItems : mSections) {
            // Sections that have not loaded yet are null and add no rows.
            for (Object item : sectionItems == null ? Collections.emptyList() : sectionItems) {
                boolean isTable = item instanceof TableBean;
                rows.add(item);
                // Each row string combines the type, the title and the downloaded state; for
                // example, a table labelled "Table 1" whose file exists gives the table type
                // string, "Table 1" and download_status_downloaded.
                adapter.add(getString(R.string.text_media_row,
                        isTable ? getString(R.string.share_intent_data_type_table) : ((MediaDetailsBean) item).getMediaType(),
                        isTable ? ((TableBean) item).getLabel() : ((MediaDetailsBean) item).getMediaTitle(),
                        getString(new File(folder, fileName(item)).exists() ? R.string.download_status_downloaded
                                : R.string.download_status_not_downloaded)));
            }
        }
    }

    private static void showWidgets(TextView widgets, ContentInnovationResponseBean response) {
        StringBuilder titles = new StringBuilder();
        // A null widget list leaves the text empty.
        for (ContentInnovationResponseBean.Widget widget : response.getWidgets() == null
                ? Collections.<ContentInnovationResponseBean.Widget>emptyList() : response.getWidgets()) {
            titles.append(widget.getTitle()).append('\n');
        }
        // trim drops the newline after the last title.
        widgets.setText(titles.toString().trim());
    }

    private static String fileName(Object row) {
        // Rows are always one of the two bean types; any other object fails the cast.
        return row instanceof TableBean ? ((TableBean) row).getFileName() : ((MediaDetailsBean) row).getFileName();
    }

    /**
     * A downloaded table is shared; a downloaded media file is opened (audio and video plays are tagged), another one
     * downloaded.
     */
    private void openRow(Object row, File folder) {
        // Downloaded means the file exists under the article folder at the moment of the tap.
        boolean isDownloaded = new File(folder, fileName(row)).exists();
        if (row instanceof TableBean) {
            // Tapping a table that is not downloaded does nothing; tables are never downloaded
            // from this path.
            if (isDownloaded) {
                mPresenter.showMediaShareSheet(this, Collections.singletonList((TableBean) row));
            }
            return;
        }
        MediaDetailsBean media = (MediaDetailsBean) row;
        if (!isDownloaded) {
            requestDownload(media);
            return;
        }
        // Only audio and video plays send analytics; other types open without it.
        boolean isVideo = ArticleMediaTable.TYPE_VIDEO.equals(media.getMediaType());
        if (isVideo || ArticleMediaTable.TYPE_AUDIO.equals(media.getMediaType())) {
            mPresenter.sendAnalyticsForContentPlay(this, isVideo, media.getMediaType(), media.getMediaTitle());
        }
        mPresenter.displayDocumentOptionsDialog(this, media.getFileName(), folder.getPath());
    }

    private boolean shareRow(Object row, File folder) {
        // Returning false leaves the long press unconsumed, which happens for tables and for files
        // that are not downloaded.
        if (row instanceof MediaDetailsBean && new File(folder, fileName(row)).exists()) {
            mPresenter.showMediaShareSheet(this, fileName(row), folder.getPath());
            return true;
        }
        return false;
    }

    /**
     * Checks access, then downloads the one media file, or all of the article's media when media is null; when
     * login is needed, the login dialog opens instead and the user downloads again once logged in.
     */
    void requestDownload(MediaDetailsBean media) {
        // The bean is stored on the presenter first; null stands for all of the article's media.
        mPresenter.setMediaDetailsBean(media);
        mPresenter.requestArticleDownloadWithAccessCheck(this, findViewById(R.id.content),
                observer(accessParameters -> download(accessParameters, media)));
    }

    private void download(AccessParameters accessParameters, MediaDetailsBean media) {
        mPresenter.setAccessParameters(accessParameters);
        // When login is needed, no download starts and mActiveDownloads stays unchanged.
        if (accessParameters.isLoginNeeded) {
            CustomDialog loginDialog = new CustomDialog(this, accessParameters);
            loginDialog.setThemeModel(mPresenter.getThemeModel());
            loginDialog.showDialog(CustomDialog.TYPE_LOGIN, StringUtils.EMPTY, StringUtils.EMPTY);
        } else if (media != null) {
            // Records the file name so that reloadMedia can drop it when the event arrives.
            mActiveDownloads.add(media.getFileName());
            mPresenter.downloadSingleMediaSupplement(this, media.getMediaTitle());
        } else if (StringUtils.isBlank(mPresenter.getTransferModel().getIssuePii())
                || "0".equals(mPresenter.getTransferModel().getIssuePii())) {
            // Both bulk paths receive mActiveDownloads instead of a single name.
            mPresenter.downloadAipSupplement(this, mActiveDownloads);
        } else {
            mPresenter.downloadIssueSupplement(this, mActiveDownloads);
        }
    }

    /**
     * A download of this article's media or full text reloads the lists of the fragment shown last.
     */
    private void reloadMedia(DownloadInfo downloadInfo) {
        // Removed even when the event is for another article; removing an absent name does
        // nothing.
        mActiveDownloads.remove(downloadInfo.getFileName());
        Fragment fragment = mPresenter.getLastStackedFragment(getSupportFragmentManager());
        // Reloads only when the top fragment is a MediaFragment with a created view and the
        // event's article id equals this screen's; events for other articles are ignored.
        if (fragment instanceof MediaFragment && fragment.getView() != null
                && mPresenter.getTransferModel().getArticleInfoId().equals(downloadInfo.getArticleInfoId())) {
            // Rebuilds the whole view, with new adapters and fresh queries for all five sections.
            showMedia(fragment.getView());
        }
    }

    @Override
    public void onArticleDownload(DownloadInfo downloadInfo) {
        reloadMedia(downloadInfo);
    }

    @Override
    public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadCompleted(DownloadInfo downloadInfo) {
        // A completed media entry does not reload here; every other entry type does.
        if (downloadInfo.getDownloadEntryType() != ContentDownloadHelper.ENTRY_MEDIA) {
            reloadMedia(downloadInfo);
        }
    }

    @Override
    public void onDownloadCancel(DownloadInfo downloadInfo) {
        // A cancel takes the same path as a completion.
        onDownloadCompleted(downloadInfo);
    }

    @Override
    public void onDownloadingUpdateBadge(int totalPendingCount) {
        mPresenter.setTotalPendingDownloadCount(totalPendingCount);
    }

    private <T> SingleObserver<T> observer(Consumer<T> onSuccess) {
        // Ties each subscription to mDisposables, so onDestroy disposes them all together.
        return AppUtils.getObserver(mDisposables, onSuccess, null);
    }

    /**
     * The figures grid: each cell is as wide as the presenter's column width and shares its downloaded figure on a tap.
     */
    private class FigureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ImageBean> mImages;
        private final File mFolder;

        FigureAdapter(List<ImageBean> images, File folder) {
            mImages = images;
            mFolder = folder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            // Each cell takes its width from the presenter for the parent grid, the same presenter
            // that built the grid's layout manager.
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    mPresenter.getGridItemWidth(parent.getContext(), (RecyclerView) parent), ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageBean image = mImages.get(position);
            TextView cell = (TextView) holder.itemView;
            cell.setText(image.getLabel());
            // Figures are stored in an image subfolder of the article folder.
            File figure = new File(mFolder, "image/" + image.getFileName());
            // createFromPath gives null for a missing file, so a figure that is not downloaded
            // shows only its label.
            cell.setCompoundDrawablesWithIntrinsicBounds(null, Drawable.createFromPath(figure.getPath()), null, null);
            // Only a downloaded figure is clickable; passing null clears a listener left on a
            // recycled cell.
            cell.setOnClickListener(figure.exists() ? view -> mPresenter.showImageShareSheet(ArticleDetailMediaActivity.this,
                    image.getFileName(), mFolder.getPath()) : null);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }

    /**
     * The media lists; the screen fills its views.
     */
    public static class MediaFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_article_media, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The cast means this fragment works only inside ArticleDetailMediaActivity.
            ArticleDetailMediaActivity activity = (ArticleDetailMediaActivity) requireActivity();
            // The download-all button passes null, which requestDownload treats as all of the
            // article's media.
            view.findViewById(R.id.btnMediaDownloadAll).setOnClickListener(button -> activity.requestDownload(null));
            activity.showMedia(view);
            activity.showWidgets(view.findViewById(R.id.tvMediaWidgets));
        }
    }
}

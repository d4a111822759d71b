package com.valronor.gmr.ajom.download.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.download.ContentDownloadUtility;
import com.valronor.gmr.ajom.download.model.ContentDownloadNavigationModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads screen: each queued download of the journal (or of all journals) with its status.
 */
public class ContentDownloadActivity extends AppBaseActivity {

    private ListView mDownloadsList;
    private View mNoDownloads;
    private Disposable mLoadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_download);
        setTitle(R.string.title_downloads);
        mDownloadsList = findViewById(R.id.lvDownloads);
        mNoDownloads = findViewById(R.id.tvNoDownloads);
        ContentDownloadNavigationModel model = getIntent().getParcelableExtra(getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL));
        String journalIssn = model == null ? null : model.getJournalIssn();
        Context context = getApplicationContext();
        mLoadDisposable = Single.fromCallable(() -> readDownloads(context, journalIssn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDownloads,
                        throwable -> Log.e(getClass().getName(), "RxError on downloads list : " + throwable.getMessage(), throwable));
    }

    @Override
    protected void onDestroy() {
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showDownloads(List<String> rows) {
        mNoDownloads.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        mDownloadsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * One line per sequential_download row, "article (or issue) - status", filtered by ISSN when one is given.
     */
    private static List<String> readDownloads(Context context, String journalIssn) {
        List<String> rows = new ArrayList<>();
        boolean all = StringUtils.isBlank(journalIssn);
        try (Cursor cursor = context.getContentResolver().query(ContentDownloadUtility.SEQUENTIAL_DOWNLOAD_URI,
                new String[]{ContentDownloadUtility.COLUMN_ISSUE_PII, ContentDownloadUtility.COLUMN_ARTICLE_INFO_ID,
                        ContentDownloadUtility.COLUMN_DOWNLOAD_STATUS},
                all ? null : ContentDownloadUtility.COLUMN_JOURNAL_ISSN + " = ?", all ? null : new String[]{journalIssn}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = StringUtils.defaultIfBlank(cursor.getString(1), cursor.getString(0));
                rows.add(name + " - " + context.getString(getStatusText(cursor.getInt(2))));
            }
        }
        return rows;
    }

    private static int getStatusText(int downloadStatus) {
        switch (downloadStatus) {
            case 41:
                return R.string.download_status_failed;
            case 42:
                return R.string.download_status_downloading;
            case 43:
                return R.string.download_status_queued;
            case 44:
                return R.string.download_status_downloaded;
            case 45:
                return R.string.download_status_cancelled;
            default:
                return R.string.download_status_not_downloaded;
        }
    }
}

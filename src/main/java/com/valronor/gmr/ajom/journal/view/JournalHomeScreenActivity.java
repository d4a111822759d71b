package com.valronor.gmr.ajom.journal.view;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

/**
 * Home screen of one journal; for now it shows the journal's title (its ISSN while none is stored).
 */
public class JournalHomeScreenActivity extends AppBaseActivity {

    private Disposable mTitleDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_home_screen);
        JournalNavigationModel journalNavigationModel = getIntent().getParcelableExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL));
        String journalIssn = journalNavigationModel == null ? "" : StringUtils.defaultString(journalNavigationModel.getJournalIssn());
        mAppBaseActivityPresenter.setJournalIssn(journalIssn);
        TextView tvTitle = findViewById(R.id.tvJournalHomeTitle);
        tvTitle.setText(journalIssn);
        mTitleDisposable = Single.fromCallable(() -> StringUtils.defaultIfBlank(
                new JournalHelper().getJournalNameFromIssn(getApplicationContext(), journalIssn), journalIssn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvTitle::setText, throwable -> Log.e(getClass().getName(),
                        "RxError on journal title : " + throwable.getMessage(), throwable));
    }

    @Override
    protected void onDestroy() {
        mTitleDisposable.dispose();
        super.onDestroy();
    }
}

/*
 * Lists the journals stored in the local database: a background query reads ISSN and title, the
 * titles fill the list, and the ISSNs are kept by position so a tap can open that journal's home
 * screen. The options menu adds search and push settings.
 */
package com.valronor.gmr.ajom.multijournal.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.journal.model.JournalNavigationModel;
import com.valronor.gmr.ajom.journal.view.JournalHomeScreenActivity;
import com.valronor.gmr.ajom.pushnotification.view.MultiJournalPushNotificationActivity;
import com.valronor.gmr.ajom.search.view.SearchActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Home screen of a multi-journal app: the stored journals by title; a tap opens that journal's
 * home screen.
 */
public class MultiJournalHomeScreenActivity extends AppBaseActivity {

    /**
     * Row i's ISSN is at index i; loadJournalTitles replaces the whole list.
     */
    private final List<String> mJournalIssns = new ArrayList<>();
    /**
     * Held so onDestroy can end the load if the screen closes first.
     */
    private Disposable mJournalsDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_journal_home_screen);
        ListView lvJournals = findViewById(R.id.lvMultiJournalList);
        // Rows only appear once loadJournalTitles has refilled mJournalIssns, so a tapped position
        // always has an ISSN.
        lvJournals.setOnItemClickListener((parent, view, position, id) -> openJournal(mJournalIssns.get(position)));
        // The content-provider query runs on the io scheduler and the adapter is set on the main
        // thread; an error is only logged and the list stays empty.
        mJournalsDisposable = Single.fromCallable(this::loadJournalTitles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(titles -> lvJournals.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles)),
                        throwable -> Log.e(getClass().getName(), "RxError on journal list : " + throwable.getMessage(), throwable));
    }

    @Override
    protected void onDestroy() {
        mJournalsDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added in code, with the ids that onOptionsItemSelected compares.
        menu.add(Menu.NONE, R.id.menu_item_search, Menu.NONE, R.string.text_search);
        menu.add(Menu.NONE, R.id.menu_item_push_settings, Menu.NONE, R.string.title_push_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_push_settings) {
            startActivity(new Intent(this, MultiJournalPushNotificationActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.menu_item_search) {
            SearchActivity.start(this, "");
            return true;
        }
        // Other items fall through to the base activity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Titles of the stored journals in id order (the ISSN where a title is missing); fills
     * mJournalIssns in the same order.
     */
    private List<String> loadJournalTitles() {
        List<String> titles = new ArrayList<>();
        List<String> issns = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(JournalsTable.CONTENT_URI,
                new String[]{JournalsTable.JOURNAL_ISSN, JournalsTable.JOURNAL_TITLE}, null, null, JournalsTable.JOURNAL_ID)) {
            // A null cursor skips the loop and gives empty lists; try-with-resources closes a
            // non-null cursor and ignores a null one.
            while (cursor != null && cursor.moveToNext()) {
                issns.add(cursor.getString(0));
                // A blank or null title falls back to the ISSN, so every row has text.
                titles.add(StringUtils.defaultIfBlank(cursor.getString(1), cursor.getString(0)));
            }
        }
        // mJournalIssns is replaced only after the query has finished, so this method never leaves
        // it holding a partial result.
        mJournalIssns.clear();
        mJournalIssns.addAll(issns);
        return titles;
    }

    private void openJournal(String journalIssn) {
        Intent intent = new Intent(this, JournalHomeScreenActivity.class);
        // The journal screen receives its ISSN wrapped in a JournalNavigationModel under the
        // resource-string key.
        intent.putExtra(getString(R.string.EXTRA_JOURNAL_NAVIGATION_MODEL), new JournalNavigationModel(journalIssn));
        startActivity(intent);
    }
}

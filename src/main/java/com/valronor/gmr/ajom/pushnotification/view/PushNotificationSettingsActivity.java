/*
 * Shared base of the push settings screens. It inflates the layout, finds the views into protected
 * fields, and routes row clicks and the save button to abstract hooks. It shows row labels with
 * their checked states. It runs the loading and the tag sending through RxJava, delivering results
 * on the main thread. Every subscription goes into one CompositeDisposable that onDestroy
 * disposes, so no result arrives after the screen is gone.
 */
package com.valronor.gmr.ajom.pushnotification.view;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.view.AppBaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Base of the two push-notification settings screens: the layout and its views, the rows, loading and the end of a save.
 */
public abstract class PushNotificationSettingsActivity extends AppBaseActivity {

    protected SwitchCompat mAppAlertSwitch;
    protected SwitchCompat mWifiOnlySwitch;
    protected TextView mWifiLabel;
    protected ProgressBar mProgressBar;
    protected ListView mList;
    protected Button mSaveButton;
    /**
     * Owns every subscription made by load and whenTagsSent; disposing it in onDestroy stops their
     * callbacks.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields are null until this runs, so subclasses must call super.onCreate before
        // touching them.
        setContentView(R.layout.activity_push_notification_settings);
        setTitle(R.string.title_push_settings);
        mAppAlertSwitch = findViewById(R.id.swAppAlert);
        mWifiOnlySwitch = findViewById(R.id.swWifiOnly);
        mWifiLabel = findViewById(R.id.tvWifiLabel);
        mProgressBar = findViewById(R.id.pbPushSettings);
        mList = findViewById(R.id.lvPushSections);
        mSaveButton = findViewById(R.id.btnPushSave);
        // The adapter position is passed as is; subclasses index their own lists with it.
        mList.setOnItemClickListener((parent, view, position, id) -> onRowClicked(position));
        mSaveButton.setOnClickListener(view -> onSaveClicked());
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    protected abstract void onRowClicked(int position);

    protected abstract void onSaveClicked();

    protected void showRows(List<String> rows, List<Boolean> checked) {
        // A new adapter replaces the old rows on each call, and the checked flags are then applied
        // by index, so rows[i] takes checked[i].
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < checked.size(); i++) {
            mList.setItemChecked(i, checked.get(i));
        }
    }

    protected abstract void showProgress(boolean show);

    /** Shows the loaded value on the main thread, with the progress bar shown meanwhile. */
    protected <T> void load(Single<T> loading, Consumer<T> show) {
        // Shown before subscribing; doFinally hides it again on success, on error or on disposal.
        showProgress(true);
        mDisposables.add(loading.observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> showProgress(false))
                .subscribe(show, throwable -> Log.e(getClass().getName(), "RxError on push settings : " + throwable.getMessage(), throwable)));
    }

    /** Gives whether the tags were sent to done on the main thread; when not, a toast says so. */
    protected void whenTagsSent(Single<Boolean> sending, Consumer<Boolean> done) {
        // Any error becomes false, so done always runs once and the user always gets an answer.
        mDisposables.add(sending.onErrorReturnItem(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sent -> {
                    // done runs before the toast, so the subclass has updated the save button
                    // before the failure message appears.
                    done.accept(sent);
                    if (!sent) {
                        Toast.makeText(this, R.string.text_push_tags_failed, Toast.LENGTH_LONG).show();
                    }
                }));
    }
}

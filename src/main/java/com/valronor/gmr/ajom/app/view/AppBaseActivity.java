/*
 * Base screen that keeps a "Downloads (n)" action in the options menu. onResume asks the presenter
 * for the pending download count, and on the main thread updateDownloadBadge stores it and
 * invalidates the menu. onCreateOptionsMenu then rebuilds the entry from the stored count.
 * Subclasses must call super in onCreate, onResume and onDestroy, so that the presenter exists
 * before use and the count observer is disposed.
 */
package com.valronor.gmr.ajom.app.view;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.presenter.AppBaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Base of the screens: a "Downloads (n)" menu entry that shows the pending download count and
 * opens the downloads screen.
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate; subclasses may use it only after calling super.onCreate.
     */
    protected AppBaseActivityPresenter mAppBaseActivityPresenter;
    /**
     * Starts at 0, so the entry shows 0 until the first count arrives.
     */
    private int mDownloadBadgeCount = 0;
    private DisposableSingleObserver<Integer> mPendingCountObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppBaseActivityPresenter = new AppBaseActivityPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disposes the previous resume's request, so a late result from it cannot overwrite the
        // newer count.
        if (mPendingCountObserver != null) {
            mPendingCountObserver.dispose();
        }
        mPendingCountObserver = new DisposableSingleObserver<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                updateDownloadBadge(count);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(getClass().getName(), "RxError on pending download count : " + throwable.getMessage(), throwable);
            }
        };
        // Results are delivered on the main thread because updateDownloadBadge invalidates the
        // menu.
        mAppBaseActivityPresenter.getPendingDownloadCount().observeOn(AndroidSchedulers.mainThread()).subscribe(mPendingCountObserver);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending result from reaching a destroyed activity.
        if (mPendingCountObserver != null) {
            mPendingCountObserver.dispose();
        }
        mAppBaseActivityPresenter.unregisterDownloadActionChangeListener(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on every invalidate from the stored count; for example, 3 pending downloads give
        // text_menu_downloads formatted with 3.
        menu.add(Menu.NONE, R.id.menu_item_downloads, Menu.NONE, getString(R.string.text_menu_downloads, mDownloadBadgeCount))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_downloads) {
            mAppBaseActivityPresenter.onOpenDownloadSection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the number of pending downloads on the downloads entry.
     */
    public void updateDownloadBadge(int pendingCount) {
        mDownloadBadgeCount = pendingCount;
        // Invalidating makes onCreateOptionsMenu run again, so the new count shows.
        invalidateOptionsMenu();
    }
}

/*
 * process calls the server with the society name on the io scheduler. On the computation
 * scheduler, store then writes the ad config, app theme and journals, reloads ThemeHelper and
 * saves the current time, after which the bean is emitted. checkIfRefreshNeeded reads that saved
 * time on the io scheduler, so a caller can compare it with the clock.
 */
package com.valronor.gmr.ajom.api.content.metadata.impl.app;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.valronor.gmr.ajom.api.ErrorHelper;
import com.valronor.gmr.ajom.api.JournalHelper;
import com.valronor.gmr.ajom.api.content.ContentServiceUtils;
import com.valronor.gmr.ajom.api.content.metadata.AppService;
import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.JournalThemesTable;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.theme.ThemeHelper;
import com.valronor.gmr.ajom.theme.model.ThemeModel;
import com.valronor.gmr.ajom.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the app metadata, stores its ad config, app theme and journals and records the time of the last successful call.
 */
public class AppServiceImpl implements AppService {

    /**
     * The app theme is the single row 1 of app_theme.
     */
    private void storeAppTheme(Context context, ThemeModel theme) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, 1);
        values.put(JournalThemesTable.COLOR_PRIMARY, theme.getColorPrimary());
        values.put(JournalThemesTable.COLOR_SECONDARY, theme.getColorSecondary());
        values.put(JournalThemesTable.COLOR_ACCENT, theme.getColorAccent());
        // Only the three colours are written, using the JournalThemesTable column names for the
        // app-theme table as well.
        context.getContentResolver().insert(JournalThemesTable.APP_THEME_CONTENT_URI, values);
    }

    private void store(Context context, AppDataResponseBean bean) {
        // A non-success status skips every step, including the timestamp, so the saved time of the
        // last successful call stays unchanged.
        if (!ErrorHelper.isSuccess(bean.getStatusCode())) return;

        // Each part is stored only when present, so a response that lacks one keeps the part
        // stored before.
        if (bean.getAdsConfig() != null) {
            DatabaseQueries.insertOrUpdateAppAdsConfig(context, bean.getAdsConfig());
        }
        if (bean.getAppTheme() != null) {
            storeAppTheme(context, bean.getAppTheme());
        }
        if (bean.getJournals() != null) {
            new JournalHelper().insertOrUpdateJournals(context, bean.getJournals());
        }
        // Themes already read are replaced by the stored ones.
        ThemeHelper.getInstance().loadThemeData(context);
        // Written last and only on success, as wall-clock milliseconds; checkIfRefreshNeeded emits
        // this value.
        JBSMSharedPreference.INSTANCE.saveAppMetadataLastCallTime(context, System.currentTimeMillis());
    }

    @Override
    public void checkIfRefreshNeeded(Context context, SingleObserver<Long> observer) {
        // fromCallable defers the preference read until subscription, which then runs on the io
        // scheduler.
        Single.fromCallable(() -> JBSMSharedPreference.INSTANCE.getAppMetadataLastCallTime(context))
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Stores the response before emitting it, so the observer can read the new data from the database.
     */
    @Override
    public Single<AppDataResponseBean> process(final Context context) {
        return ContentServiceUtils.getClient(context)
                .getAppData(AppUtils.getSocietyName(context), ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(bean -> {
                    // If store throws, such as on a database error, that error becomes the
                    // Single's error and the bean is not emitted.
                    store(context, bean);
                    return bean;
                });
    }
}

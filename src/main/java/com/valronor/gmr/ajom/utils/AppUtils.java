/*
 * Collects static helpers used from many screens; none of them keeps state between calls. The Rx
 * observers tie callbacks to a caller's CompositeDisposable so they end with its owner. The file
 * helpers move journal folders and copy assets, logging IO failures instead of throwing. The
 * display helpers read the current configuration on each call, so their results follow rotation
 * and window changes.
 */
package com.valronor.gmr.ajom.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.app.JBSMApplication;
import com.valronor.gmr.ajom.bean.AdDetail;
import com.valronor.gmr.ajom.database.DatabaseQueries;
import com.valronor.gmr.ajom.database.JBSMContract.JournalsTable;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import ads.sdk.PublisherAdView;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Static helpers shared across the app: device and network checks, request identity, alerts, files and the
 * splash ad.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /**
     * The User-Agent of every request: app name, version and Android release.
     */
    public static String getAppTagForLog(Context context) {
        // If the package lookup fails, the version stays empty; the concatenation below still
        // yields a non-null string.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package info not found: " + e.getMessage(), e);
        }
        return context.getString(R.string.app_name) + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The app's short code on the content server (the society_name resource).
     */
    public static String getSocietyName(Context context) {
        return context.getString(R.string.society_name);
    }

    /**
     * A Single observer that may be subscribed again and again: each subscription joins disposables, each value goes
     * to onSuccess; an error (onSuccess's too) is logged, then given to onError when there is one.
     */
    public static <T> SingleObserver<T> getObserver(CompositeDisposable disposables, Consumer<T> onSuccess, Consumer<Throwable> onError) {
        // Each subscription adds its Disposable to the caller's composite, so clearing that
        // composite stops every pending delivery.
        return new SingleObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(T value) {
                // Only RuntimeExceptions are caught; an Error thrown by onSuccess propagates, and
                // androidx's Consumer declares no checked exception.
                try {
                    onSuccess.accept(value);
                } catch (RuntimeException e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "RxError: " + throwable.getMessage(), throwable);
                if (onError != null) {
                    onError.accept(throwable);
                }
            }
        };
    }

    /**
     * An observer for fire-and-forget Completables: it keeps nothing and only logs an error.
     */
    public static CompletableObserver getEmptyObserver() {
        // onSubscribe drops the Disposable, so the work cannot be cancelled through this observer.
        return new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "RxError on empty observer: " + e.getMessage(), e);
            }
        };
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; below API 23, a permission declared in the manifest
     * reports as granted.
     */
    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permissions exist from Android 6.0 (API 23), the first version after Lollipop.
     */
    public static boolean isVersionCodeAboveLollipop() {
        // Lollipop itself (API 21 and 22) returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Work owed to the network once it is back: the push tags are posted and the downloads that wait for it are resumed.
     */
    public static void handleNetworkOperations(Context context) {
        // The two steps are independent, and sendPushTags returns at once, before its post
        // finishes.
        ApiUtils.sendPushTags(context);
        ContentDownloadHelper.getInstance().resumePendingDownloads(context);
    }

    /**
     * Moves the journal folders that earlier app versions kept in the internal files folder into the current
     * download folder, where that differs and has no such journal folder yet.
     */
    public static void updateDirectoryForPreviousVersions(Context context) {
        // Each journal ISSN from the journals table names a folder in both places. A null ISSN
        // becomes empty and is skipped, so the files folder itself is never moved.
        File root = DownloadUtils.getRootFolder(context);
        try (Cursor cursor = DatabaseQueries.query(context, JournalsTable.CONTENT_URI, null, null, null)) {
            while (cursor.moveToNext()) {
                String issn = StringUtils.defaultString(DatabaseQueries.getString(cursor, JournalsTable.JOURNAL_ISSN));
                File previous = new File(context.getFilesDir(), issn);
                File current = new File(root, issn);
                if (!issn.isEmpty() && previous.isDirectory() && !current.exists()) {
                    // An existing target is never overwritten. An IOException ends the whole loop
                    // at the first failure, leaving later journals unmoved until the next call.
                    FileUtils.moveDirectory(previous, current);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Moving the previous version's folders failed: " + e.getMessage(), e);
        }
    }

    /**
     * Folder of the support, terms and FAQ pages and their logo.
     */
    public static File getSupTncFaqHtmlDirectory(Context context) {
        // A fixed folder under the internal files directory; the File is returned without being
        // created.
        return new File(context.getFilesDir(), "sup_tnc_faq");
    }

    public static boolean isSDCardPresent() {
        // MEDIA_MOUNTED means mounted with read and write access, so read-only media returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Copies an asset file, or an asset folder with everything below it, into the notes folder, keeping the paths
     * below assetPath (notes_js/notes.js becomes notes/notes.js).
     */
    public static void copyFileOrDirectory(Context context, String assetPath) {
        copyAsset(context, assetPath, DownloadUtils.getPathFolderNotes(context));
    }

    /**
     * Recursion ends at a path whose listing is empty or null, which is treated as a file and
     * streamed to target; copyInputStreamToFile creates the parent folders. An empty asset folder
     * also lists nothing, so opening it fails and the failure is only logged.
     */
    private static void copyAsset(Context context, String assetPath, File target) {
        try {
            String[] children = context.getAssets().list(assetPath);
            if (children == null || children.length == 0) {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    FileUtils.copyInputStreamToFile(in, target);
                }
                return;
            }
            for (String child : children) {
                copyAsset(context, assetPath + "/" + child, new File(target, child));
            }
        } catch (IOException e) {
            Log.e(TAG, "Asset copy failed for " + assetPath + ": " + e.getMessage(), e);
        }
    }

    /**
     * The large version of a figure ("gr1.jpg" -> "gr1_lrg.jpg") when it was downloaded, else the figure itself.
     */
    public static File getLargeFilePath(File imageFile) {
        String name = imageFile.getName();
        String extension = FilenameUtils.getExtension(name);
        // Only the last extension is split off: "a.b.png" gives "a.b_lrg.png", and a name without
        // an extension gives "name_lrg".
        String largeName = FilenameUtils.getBaseName(name) + "_lrg" + (extension.isEmpty() ? "" : "." + extension);
        File largeFile = new File(imageFile.getParentFile(), largeName);
        return largeFile.exists() ? largeFile : imageFile;
    }

    public static Spanned fromHtml(String html) {
        // From API 24 the legacy mode flag is passed, matching the one-argument call still used on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static boolean isPortrait(Context context) {
        // A square or undefined orientation counts as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A tablet has a smallest width of 600 dp or more.
     */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not depend on orientation, so a device gives the same answer
        // when rotated.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * A seven-inch tablet has a smallest width from 600 dp up to, not including, 720 dp.
     */
    public static boolean isSevenInchTablet(Context context) {
        int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        // For example, 600 and 719 count and 720 does not; isTablet is true for all three.
        return smallestWidth >= 600 && smallestWidth < 720;
    }

    public static void setPortraitMode(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Writes the map in the same "{key=value, ...}" form as Map.toString(), the form LoginAuthorizationModel
     * receives, so one parser reads both; "" for null.
     */
    public static String transformMapToString(Map<String, String> map) {
        return map == null ? "" : map.toString();
    }

    /**
     * Speaks the text when accessibility touch exploration is on (through the application's text-to-speech).
     */
    public static void textToSpeech(Context context, String text) {
        ((JBSMApplication) context.getApplicationContext()).textToSpeechSuccess(text);
    }

    /**
     * An alert with a title, a message and an OK button that closes it.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context, R.style.AppThemeAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * An alert with two buttons whose text takes the theme's accent colour.
     */
    public static void showAlert(Context context, String title, String message, String positiveText,
                                 DialogInterface.OnClickListener positiveListener, String negativeText,
                                 DialogInterface.OnClickListener negativeListener, ThemeModel themeModel) {
        // show() is not called here; the builder and the parsed accent colour are handed to
        // UIUtils.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        // The accent must parse as a colour string, since Color.parseColor throws
        // IllegalArgumentException otherwise.
        UIUtils.displayAlertDialogWithThemeButtonTextColor(builder, Color.parseColor(themeModel.getColorAccent()));
    }

    /**
     * A new ad view for the splash banner.
     */
    public static PublisherAdView getPublisherAdview(Context context) {
        return new PublisherAdView(context);
    }

    /**
     * Shows the splash banner in the container: the tablet ad unit on tablets, the phone one elsewhere. Without an
     * ad unit the container is hidden.
     */
    public static void displaySplashAdView(Context context, LinearLayout container, PublisherAdView adView,
                                           AdDetail.AdLevel adLevel, String phoneAdUnit, String tabletAdUnit) {
        // Only the smallest width decides the unit, so a tablet in portrait still gets the tablet
        // unit.
        String adUnit = isTablet(context) ? tabletAdUnit : phoneAdUnit;
        // The container is emptied first so the ad view is not added twice; addView throws if
        // adView still has another parent.
        container.removeAllViews();
        if (StringUtils.isBlank(adUnit)) {
            container.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(adUnit);
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        // The level's enum constant name is what loadAd receives.
        adView.loadAd(adLevel.name());
    }
}

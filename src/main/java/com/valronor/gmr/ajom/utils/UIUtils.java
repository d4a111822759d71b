/*
 * Static helpers for views: a hand-built snackbar, which every showSnackBar variant reaches
 * through showBar with its unused options set to null, plus colour formatting, themed switches and
 * dialogs, fragment arguments and the zoomable cover model. The snackbar is a tagged view added to
 * the activity's content frame, and the tag is how a new bar finds and replaces the old one.
 */
package com.valronor.gmr.ajom.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valronor.gmr.ajom.dialog.CustomDialog;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;
import com.valronor.gmr.ajom.download.manager.utils.DownloadUtils;
import com.valronor.gmr.ajom.imageprocess.Model.ZoomableImageNavigationModel;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;

/**
 * Static view helpers: colours, the snackbar, themed switches and dialogs.
 */
public final class UIUtils {

    /** Snackbar durations as the callers pass them; a positive value is in milliseconds. */
    private static final int LENGTH_INDEFINITE = -2;
    /**
     * Callers may pass these codes or a positive time in milliseconds; showBar turns -1 into 1500
     * ms and 0 into 2750 ms, while -2 keeps the bar until its action is pressed or another bar
     * replaces it.
     */
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private static final String SNACKBAR_TAG = "snackbar";
    /**
     * Default background when no colour is given; the text defaults to white.
     */
    private static final int SNACKBAR_BACKGROUND = Color.parseColor("#323232");

    private UIUtils() {
    }

    /**
     * The colour resource as "#RRGGBB".
     */
    public static String getHexStringColor(Context context, int colorRes) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six upper-case digits, so
        // 0xFF3F51B5 becomes #3F51B5 and 0xFF0000FF becomes #0000FF.
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    public static void showSnackBar(Context context, View view, int messageRes, int duration) {
        showBar(view, context.getString(messageRes), duration, null, null, null, null, null);
    }

    /**
     * A snackbar whose background takes the given colour.
     */
    public static void showSnackBar(Context context, View view, int messageRes, int duration, String colorHex) {
        showBar(view, context.getString(messageRes), duration, colorHex, null, null, null, null);
    }

    public static void showSnackBar(Context context, View view, String message, int duration, String colorHex) {
        showBar(view, message, duration, colorHex, null, null, null, null);
    }

    /**
     * A snackbar with an action button; pressing it closes the bar and gives the observer true.
     */
    public static void showSnackBarWithAction(Context context, View view, String message, int duration,
                                              String textColorHex, String actionText, String actionColorHex,
                                              SingleObserver<Boolean> actionObserver) {
        showBar(view, message, duration, null, textColorHex, actionText, actionColorHex, actionObserver);
    }

    /**
     * Adds the bar at the bottom of the activity's content view, in place of any bar shown before, and removes it
     * on its action or after its duration.
     */
    private static void showBar(View view, String message, int duration, String backgroundHex, String textColorHex,
                                String actionText, String actionColorHex, SingleObserver<Boolean> actionObserver) {
        Context context = view.getContext();
        ViewGroup content = view.getRootView().findViewById(android.R.id.content);
        // Bars are found by their tag, so at most one bar sits in the content frame at a time.
        View previous = content.findViewWithTag(SNACKBAR_TAG);
        if (previous != null) {
            content.removeView(previous);
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setTag(SNACKBAR_TAG);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels for the screen density; at density 2.0 that is 32 px on the
        // left and 16 px on the other sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        bar.setPadding(padding, padding / 2, padding / 2, padding / 2);
        bar.setBackgroundColor(StringUtils.isBlank(backgroundHex) ? SNACKBAR_BACKGROUND : Color.parseColor(backgroundHex));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(StringUtils.isBlank(textColorHex) ? Color.WHITE : Color.parseColor(textColorHex));
        // Width 0 with weight 1 lets the text take all the width the button leaves, which keeps
        // the button at the right edge.
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (actionText != null) {
            Button action = new Button(context);
            action.setText(actionText);
            action.setTextColor(Color.parseColor(actionColorHex));
            action.setBackgroundColor(Color.TRANSPARENT);
            // Pressing the action removes the bar first and then emits true to the observer
            // synchronously, on the click's thread.
            action.setOnClickListener(v -> {
                content.removeView(bar);
                Single.just(true).subscribe(actionObserver);
            });
            bar.addView(action);
        }
        // The content view is a FrameLayout, so these parameters with bottom gravity pin the bar
        // to the bottom across the full width.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            // Any other value is taken as milliseconds, so 4000 keeps the bar for four seconds; if
            // the action or a newer bar already removed it, the delayed removeView finds no such
            // child and does nothing.
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            bar.postDelayed(() -> content.removeView(bar), millis);
        }
    }

    /**
     * A non-cancelable overlay with a progress bar, shown at once; dismissDialog() closes it.
     */
    public static CustomDialog createSaveOverlayDialog(Context context) {
        CustomDialog dialog = new CustomDialog(context, null);
        dialog.showDialog(CustomDialog.TYPE_SAVE_OVERLAY, "", "");
        return dialog;
    }

    /**
     * Colours a switch; the three index-aligned entries are for disabled, off and on.
     */
    public static void setUpThemeForSwitchUiComponent(int[] thumbColors, int[] trackColors, SwitchCompat switchCompat) {
        // A ColorStateList takes the first spec that matches, so the disabled entry comes first
        // and wins over checked or unchecked; a disabled, checked switch therefore gets index 0.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}};
        switchCompat.setThumbTintList(new ColorStateList(states, thumbColors));
        switchCompat.setTrackTintList(new ColorStateList(states, trackColors));
    }

    /**
     * Builds and shows the dialog, then gives its buttons the colour.
     */
    public static void displayAlertDialogWithThemeButtonTextColor(AlertDialog.Builder builder, int color) {
        AlertDialog dialog = builder.create();
        // The dialog's buttons exist only after show(), so the colour is applied afterwards; the
        // null check skips a button the dialog does not have.
        dialog.show();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(color);
            }
        }
    }

    /**
     * The fragment, given the value as its one argument.
     */
    public static <F extends Fragment> F withArgument(F fragment, String key, Parcelable value) {
        // A fresh Bundle replaces any arguments the fragment already had.
        Bundle args = new Bundle();
        args.putParcelable(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The zoomable screen's model for an issue cover: the stored cover where the cover download put it, else the
     * cover's path on the content server; null when there is no cover image.
     */
    public static ZoomableImageNavigationModel getZoomableImageNavigationModel(Context context, String coverImage,
                                                                               String journalIssn) {
        if (StringUtils.isBlank(coverImage)) {
            return null;
        }
        // The stored location is used only when it names an existing file, so a cover not yet
        // downloaded falls back to the coverImage value itself.
        File stored = DownloadUtils.getLocationFromUrl(context, ContentDownloadHelper.newCoverInfo(journalIssn, coverImage), true);
        return new ZoomableImageNavigationModel(stored != null && stored.isFile() ? stored.getPath() : coverImage, journalIssn);
    }
}

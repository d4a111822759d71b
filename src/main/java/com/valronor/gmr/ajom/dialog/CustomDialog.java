/*
 * Builds and shows one of two dialogs and keeps a handle to the last one so it can be dismissed.
 * The login dialog opens the login screen and waits for that screen's local broadcast. It then
 * reports the outcome to the listener through onLoginClosed. The save overlay is built in code,
 * and only dismissDialog can close it.
 */
package com.valronor.gmr.ajom.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.accesscontrol.AccessParameters;
import com.valronor.gmr.ajom.login.view.LoginActivity;
import com.valronor.gmr.ajom.theme.model.ThemeModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper around a Dialog: the login dialog that a list screen opens when access needs it (type 1), and the save
 * overlay (type 2).
 */
public class CustomDialog {

    /**
     * Any value other than TYPE_LOGIN passed to showDialog builds the save overlay, so
     * TYPE_SAVE_OVERLAY is not compared against.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_SAVE_OVERLAY = 2;

    private final Context mContext;
    private final AccessParameters mAccessParameters;
    /**
     * Its accent colour goes to Color.parseColor, which throws IllegalArgumentException on a
     * string that is not a colour, so it must hold a valid colour before the overlay is shown.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    private OnDialogButtonClickListener mOnDialogButtonClickListener;
    /**
     * Only the most recently shown dialog is kept, so dismissDialog closes that one and no earlier
     * one.
     */
    private Dialog mDialog;

    /**
     * @param accessParameters the content the login is for; null for the save overlay
     */
    public CustomDialog(Context context, AccessParameters accessParameters) {
        mContext = context;
        mAccessParameters = accessParameters;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mOnDialogButtonClickListener = listener;
    }

    /**
     * Shows the dialog of the type. The login dialog asks to log in (blank title and message take the default
     * texts): "Log in" opens the login screen for the journal, and the listener hears whether the user signed in
     * there once it closes (Cancel: not). The save overlay
     * is a non-cancelable progress bar in the theme's accent colour, with the title and message under it when they
     * are not blank.
     */
    public void showDialog(int type, String title, String message) {
        if (type == TYPE_LOGIN) {
            // The login type needs non-null access parameters, because the Log in handler reads
            // journalISSN from them.
            mDialog = new AlertDialog.Builder(mContext)
                    .setTitle(StringUtils.defaultIfBlank(title, mContext.getString(R.string.text_login_dialog_title)))
                    .setMessage(StringUtils.defaultIfBlank(message, mContext.getString(R.string.text_login_dialog_message)))
                    .setPositiveButton(R.string.text_login, (dialog, which) -> {
                        // The receiver is registered only when Log in is tapped, and it is
                        // registered before the login screen starts so the closing broadcast
                        // cannot be missed.
                        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Unregisters itself on the first broadcast, so each Log in tap
                                // reports the outcome once.
                                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                                // A broadcast without the extra counts as not signed in, so the
                                // listener's negative method is called.
                                onLoginClosed(intent.getBooleanExtra(LoginActivity.EXTRA_LOGGED_IN, false));
                            }
                        }, new IntentFilter(LoginActivity.ACTION_LOGIN_CLOSED));
                        LoginActivity.start(mContext, mAccessParameters.journalISSN);
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onLoginClosed(false))
                    .show();
            // Without this return the overlay code below would also run for the login type.
            return;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(mContext);
        // mutate() gives this progress bar its own drawable, so the colour filter does not tint
        // other progress bars that share the drawable.
        progressBar.getIndeterminateDrawable().mutate()
                .setColorFilter(Color.parseColor(mThemeModel.getColorAccent()), PorterDuff.Mode.SRC_IN);
        layout.addView(progressBar);
        // Adds the title first and the message below it; a blank one is left out, so the overlay
        // can show only the spinner.
        for (String line : new String[]{title, message}) {
            if (StringUtils.isNotBlank(line)) {
                TextView textView = new TextView(mContext);
                textView.setText(line);
                // White text, because the window background below is made transparent.
                textView.setTextColor(Color.WHITE);
                layout.addView(textView);
            }
        }
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close the overlay; the caller has to call dismissDialog.
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    /**
     * Does nothing when no listener is set; with a listener, exactly one of its two methods is
     * called.
     */
    private void onLoginClosed(boolean loggedIn) {
        if (mOnDialogButtonClickListener != null && loggedIn) {
            mOnDialogButtonClickListener.onPositiveButtonClick(mAccessParameters);
        } else if (mOnDialogButtonClickListener != null) {
            mOnDialogButtonClickListener.onNegativeButtonClick(mAccessParameters);
        }
    }

    public void dismissDialog() {
        // Safe to call before any dialog was shown or after one was already dismissed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The buttons of the login dialog.
     */
    public interface OnDialogButtonClickListener {

        /**
         * The user signed in: the access check can run again for these parameters.
         */
        void onPositiveButtonClick(AccessParameters accessParameters);

        /**
         * The dialog or the login screen closed without signing in.
         */
        void onNegativeButtonClick(AccessParameters accessParameters);
    }
}

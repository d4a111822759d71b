package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shrunk-name class: AndroidX's {@link AlertDialog}. Its builder {@link a_2} keeps what is set and
 * makes a real AlertDialog of this class in {@link a_2#a()}.
 */
public class c_2 extends AlertDialog {

    protected c_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Shrunk-name class: AlertDialog.Builder.
     */
    public static class a_2 {

        private final Context context;
        private final int themeResId;
        private boolean cancelable = true;
        private View view;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** setCancelable(boolean) */
        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** setView(View) */
        public a_2 b(View view) {
            this.view = view;
            return this;
        }

        /** setTitle(CharSequence) */
        public a_2 b(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage(CharSequence) */
        public a_2 a(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setPositiveButton(CharSequence, OnClickListener) */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton(CharSequence, OnClickListener) */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** create() */
        public c_2 a() {
            c_2 dialog = new c_2(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}

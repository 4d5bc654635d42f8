/*
 * Builds Material dialogs that share one title colour and a default app-name title, for
 * single-button alerts and two-button confirmations. Clicks are forwarded to an optional
 * ButtonCallback, whose empty handlers let callers override only the buttons they need.
 */
package fr.ellarel.android.ellarel.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.ellarel.android.ellarel.R;

public class DialogHelper {

    public enum ConfirmButtonNames {
        YesNo, ConfirmCancel
    }

    /**
     * Base for button listeners: every inherited Object method is made final so subclasses can
     * only override the three click handlers, each of which does nothing by default.
     */
    public static abstract class ButtonCallback {
        @Override
        protected final Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public final boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        protected final void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public final int hashCode() {
            return super.hashCode();
        }

        @Override
        public final String toString() {
            return super.toString();
        }

        public void onPositive(DialogInterface dialog) {
        }

        public void onNegative(DialogInterface dialog) {
        }

        public void onNeutral(DialogInterface dialog) {
        }
    }

    /**
     * Alert with a single OK button and no click callback.
     */
    public static void alertSimple(Context context, String title, String message) {
        alertSimple(context, title, message, null);
    }

    public static void alertSimple(Context context, String title, String message, final ButtonCallback callback) {
        getDialogBuilder(context)
                .title(title)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A null callback is allowed, and the click then triggers nothing else
                        // here.
                        if (callback != null) {
                            callback.onPositive(dialog);
                        }
                    }
                }).show();
    }

    /**
     * YesNo gives yes/no labels; any other value, including ConfirmCancel or null, gives
     * confirm/cancel. Only positive and negative clicks are forwarded, so onNeutral is not called
     * from this dialog.
     */
    public static void alertConfirm(Context context, String title, String message, ConfirmButtonNames buttonNames,
            final ButtonCallback callback) {
        getDialogBuilder(context)
                .title(title)
                .content(message)
                .positiveText(buttonNames == ConfirmButtonNames.YesNo ? R.string.yes : R.string.confirm)
                .negativeText(buttonNames == ConfirmButtonNames.YesNo ? R.string.no : R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onPositive(dialog);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback != null) {
                            callback.onNegative(dialog);
                        }
                    }
                })                
                .show();
    }

    /**
     * Returns an unbuilt builder so callers can chain more options; the app-name title is a
     * default that a later title call overrides.
     */
    public static MaterialDialog.Builder getDialogBuilder(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .titleColorRes(R.color.theme_color)
                .title(R.string.app_name);
        return builder;
    }
}

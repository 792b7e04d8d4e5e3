package belneto.nettribes.UI.utils;

import android.content.Context;

/**
 * Progress dialog with an optional message that the back key cannot cancel: a
 * {@link LoadingDialog} shown not cancelable and with the back key not forwarded to the activity.
 * Cancelling it while it is not showing does nothing (LoadingDialog.cancel).
 */
public class SimpleLoadingDialog extends LoadingDialog {

    public SimpleLoadingDialog(Context context) {
        super(context);
    }

    public void showLoading(Context context, CharSequence message, CharSequence title) {
        // The two false flags make the dialog not cancelable and keep the back key from reaching
        // the activity.
        showLoadingWithBackToggle(context, message, title, false, false);
    }
}

/*
 * A full-screen-styled dialog that shows the custom_progress_dialog layout with an optional
 * message line. showLoadingWithBackToggle only sets backPressEnabled and then delegates to
 * showLoading, which sets the window gravity, title, cancelability and key listener, inflates the
 * layout, fills or hides the text, and shows the dialog. While the dialog is up, releasing the
 * back key is forwarded to the owning activity if backPressEnabled allows it.
 */
package belneto.nettribes.UI.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import iml.tribeway.R;

public class LoadingDialog extends Dialog {
    Activity ownerActivity = null;
    /**
     * showLoading never resets this, so it keeps the last value passed to
     * showLoadingWithBackToggle.
     */
    boolean backPressEnabled = true;

    public LoadingDialog(Context context) {
        super(context, R.style.NewDialog);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        ownerActivity = (Activity) context;
    }

    public void showLoadingWithBackToggle(Context context, CharSequence message, CharSequence title, boolean flag,
                                          boolean isBackButtonToBeEnabled) {
        this.backPressEnabled = isBackButtonToBeEnabled;
        showLoading(context, message, title, flag);
    }

    public void showLoading(Context context, CharSequence message, CharSequence title, boolean flag) {
        WindowManager.LayoutParams layoutparam = getWindow().getAttributes();
        layoutparam.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutparam);
        setTitle(title);
        // flag decides whether back can dismiss the dialog; touches outside it never can.
        setCancelable(flag);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(backKeyListener);
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutinflater.inflate(R.layout.custom_progress_dialog, null);
        TextView textview = (TextView) view.findViewById(R.id.loading_text);
        // A null or empty message hides the text view entirely.
        if (TextUtils.isEmpty(message)) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            textview.setText(message);
        }
        this.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }

    @Override
    public void cancel() {
        // Cancelling a dialog that isn't showing does nothing, so no cancel listener fires.
        if (isShowing()) {
            super.cancel();
        }
    }

    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key release is forwarded, so one back press calls onBackPressed once, not
            // for both down and up.
            if (backPressEnabled && keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                ownerActivity.onBackPressed();
            }
            // Returning false leaves the key to the dialog's default handling, which also cancels
            // it when it is cancelable.
            return false;
        }
    };
}

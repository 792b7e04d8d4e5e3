/*
 * A progress-style dialog built on the same custom_progress_dialog layout and NewDialog style,
 * without an owning activity or key handling. Every entry point ends in showMessageWithOptions,
 * whose last argument sets cancelability; showMessage and showMessageCancelable both pass false
 * there.
 */
package belneto.nettribes.UI.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import iml.tribeway.R;

public class LoadingDialog2 extends Dialog {
    public void showMessage(Context context, CharSequence message, CharSequence title) {
        showMessageCancelable(context, message, false);
    }

    public void showMessageCancelable(Context context, CharSequence message, boolean flag) {
        showMessageWithOptions(context, message, flag, false);
    }

    public void showMessageWithOptions(Context context, CharSequence charsequence, boolean flag, boolean flag1) {
        WindowManager.LayoutParams layoutparam = getWindow().getAttributes();
        layoutparam.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutparam);
        // The title is always cleared, so a title from any earlier show on this instance is
        // dropped.
        setTitle(null);
        setCancelable(flag1);
        setCanceledOnTouchOutside(false);
        // Removes any cancel listener registered earlier on this instance.
        setOnCancelListener(null);
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutinflater.inflate(R.layout.custom_progress_dialog, null);
        TextView textview = (TextView) view.findViewById(R.id.loading_text);
        // Null or empty text hides the label, leaving the rest of the layout visible.
        if (TextUtils.isEmpty(charsequence)) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            textview.setText(charsequence);
        }
        this.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Touches outside are already ignored above, so only back can dismiss it, and only when
        // cancelable.
        show();
    }

    public LoadingDialog2(Context context) {
        super(context, R.style.NewDialog);
    }
}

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

/**
 * Progress dialog with an optional message that the back key cannot cancel.
 */
public class SimpleLoadingDialog extends Dialog {

    public SimpleLoadingDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public void showLoading(Context context, CharSequence message, CharSequence title) {
        WindowManager.LayoutParams layoutparam = getWindow().getAttributes();
        layoutparam.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutparam);
        setTitle(title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutinflater.inflate(R.layout.custom_progress_dialog, null);
        TextView textview = (TextView) view.findViewById(R.id.loading_text);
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
        // Cancelling a dialog that is not showing does nothing.
        if (isShowing()) {
            super.cancel();
        }
    }
}

// Stand-in for Google's +1 button (com.google.android.gms.plus.PlusOneButton, Play services), which
// can't be had here: a "+1" button that, once initialized with a URL, opens that URL when pressed.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Pressing the real button records a +1 for the URL through Play services and shows a count; this
 * stub only opens the URL with ACTION_VIEW and shows no count.
 */
public class PlusOneButton extends FrameLayout {
    private final Button button;
    private String url;
    private int activityRequestCode;

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText("+1");
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(intent, activityRequestCode);
                } else {
                    getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
        button.setEnabled(url != null);
    }
}

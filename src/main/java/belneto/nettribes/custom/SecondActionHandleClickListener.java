package belneto.nettribes.custom;

import android.view.View;

import b.a.a.a.a.c_2;

/**
 * Passes the stored handle on click, doing nothing when it is null.
 */
class SecondActionHandleClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final c_2 handle;

    SecondActionHandleClickListener(BaseActivity activity, c_2 handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public void onClick(View view) {
        if (handle != null)
            c_2.a(handle);
    }
}

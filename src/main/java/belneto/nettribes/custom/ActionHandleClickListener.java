/*
 * Hides the given Crouton notification when its view is clicked.
 */
package belneto.nettribes.custom;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class ActionHandleClickListener implements View.OnClickListener {
    final BaseActivity activity;
    /**
     * The Crouton this click closes; when it is null, the click does nothing.
     */
    final Crouton handle;

    ActionHandleClickListener(BaseActivity activity, Crouton handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public void onClick(View view) {
        if (handle != null)
            Crouton.hide(handle);
    }
}

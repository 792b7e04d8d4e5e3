/*
 * Runnable form of the same hide action, so a Crouton can be closed by any code that accepts a
 * Runnable instead of from a click.
 */
package belneto.nettribes.custom;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class ActionHandleRunnable implements Runnable {
    final BaseActivity activity;
    final Crouton handle;

    ActionHandleRunnable(BaseActivity activity, Crouton handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public void run() {
        if (handle != null)
            Crouton.hide(handle);
    }
}

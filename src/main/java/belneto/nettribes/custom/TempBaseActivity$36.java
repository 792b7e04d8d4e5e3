/*
 * Runnable that hides the Crouton captured at construction when run. A null Crouton is skipped, so
 * running it then does nothing.
 */
package belneto.nettribes.custom;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class TempBaseActivity$36
        implements Runnable
{
    final TempBaseActivity activity;
    final Crouton holder;

    TempBaseActivity$36(TempBaseActivity activity, Crouton holder)
    {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run()
    {
        if (holder != null)
            Crouton.hide(holder);
    }

}

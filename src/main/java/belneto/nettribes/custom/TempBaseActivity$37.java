/*
 * Click listener that hides the Crouton it was built with.
 */
package belneto.nettribes.custom;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

class TempBaseActivity$37
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;
    /**
     * The Crouton is captured at construction. If it is null, each click is a no-op.
     */
    final Crouton holder;

    TempBaseActivity$37(TempBaseActivity activity, Crouton holder)
    {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        if (holder != null)
            Crouton.hide(holder);
    }

}

package belneto.nettribes.custom;

import android.view.View;

import actions.app.api.core.handles.ActionHandle;

/**
 * Runs the given action handle on click; null does nothing.
 */
class TempBaseActivity$37
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;
    final ActionHandle holder;

    TempBaseActivity$37(TempBaseActivity activity, ActionHandle holder)
    {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        if (holder != null)
            ActionHandle.invoke(holder);
    }

}

package belneto.nettribes.custom;

import android.view.View;

import actions.app.api.core.handles.ActionHandle;

/**
 * Runs the given action handle on click, if one was given.
 */
class TempBaseActivity$35
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;
    final ActionHandle holder;

    TempBaseActivity$35(TempBaseActivity activity, ActionHandle holder)
    {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // A null handle makes the click a no op.
        if (holder != null)
            ActionHandle.invoke(holder);
    }
}

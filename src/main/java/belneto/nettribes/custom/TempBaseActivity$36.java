package belneto.nettribes.custom;

import actions.app.api.core.handles.ActionHandle;

/**
 * Runs the given action handle when posted, if one was given.
 */
class TempBaseActivity$36
        implements Runnable
{
    final TempBaseActivity activity;
    final ActionHandle holder;

    TempBaseActivity$36(TempBaseActivity activity, ActionHandle holder)
    {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void run()
    {
        if (holder != null)
            ActionHandle.invoke(holder);
    }

}

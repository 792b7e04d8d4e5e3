package belneto.nettribes.custom;

import actions.app.api.core.handles.ActionHandle;

/**
 * Runs the given action handle; a null handle does nothing.
 */
class TempBaseActivity$38
        implements Runnable
{
    final TempBaseActivity activity;
    final ActionHandle holder;

    TempBaseActivity$38(TempBaseActivity activity, ActionHandle holder)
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

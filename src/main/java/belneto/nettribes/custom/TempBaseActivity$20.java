/*
 * Click listener that closes the activity's popup and fires SHOW_HOME. The String argument is the
 * user's own ID, taken from app.getSelfId().
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$20
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$20(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The popup is dismissed before the trigger fires, so it stays closed even if firing
        // throws.
        activity.popupWindow.dismiss();
        try
        {
            TypedEvent < String > HOME_SCREEN_EVENT = new TypedEvent < String > (UiEvent.SHOW_HOME, String.class);
            activity.app.getSessionManager().fireTriggerWithArg(HOME_SCREEN_EVENT, activity.app.getSelfId());
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed rather than propagated out of the click.
            e.printStackTrace();
        }
    }
}

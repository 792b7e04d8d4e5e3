/*
 * Click listener that closes the activity's popup and fires SHOW_PROFILE. The activity's
 * currentMessage string is passed as the event's String argument.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$21
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$21(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The popup is dismissed first, so it is closed whether or not the trigger below succeeds.
        activity.popupWindow.dismiss();
        try
        {
            TypedEvent < String > PROFILE_SCREEN_EVENT = new TypedEvent < String > (UiEvent.SHOW_PROFILE, String.class);
            activity.app.getSessionManager().fireTriggerWithArg(PROFILE_SCREEN_EVENT, activity.currentMessage);
        }
        catch (Exception e)
        {
            // Exceptions from building or firing the event are printed and swallowed.
            e.printStackTrace();
        }
    }
}

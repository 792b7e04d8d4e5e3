/*
 * Click listener that asks the session manager to fire SHOW_MSG_HOME with a Boolean false as its
 * argument.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$15
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$15(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
        	 // The event is typed with Boolean.class, so the argument passed below has to be a
        	 // Boolean. Here false is autoboxed.
        	 TypedEvent < Boolean > SHOW_MSG_HOME_EVENT = new TypedEvent < Boolean > (UiEvent.SHOW_MSG_HOME, Boolean.class);
             Boolean data = false;
             activity.app.getSessionManager().fireTriggerWithArg(SHOW_MSG_HOME_EVENT, data);
             
        }
        catch(Exception e)
        {
            // Any exception from firing the trigger is printed and swallowed, so the click does
            // not propagate it.
            e.printStackTrace();
        }
    }
}

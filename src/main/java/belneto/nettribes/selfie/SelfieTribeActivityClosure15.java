/*
 * Click handler that reads a user id from the clicked view's tag and fires a SHOW_PROFILE event,
 * typed for a String argument, through the session manager. Any exception from building or firing
 * the event is printed and swallowed, so a failed trigger leaves the screen as it was.
 */
package belneto.nettribes.selfie;

import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

class SelfieTribeActivityClosure15 implements View.OnClickListener
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure15(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }

    @Override
    public void onClick(View btn) {
        // The tag must be a String or null; any other type throws ClassCastException here, outside
        // the try block.
        String sender = (String)btn.getTag();
        Log2.logAtLevel("C57_SelfieIntribeActivity", "user id is"+btn.getTag(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        try {
            TypedEvent event = new TypedEvent(
                    UiEvent.SHOW_PROFILE, String.class);
            this.activity.app.getSessionManager().fireTriggerWithArg(event,sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

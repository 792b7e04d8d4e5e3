/*
 * Click listener that closes the popup and opens a conversation. It builds ConversationInputParams
 * from the activity's currentMessage as the participant string and turns launch-home-on-back off.
 * It also sets an empty activity-flag list, then fires SHOW_MSG with these params.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

class TempBaseActivity$22
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$22(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.popupWindow.dismiss();
        try
        {
            String userIdparticipants = activity.currentMessage;
            // With this set to false, backing out of the conversation does not launch the home
            // screen.
            Boolean navigateToHomeScreen = Boolean.valueOf(false);
            // An empty list is passed, so no extra activity flags are applied.
            ArrayList<Integer> flags = new ArrayList<Integer>();
            ConversationInputParams inputParams = new ConversationInputParams(userIdparticipants);
            inputParams.setLaunchHomeOnBack(navigateToHomeScreen.booleanValue());
            inputParams.setActivityFlags(flags);
            TypedEvent < ConversationInputParams > CHAT_SCREEN_EVENT = new TypedEvent < ConversationInputParams > (UiEvent.SHOW_MSG, ConversationInputParams.class);
            activity.app.getSessionManager().fireTriggerWithArg(CHAT_SCREEN_EVENT, inputParams);
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, and the popup stays dismissed.
            e.printStackTrace();
        }
    }
}

/*
 * Opens the conversation for activity.lastMessage: it closes the popup menu, builds
 * ConversationInputParams and fires SHOW_MSG with them as the argument.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;

class ShowMessageClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowMessageClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Dismiss the PopupWindwow
        activity.popupWindow.dismiss();
        try {
            // The flags list stays empty, so no extra activity flags are passed on.
            ArrayList<Integer> flags = new ArrayList<Integer>();
            ConversationInputParams input = new ConversationInputParams(activity.lastMessage);
            // Going back from the conversation is set not to launch home.
            Boolean homeOnBack = false;
            input.setLaunchHomeOnBack(homeOnBack);
            input.setActivityFlags(flags);
            TypedEvent e =
                    new TypedEvent<>(UiEvent.SHOW_MSG,
                            ConversationInputParams.class);
            activity.app.getSessionManager().fireTriggerWithArg(e, input);
        } catch (Exception e) {
            // Failures are printed and not rethrown; the popup has already been dismissed by then.
            e.printStackTrace();
        }
    }
}

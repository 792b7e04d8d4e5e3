/*
 * Adds every selected contact to an existing group conversation in the background. On the UI
 * thread it then closes the progress dialog, fires the return-home trigger and clears the
 * activity's memberAddTask. The group is looked up by the activity's groupConversationId through
 * chatMgrEntryOps, so that id must be set before execution. When the app is not registered, no one
 * is added and a connection error text is shown, but the post-execute steps still run.
 */
package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.Iterator;

/**
 * Description :add the members to the group as specified by the users.
 */

class ConversationMemberAddTask extends AsyncTask<Void, Void, Void> {
    final GroupDetailsActivity activity;

    ConversationMemberAddTask(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        NApplication app = (NApplication) activity.getApplicationContext();

        if (true == app.isRegistered()) {
            String selectedUser;
            final Conversation conversation = activity.chatMgrEntryOps.getConversation(activity.groupConversationId);
            for (Iterator<String> iterator = activity.selectedContacts.iterator(); iterator.hasNext();) {
                selectedUser = iterator.next();

                conversation.addUserToGroup(selectedUser);
            }
        } else {
            activity.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true,
                false);
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void result) {
        onMembersAdded(result);
    }

    @Override
    protected void onCancelled() {

        // Cancelling skips onPostExecute, so in that case this is the only place the reference is
        // cleared.
        activity.memberAddTask = null;

    }

    protected void onMembersAdded(Void result) {
        activity.progressDialog.cancel();
        activity.app.getSessionManager().fireTrigger(UiEvent.RETURN_HOME);

        if (activity.enabledFeatures.contains(2006)) {
            activity.finish();
        }

        activity.memberAddTask = null;
    }

}

/*
 * Creates a group from the activity's selected contacts and a name given as the first execute
 * argument, then opens a chat room for it. A progress dialog is shown first, and the background
 * step stores the new conversation id on the activity. The post step treats a null id as failure:
 * it re-enables the name field and next button and shows an error. creationTask is cleared on
 * completion or cancellation.
 */
package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

/**
 * Description :Background task to create the group. If the application is not registered the group
 * conversation id is cleared.
 */
class GroupCreateTask extends AsyncTask<String, Void, Void> {
    final GroupDetailsActivity activity;

    GroupCreateTask(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.showLoading(activity, "Creating Group...", "", false);
    }

    @Override
    protected Void doInBackground(String... params) {

        // At least one argument is expected; with none, this index throws.
        final String groupName = params[0];

        final TribeApi tribeApi =
            ApiClientHolder.getInstance().getApi().getTribeApi();

        try {
            final TribeInfoStd trInfoStd = tribeApi.createTribeFromIds(activity.selectedContacts, groupName);
            // The id is the tribe id with _grp appended; for example, tribe 42 gives 42_grp.
            activity.groupConversationId = trInfoStd.getTribeId() + "_grp";
        } catch (RuntimeException e) {
            Log2.logAtLevel("C57LOGModule07UI_GroupDetailsActivity",
                "Failed to create a chat group. Group Name " + groupName,
                LogLevel.APP_LOG_LEVEL_ERROR);
            Utils.toErrorCode(e);
            // On this path groupConversationId is not assigned, so the post step sees its earlier
            // value.
            return null;
        }
        NApplication app = (NApplication) activity.getApplicationContext();

        if (true == app.isRegistered()) {
            activity.chatMgrEntryOps.createChatRoom(activity.groupConversationId, groupName, ChatContext.CHAT_ON);

        } else {
            // Clearing the id is what makes onGroupCreated report the failure.
            activity.groupConversationId = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onGroupCreated(result);
    }

    @Override
    protected void onCancelled() {

        activity.creationTask = null;
    }

    protected void onGroupCreated(Void result) {

        if (activity.groupConversationId == null) {
            activity.progressDialog.cancel();
            activity.groupNameEdit.setEnabled(true);
            activity.nextButton.setEnabled(true);
            activity.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true,
                false);
        }
        activity.creationTask = null;
    }

}

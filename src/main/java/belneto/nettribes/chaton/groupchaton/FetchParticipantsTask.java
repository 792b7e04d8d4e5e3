package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description :perform the task of fetching the conversation object corresponding
 * to the conversation id.This object is further used to fetch the participants details of the
 * conversations.
 */
class FetchParticipantsTask extends AsyncTask<Void, Void, Void> {

    final ChatOnDetails details;

    @Override
    protected Void doInBackground(Void... param) {

        return fetchConversation(param);
    }

    @Override
    protected void onPostExecute(Void result) {

        updateUiAfterFetch(result);
    }

    FetchParticipantsTask(ChatOnDetails details) {
        this.details = details;
    }

    protected Void fetchConversation(Void... arg0) {

        final ChatEntityOps chatMgrEntyOps = details.app.getChatService().getChatMgrEntyOps();
        try {
            Log2.logDebug(ChatOnDetails.LOG, "Fetching conversation");
            // If this throws, details.conversation keeps its earlier value, which may be null, and
            // the post-execute step skips the update when it is null.
            details.conversation = chatMgrEntyOps.getConversation(details.conversationId);
        } catch (final RuntimeException e) {
            Log2.logInfoException(ChatOnDetails.LOG,
                "Exception while fetching the participants from database", e);
        }
        return null;
    }

    protected void updateUiAfterFetch(Void result) {

        super.onPostExecute(result);
        Log2.logDebug(ChatOnDetails.LOG, "on post execute of FetchParticipants");
        if (details.conversation == null) {
            return;
        }

        Log2.logDebug(ChatOnDetails.LOG, "Setting user options");
        // This runs on the UI thread and dereferences the conversation, so a failed fetch with no
        // earlier conversation returns before this point.
        details.getActionBar().setTitle(details.conversation.getConvName());

        details.updateFromConversation(details.conversation);

        details.participants.setOwnerId(details.conversation.getOwnerId());

        ListWindow<UserProfileStd> participants = new ListWindow<UserProfileStd>();
        List<UserProfileStd> items = new ArrayList<UserProfileStd>();
        // The member id list is rebuilt from scratch on each fetch, so it holds only members
        // present in this conversation snapshot.
        details.memberIds = new ArrayList<String>();

        for (Map.Entry<String, ChatMemberInfo> entry : details.conversation.getMemberMap().entrySet()) {
            // Members with any status other than PRESENT are left out of both the shown list and
            // memberIds.
            if (MemberStatus.PRESENT == entry.getValue().getStatus()) {
                final UserProfileStd userProfileStd = new UserProfileStd();

                userProfileStd.setUserId(entry.getKey());

                // Only the first word of the display name is kept, so "Ann Lee" shows as "Ann"; a
                // name with no space is kept whole.
                userProfileStd.setDisplayName(entry.getValue().getDisplayName().split(" ")[0]);
                items.add(userProfileStd);
                details.memberIds.add(entry.getKey());
            }
        }

        participants.setItems(items);
        // Both cursors are null because the whole member list is given in one window and there are
        // no further pages.
        participants.setAfterCursor(null);
        participants.setBeforeCursor(null);

        details.participants.showParticipants(participants);

    }

}

/*
 * Finishes a group conversation load on the UI thread by storing a non-null result on the owner
 * and refreshing its display. It always clears the owner's updateTask so a later load can start.
 */
package belneto.nettribes.chaton.groupchaton;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.ConversationLoadTaskBase;

class ConversationFetchTask extends ConversationLoadTaskBase {

    final ChatOnGroupConversation owner;

    @Override
    protected void onPostExecute(Conversation result) {
        onConversationLoaded(result);
    }

    public ConversationFetchTask(ChatOnGroupConversation owner,
            String convId) {
        super(owner, convId);
        this.owner = owner;
    }

    @Override
    protected void onConversationLoaded(Conversation result) {
        // A null result leaves the owner's current conversation and display untouched.
        if (result == null) {
            owner.updateTask = null;
            return;
        }
        owner.conversation = result;
        owner.refreshConversation(result);
        owner.updateTask = null;
    }

}

/*
 * Sends a 'Tried reaching you at HH:mm' chat message to one contact on a background thread. The
 * owning dialog supplies both the chat service and the time format.
 */
package belneto.nettribes.tribe.failure;

import android.os.AsyncTask;

import jalvivan.chat.api.model.Conversation;

import java.util.Date;

class OfflineMessageTask extends AsyncTask<Void, Void, Void> 
{
    /**
     * Owning dialog, used for its app's chat service and its formatTime.
     */
    final TribeFailedUserOffline owner;
    private String contact;

    @Override
    protected Void doInBackground(Void... arg0) {
        return sendOfflineMessage(arg0);
    }

    public OfflineMessageTask(TribeFailedUserOffline tribeFailed, String contact) 
    {
        super();
        this.owner = tribeFailed;
        this.contact = contact;
    }

    protected Void sendOfflineMessage(Void... params) 
    {
        // Looks up the conversation for this contact; the message is then sent from this
        // background thread with the current time.
        Conversation conversation = owner.app.getChatService().getChatMgrEntyOps().getConversation(contact);

	Date date = new Date();
	conversation.sendMessage("Tried reaching you at " + owner.formatTime(date), date, null,  null,  null, null);

        return null;
    }
}

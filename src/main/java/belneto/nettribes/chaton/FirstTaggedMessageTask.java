/*
 * Looks up, off the UI thread, the first tagged plain-text message for one media id in the
 * fragment's conversation, then sets the app bar and preview button from the result. Subclasses
 * and FetchAndNotifyTask call fetchFirstTaggedMessage and onMessageFetched directly, so those two
 * methods carry the work rather than the AsyncTask callbacks.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageReadStatus;

import belneto.nettribes.logging.Log2;

class FirstTaggedMessageTask extends AsyncTask<Void,Void,Void> {

    final MediaConversationFragment fragment;
    private String mediaId;
    private ChatMessage firstTaggedMessage;

    public FirstTaggedMessageTask(MediaConversationFragment fragment, String mediaId) {
        super();
        this.fragment = fragment;
        this.mediaId = mediaId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchFirstTaggedMessage(params);
    }

    protected Void fetchFirstTaggedMessage(Void...params) {
        if(fragment.conversation != null) {
            try {
                // A RuntimeException is printed and leaves the message null, which the UI step
                // treats as no tagged message; a null conversation gives the same outcome.
                firstTaggedMessage = fragment.conversation.getFisrtTaggedPlainTextMessage(mediaId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onMessageFetched(aVoid);
    }

    protected void onMessageFetched(Void aVoid) {
        super.onPostExecute(aVoid);
        Log2.logError("UI_MediaConversationFragment", "chat mesage fetched: "+ firstTaggedMessage);
        // No tagged message expands the bar; a read one collapses it; an unread one expands it and
        // installs a dismiss listener that collapses the bar, passing true where the other calls
        // pass false, and then clears itself. In both expanding cases the preview button is shown
        // unless the media type value is "YouTube".
        if((null == firstTaggedMessage)) {
            fragment.appBar.setExpanded(true, false);
            if(!fragment.mediaInfo.getMediaType().getValue().equals("YouTube")) {
                fragment.previewFab.show();
            }
            fragment.viewHolder = null;
        } else if (MessageReadStatus.READ == firstTaggedMessage.getReadStatus()) {
            fragment.appBar.setExpanded(false, false);
            fragment.viewHolder = null;
        } else {
            fragment.appBar.setExpanded(true, false);
            if(!fragment.mediaInfo.getMediaType().getValue().equals("YouTube")) {
                fragment.previewFab.show();
            }
            fragment.viewHolder = new PreviewDismissListener() {
                @Override
                public void onDismiss() {
                    fragment.appBar.setExpanded(false, true);
                    fragment.viewHolder = null;
                }
            };
        }
    }
}

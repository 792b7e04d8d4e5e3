/*
 * Listener that turns a newly inserted message row into a media URI update sent by the current
 * user. Once the row is saved, it sends the update to the media message's conversation. The
 * mediaMessage, text and uploader fields are set by no constructor and must be assigned before
 * either callback runs.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.MediaUriUpdate;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class QClosure implements MessageListener {

    MessageTable mediaMessage;
    String text;
    ChatMediaUploader uploader;

    @Override
    public void onMessageInserted(MessageTable entry) {
        ChatMediaUploader.logger.info("Media uri update message entry - On prepare: " + entry);
        entry.setFromId(this.uploader.chatContext.getSelfUserId());
        entry.setMessgeType(MessageType.MEDIA_URI_UPDATE);
        entry.setContentType(MessageContentType.PLAIN_TEXT);
        entry.setMessage(text);
        entry.setMediaTag(null);
        entry.setConvType(mediaMessage.getConvType());
        entry.setTxTimestamp(new Date());
    }

    @Override
    public void onMessageUpdated(MessageTable entry) {
        ChatMediaUploader.logger.info("Media uri update message entry - On save: " + entry);
        String convId = mediaMessage.getConvId();
        // Group conversations get the "chat-" prefix, the same as the media messages themselves.
        if(mediaMessage.getConvType().equals(ConversationType.GROUP)) {
            convId = "chat-" + convId;
        }
        MediaUriUpdate uriUpdateMsgTask = new MediaUriUpdate(entry);
        this.uploader.messageSender.sendMessage(convId, uriUpdateMsgTask);
    }
}

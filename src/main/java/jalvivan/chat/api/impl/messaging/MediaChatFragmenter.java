/*
 * Serializes a media chat message, built from the message row plus its media row, to JSON and puts
 * the shared header in front. Bodies that fit within 300 characters go out as one fragment, and
 * longer ones are cut into numbered pieces by the inherited splitFragments.
 */
package jalvivan.chat.api.impl.messaging;

import com.fasterxml.jackson.core.JsonProcessingException;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.ObjectMapperProvider;
import jalvivan.chat.api.impl.ChatMsgBody;
import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.List;

public class MediaChatFragmenter extends TransformationMessage {
    private ChatMediaTable mediaTable;
    private int maxLength = 300;


    public MediaChatFragmenter(MessageTable table, ObjectMapperProvider objectMapperProvider, ChatMediaTable mediaTable) {
        // Text and transformation are passed as null; this class builds its body from mediaTable
        // and does not read them.
        super(table, objectMapperProvider, null, null);
        this.mediaTable = mediaTable;
    }

    @Override
    public List<MessageFragment> buildFragments() {
        String json;
        List<MessageFragment> frags;

        MessageType2 type;
        // Any conversation type other than INDIVIDUAL is sent as GROUP.
        if(table.getConvType().equals(ConversationType.INDIVIDUAL)) {
            type = MessageType2.INDIVIDUAL;
        } else {
            type = MessageType2.GROUP;
        }



        String header = buildHeader(table.getMessageId(),type , table.getTxTimestamp());


        ChatMsgBody body = new ChatMsgBody(table, mediaTable);

        try {
            json = mapper.writeValueAsString(body);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to create json of main msg", e);
        }

        // Example: a header of 90 and JSON of 200 give 290, so one fragment with index 0; JSON of
        // 250 gives 340, so it is split.
        if(json.length() + header.length() <= maxLength) {
            header += ", ";
            header += "Body=" + json;
            MessageFragment frag = new MessageFragment(header, 0, table.getTxTimestamp(), null, null);
            frags = new ArrayList<>();
            frags.add(frag);
        } else {
            frags = splitFragments(maxLength, header, json, table.getTxTimestamp());
        }
        return frags;
    }
}

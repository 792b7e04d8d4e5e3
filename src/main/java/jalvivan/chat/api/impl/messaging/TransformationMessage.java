/*
 * Builds the outgoing fragments for a chat message that carries text and an optional
 * transformation. The row, text and transformation become a ChatMsgBody, the mapper from the
 * provider serializes it to JSON, and buildHeader supplies the prefix. When header and JSON
 * together fit in 300 characters, the result is one fragment with index 0. Otherwise
 * splitFragments cuts the JSON into pieces that each repeat the header. The media fragmenters
 * subclass this and reuse splitFragments.
 */
package jalvivan.chat.api.impl.messaging;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.ObjectMapperProvider;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMsgBody;
import jalvivan.chat.api.impl.GenericTransformation;
import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class TransformationMessage extends BaseTxMessage {
    private static final ChatLogger LOG = ChatLogger.create(TransformationMessage.class.getSimpleName(), Level.INFO);

    protected ObjectMapper mapper;
    protected String text;
    protected TransformationBase transformation;

    public TransformationMessage(MessageTable table, ObjectMapperProvider objectMapperProvider, String text, TransformationBase transformation) {
        super(table);
        // The mapper is fetched once here and reused by every buildFragments call, including those
        // of subclasses.
        this.mapper = objectMapperProvider.getObjectMapper();
        this.text = text;
        this.transformation = transformation;
    }

    @Override
    public List<MessageFragment> buildFragments() {
        String json;
        List<MessageFragment> frags;

        MessageType2 type;
        if(table.getConvType().equals(ConversationType.INDIVIDUAL)) {
            type = MessageType2.INDIVIDUAL;
        } else {
            type = MessageType2.GROUP;
        }

        int maxLength = 300;


        String header = buildHeader(table.getMessageId(),type , table.getTxTimestamp());

        // Stays null when no transformation was given; otherwise the transformation's fields are
        // copied into a GenericTransformation for the body.
        GenericTransformation genericTransformation = null;
        if(transformation != null) {
            genericTransformation = new GenericTransformation(transformation.getTransformationId(), transformation.getUserId(), transformation.getParentTransformationId(), transformation.getType(), transformation.getTranformarionDetails());
            LOG.info("Generic transformation: " + genericTransformation);
        }
        ChatMsgBody body = new ChatMsgBody(table, text, genericTransformation);

        try {
            json = mapper.writeValueAsString(body);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to create json of main msg", e);
        }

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

    // Splits the body into numbered fragments so that each body part fits beside the header within maxLength
    protected static List<MessageFragment> splitFragments(int maxLength, String header, String body, Date timestamp) {
        // This is the room left for body text in each fragment. The header must be shorter than
        // maxLength: at equal length the step is zero and the loop never advances, and when it is
        // longer a nonempty body makes substring throw.
        Integer subMaxLength = maxLength - header.length();

        List<StringBuilder> lStr = new ArrayList<StringBuilder>();
        // Example: maxLength 300, a header of 100 and a body of 450 give chunks of 200, 200 and
        // 50; an empty body gives no fragments.
        for (int i = 0; i < body.length(); i += subMaxLength) {
            lStr.add(new StringBuilder(body.substring(i, Math.min(subMaxLength + i, body.length()))));
        }

        List<MessageFragment> frags = new ArrayList<>();

        String maxNo = String.valueOf(lStr.size());
        for(int i = 0; i < lStr.size(); i++) {
            String frag = header;
            frag += ", ";
            frag += "seqNum=" + String.valueOf(i + 1);
            frag += ", ";
            // The seqNum, maxSeqNum and Body labels are not counted in subMaxLength, so a
            // full-size fragment ends up longer than maxLength.
            frag += "maxSeqNum=" + maxNo;
            frag += ", ";
            frag += "Body=" + lStr.get(i).toString();
            frags.add(new MessageFragment(frag, i + 1, timestamp, null, null));
        }
        return frags;
    }
}

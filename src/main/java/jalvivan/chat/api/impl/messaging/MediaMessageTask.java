/*
 * Serializes a media message, together with its media record, to JSON and packs it into one or
 * more outgoing fragments. The type tag is INDIVIDUAL for one-to-one conversations and GROUP
 * otherwise. A payload that fits maxLength together with the header goes out as one fragment; a
 * longer one is split by the inherited splitFragments.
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

public class MediaMessageTask extends TransformationMessage {
	/**
	 * Limit on header plus JSON length, in characters. A 60-character header and 750-character
	 * JSON total 810 and still fit; the added ", Body=" is not counted, so one fragment can reach
	 * 817 characters.
	 */
	private int maxLength = 810;
	private ChatMediaTable mediaTable;
	public MediaMessageTask(MessageTable entry, ObjectMapperProvider mapper, ChatMediaTable mediaTable) {
		super(entry, mapper, null, null);
		this.mediaTable = mediaTable;
	}

	@Override
	public List<MessageFragment> buildFragments() {
		List<MessageFragment> messageFragmentList;
		MessageType2 messageType = table.getConvType().equals(ConversationType.INDIVIDUAL) ? MessageType2.INDIVIDUAL
			: MessageType2.GROUP;
		String header = buildHeader(table.getMessageId(), messageType, table.getTxTimestamp());
		ChatMsgBody mainMessage = new ChatMsgBody(table, mediaTable);
		String text;
		try {
			text = mapper.writeValueAsString(mainMessage);
		} catch (JsonProcessingException e) {
			// The unchecked exception aborts the build; SendMessageTask catches and logs it.
			throw new RuntimeException("Failed to create json of main msg", e);
		}
		if( text.length() + header.length() <= maxLength ) {
			String text2 = header + ", ";
			text2 += "Body=" + text;
			MessageFragment messageFragment = new MessageFragment(text2, 0, table.getTxTimestamp(), null, null);
			messageFragmentList = new ArrayList<>();
			messageFragmentList.add(messageFragment);
		} else {
			messageFragmentList = splitFragments(maxLength, header, text, table.getTxTimestamp());
		}
		return messageFragmentList;
	}

}

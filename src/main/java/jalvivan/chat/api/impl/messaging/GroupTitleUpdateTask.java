/*
 * Builds one GROUP_CHAT_UPDATE fragment whose body announces the new title given at construction,
 * instead of the stored message text.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.MessageFragment;
import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GroupTitleUpdateTask extends BaseTxMessage {
	private static final ChatLogger log = ChatLogger.create(GroupTitleUpdateTask.class.getSimpleName(), Level.INFO);
	private String title;
	
	public GroupTitleUpdateTask(MessageTable entry, String title, String groupId,
								ChatDatabase messageStore,
								ChatSender chatContext) {
		super(entry);
		this.title = title;
	}

	@Override
	public List<MessageFragment> buildFragments() {
		MessageType2 messageType = MessageType2.GROUP_CHAT_UPDATE;
		String header = buildHeader(table.getMessageId(), messageType, table.getTxTimestamp()) + ", ";
		// Example: title "Trip" gives "<header>, Body=Updated title to Trip"; a null title is
		// concatenated as the text "null".
		String text = header + "Body=Updated title to " + title;
		MessageFragment fragment = new MessageFragment(text, 0, table.getTxTimestamp(), null, null);
		fragments = new ArrayList<>();
		fragments.add(fragment);
		return fragments;
    }
}

/*
 * Callback told when a message row is inserted or updated.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.Entity.MessageTable;

public interface MessageListener {
	
	void onMessageInserted(MessageTable messageTable);
	
	void onMessageUpdated(MessageTable messageTable);
}

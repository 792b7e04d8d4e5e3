/*
 * Wraps a message entry in BaseTxMessage and overrides none of its behaviour.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;

public class SimpleMessageTask extends BaseTxMessage {
	public SimpleMessageTask(MessageTable entry) {
		super(entry);
	}
}

/*
 * Numeric message-status codes; ChatMessageAdapter compares these against the messageStatus
 * column.
 */
package belneto.nettribes.messages;

public enum MessageStatus2{
	UNREAD(0),
	READ(1),
	UPDATES_UNREAD(10),
	UPDATES_READ(11),
	NOT_SENT(21),
	DELIVERED_TO_SERVER(22),
	SENT_BUT_NOT_DELIVERED(23),
	DELIVERED_TO_RECIPIENT(24);
	
	private int code;
	MessageStatus2(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}

}

/*
 * Numeric conversation and message type codes, compared against the cursor's msgType column.
 */
package belneto.nettribes.messages;

public enum MessageType2{
	INDIVIDUAL(0),
	INDIVIDUAL_BROADCAST(1),
	BROADCAST(2),
	GROUP(3), 
	INTRIBE_GROUP(4),
    RESPONSE(5),
	GROUP_CHAT_UPDATE(6),
	MEDIA_URI_UPDATE(7),
	CTRL_CMD(8),
	GATHER_CTRL_CMD(9);
	
	private int code;
	MessageType2(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}

}

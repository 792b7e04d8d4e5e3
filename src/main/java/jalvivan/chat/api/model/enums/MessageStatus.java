/*
 * Message lifecycle states, each with a string label and a numeric weight.
 */
package jalvivan.chat.api.model.enums;

public enum MessageStatus {
	SETUP_ERROR("SetupError", 15),
	SETUP("Setup", 20),
	ENTERED("Entered", 40),
	SEND_ERROR("SendError", 45),
	SENT("Sent", 50),
	DELIVERED_TO_SRVR("DeliveredToServer", 60),
	DELIVERED("Delivered", 80),
	READ("Read", 100);
	
	private final String value;
    /**
     * Weights rise in declaration order from 15 to 100. Each error state sits just below its
     * success state: SETUP_ERROR 15 is below SETUP 20, and SEND_ERROR 45 falls between ENTERED 40
     * and SENT 50.
     */
    private final int weight;
	
	MessageStatus(String v, int w) {
		this.value = v;
        this.weight = w;
	}

    public String getValue() {
        return value;
    }

    public int getWeight() {
        return weight;
    }
}

/*
 * Content kinds for a message; the label is read through value() rather than getValue.
 */
package jalvivan.chat.api.model.enums;

public enum MessageContentType {
	PLAIN_TEXT("PlainText"),
	MEDIA("Media");
	
	private final String value;
	
	MessageContentType(String v) {
		this.value = v;
	}

    public String value() {
        return value;
    }
}

package jalvivan.c57server.api.model;

/**
 * A chat group as the chat side sees it: its id and display name.
 */
public class ChatGroupDetails {

	/**
	 * Neither field is checked, so either may be null.
	 */
	private String chatGroupId;
	private String name;

	public String getChatGroupId() {
		return chatGroupId;
	}

	public void setChatGroupId(final String chatGroupId) {
		this.chatGroupId = chatGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "ChatGroupDetails [chatGroupId=" + chatGroupId + ", name=" + name + "]";
	}

}

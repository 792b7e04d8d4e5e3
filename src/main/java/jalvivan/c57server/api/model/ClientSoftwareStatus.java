package jalvivan.c57server.api.model;

/**
 * Enum representing the status of a version of a client software on the server. <br>
 *
 */
public enum ClientSoftwareStatus {
    SETUP("Setup"),
	ACTIVE("Active"),
	UNDER_MAINTENANCE("UnderMaintenance"),
	NOT_SUPPORTED("NotSupported");
	
	/**
	 * Not final, and setValue changes it for the shared enum constant across the whole
	 * application.
	 */
	private String value;
	ClientSoftwareStatus(String str) {
		value = str;
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	// Returns null when the string matches no constant name
	public static ClientSoftwareStatus get(String str) {
		ClientSoftwareStatus cst = null;
		try {
			// Matches constant names only, so "Active" works but "UnderMaintenance" gives null
			// because the underscore is missing. A null str is caught too and returns null.
			cst = ClientSoftwareStatus.valueOf(str.trim().toUpperCase());
		} catch (Exception ex) {
		}
		return cst;
	}

 }

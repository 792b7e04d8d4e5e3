/*
 * Lists the settings groups tracked for server sync, each with a fixed integer code returned by
 * getValue.
 */
package jalvivan.nettribes.api.model;

public enum SyncClasses {
	
	PRIVACY_SETTINGS(0),
	MISC_SETTINGS(1),
	ACCOUNT_SETTINGS(2),
	DISPLAY_ADD_FRIENDS_SETTINGS(3);
	
	private int syncClass;
	
	SyncClasses(int syncClass) {
		this.syncClass = syncClass;
	}
	
	public int getValue() {
		return this.syncClass;
	}
}

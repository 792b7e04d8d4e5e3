/*
 * Names two fetch stages, registering and fetching rooms, each paired with an integer code.
 */
package belneto.nettribes.messages.groupchat;

public enum FetchState {
	REGISTERING(0),
	FETCHING_ROOMS(1);

	private int code;

	FetchState(int code) {
		this.code = code;
	}
}

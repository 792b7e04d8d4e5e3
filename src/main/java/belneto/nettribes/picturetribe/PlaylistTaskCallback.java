/*
 * Result hooks handed to the playlist async tasks: a success message or a failure.
 */
package belneto.nettribes.picturetribe;

public interface PlaylistTaskCallback {
	void onSuccess(String message);
	void onFailure();
}

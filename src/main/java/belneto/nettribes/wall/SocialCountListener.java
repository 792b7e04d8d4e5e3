/*
 * Told whether a social contact count came out as none or at least one.
 */
package belneto.nettribes.wall;

public interface SocialCountListener {
	void onNoContacts();
	void onHasContacts();
}

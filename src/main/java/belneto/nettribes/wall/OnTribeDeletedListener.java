/*
 * Callback given the id of a tribe once its deletion has succeeded.
 */
package belneto.nettribes.wall;

public interface OnTribeDeletedListener
{
	public void onTribeDeleted(final String tribeid);
}

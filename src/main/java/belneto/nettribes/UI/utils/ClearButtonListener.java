package belneto.nettribes.UI.utils;

/**
 * Notified when a drag begins and when it ends.
 */
public interface ClearButtonListener {
	public void onDragStart();
	public void onDragEnd();
	
}

package belneto.tribeway;

/**
 * Notified when a position is selected.
 */
public interface PositionListener {
	
	public void onPositionSelected(int position);
}

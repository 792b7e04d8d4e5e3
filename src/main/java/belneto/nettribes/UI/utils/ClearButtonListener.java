package belneto.nettribes.UI.utils;

/**
 * Told to show the clear button when the text becomes non-empty and to hide it when it empties.
 */
public interface ClearButtonListener {
	public void showClearButton();
	public void hideClearButton();
	
}

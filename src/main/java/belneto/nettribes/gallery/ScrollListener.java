/*
 * Receives list scroll direction changes from ScrollListenerAdapter.
 */
package belneto.nettribes.gallery;

public interface ScrollListener {
	
	public void onScrollUp();
	 
	public void onScrollDown();
}

package belneto.nettribes.gallery;

/**
 * This interface has callback for Refresh Listener class
 */
public interface RefreshListener {
	
    /**
	 * Called to refresh the content
	 */
	public void onRefresh();
}

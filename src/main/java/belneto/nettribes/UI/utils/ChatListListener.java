package belneto.nettribes.UI.utils;

/* Callback run when a fab menu is opened */
public interface ChatListListener {
	/**
	 * The fab controllers call this when a click opens their menu.
	 */
	public void onAction();
}

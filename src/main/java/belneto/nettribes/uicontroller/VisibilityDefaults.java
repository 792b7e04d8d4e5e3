package belneto.nettribes.uicontroller;

import jalvivan.c57server.api.model.TribeVisibility;

/**
 * Visibility given to a tribe on publishing when none was chosen: a playlist post goes to the
 * user's connections, any other tribe stays with its participants.
 */
public class VisibilityDefaults {
	/**
	 * These hold the UiConstants values, so changing those changes these defaults.
	 */
	public static final TribeVisibility PLAYLIST_POST = UiConstants.CONNECTIONS_VISIBILITY;
	public static final TribeVisibility STANDARD = UiConstants.DEFAULT_VISIBILITY;
}

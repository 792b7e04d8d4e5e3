package belneto.nettribes.playlists;

import belneto.nettribes.custom.BaseActivity;

/**
 * 
 * Activity representing the list of available playlists.
 *
 */
public class AvailablePlaylistsActivity extends BaseActivity {
}

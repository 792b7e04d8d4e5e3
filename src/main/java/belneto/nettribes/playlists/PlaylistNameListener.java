package belneto.nettribes.playlists;

/**
 * Gets the name the user typed in EnterPlaylistNameDialog.
 */
public interface PlaylistNameListener {
    /**
     * Gets the trimmed, non-empty name; the dialog stays open until the listener acts.
     */
    void onPlaylistNameEntered(String playlistName);
}

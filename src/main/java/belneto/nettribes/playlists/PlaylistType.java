package belneto.nettribes.playlists;

/**
 * Where a playlist came from: made by the user, or a tribe's own playlist.
 */
public enum PlaylistType {
    USER_PLAYLIST,
    TRIBEWAY_PLAYLIST
}

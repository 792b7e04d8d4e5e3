package jalvivan.c57server.api.model;

/**
 * The kind of a tribe as the server stores it. The first five follow the order of the app's
 * TribeKind; MUSIC and PROMO exist only on the server side.
 */
public enum TribeType {
    VOICE,
    PICTURE,
    LIVE,
    SELFIE,
    PLAYLIST_POST,
    /**
     * These two have no TribeKind counterpart by position.
     */
    MUSIC,
    PROMO
}

package belneto.nettribes.tribe;

/**
 * Kind of a tribe session. The ordinal is the numeric tribe type carried in TribeInfo2.type and
 * sent to the native layer and to invitees, so the declaration order must stay as it is.
 */
public enum TribeKind {
    VOICE,
    PICTURE,
    LIVE,
    SELFIE,
    PLAYLIST_POST,
    VIDEO,
    ROULETTE,
    YTVIDEO_ROULETTE,
    COVERT_CAPTCHA,
    PRIVATE_CAPTCHA,
    PRIVATE_TRIBE_CLIENT,
    LIVE_SEE_THROUGH,
    GOOGLE_PLUS
}

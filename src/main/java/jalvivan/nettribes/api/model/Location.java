package jalvivan.nettribes.api.model;

/**
 * A place named in a profile update (home town, lives in). Nothing reads its parts, so it holds
 * none yet.
 */
public class Location {
}

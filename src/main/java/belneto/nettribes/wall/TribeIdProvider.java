/*
 * Declares one accessor through which an implementer supplies a trail user id as a string.
 */
package belneto.nettribes.wall;

public interface TribeIdProvider {
    String getTrailUserId();
}

/*
 * Joins feature, rendering and chat support into one handler per media type.
 */
package belneto.nettribes.media;

public interface MediaHandler extends MediaFeature, MediaRendering, MediaChatSupport {
}

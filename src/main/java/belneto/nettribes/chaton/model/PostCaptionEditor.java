/*
 * Caption editor for a post that also exposes the target id.
 */
package belneto.nettribes.chaton.model;

public interface PostCaptionEditor extends CaptionEditor {
    String getTargetId();
}

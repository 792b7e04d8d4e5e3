/*
 * Text message carrying its own text, a media tag and a transformation.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.impl.TransformationBase;

public interface TextMessage extends ChatOnMessage {
	String getMessageText();
	String getMediaTag();
	TransformationBase getTransformation();
}

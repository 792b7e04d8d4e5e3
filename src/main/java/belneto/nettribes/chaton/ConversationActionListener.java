/*
 * Declares callbacks for a conversation change, for a media on/off state tied to a caption
 * message, and for a gather on/off state by id. It also inherits the message map contract.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.MessageMapProvider;
import belneto.nettribes.chaton.youtubemedia.YouTubeCaptionMessage;

public interface ConversationActionListener extends MessageMapProvider
{

  void onConversationChanged(Conversation conv);

  void onMediaStateChanged(YouTubeCaptionMessage msg, boolean state);

  void onGatherStateChanged(String gatherId, boolean state);
}

/*
 * Sends an invite for a YouTube caption message. In the background it builds the chat message,
 * takes its media id and then runs the normal send. After the result it also reports the built
 * message through onMessageSent. It uses the constructor without a path, since the media id is
 * known only in the background.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;

import belneto.nettribes.chaton.youtubemedia.YouTubeCaptionMessage;

class YoutubeSendTask extends SendInviteTask
{
  public YoutubeSendTask( BaseGatherHandler handler, YouTubeCaptionMessage youtubeMessage, boolean addSilently)
  {
    super( handler, addSilently);
    outer = handler;
    youtubeMedia = youtubeMessage;
  }

  final BaseGatherHandler outer;
  ChatMessage chatMessage;
  YouTubeCaptionMessage youtubeMedia;
  
  @Override
  protected Void sendInviteInBackground( Void... params) 
  {
    chatMessage = youtubeMedia.createChatMessage(outer.conversation);
    mediaId = chatMessage.getMediaInfo().getMediaId();
    // mediaId must be set above before this call, since the base send looks up and attaches that
    // id.
    super.sendInviteInBackground();
    return null;
  }
  
  @Override
  protected void onInviteResult( Void dummy)
  {
    super.onInviteResult( dummy);
    // Called after the base result handling, including when the send failed.
    outer.callbacks.onMessageSent( chatMessage);
  }
}

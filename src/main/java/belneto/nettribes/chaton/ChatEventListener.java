/*
 * Abstract base for chat list item listeners: getBinder returns the listener itself, and
 * subclasses decide for each message and view holder whether to filter, accept or display it, and
 * react when it is removed, updated or sent.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;

public abstract class ChatEventListener extends ItemProvider
{

  @Override
  public ChatEventListener getBinder()
  {
    return this;
  }

  public abstract boolean filterMessage( ChatMessage message, BaseAdapterViewHolder holder);

  public abstract boolean isGatherMessage( BaseAdapterViewHolder holder);

  public abstract boolean acceptMessage( ChatMessage proposedMessage, BaseAdapterViewHolder holder);

  public abstract void onMessageRemoved( BaseAdapterViewHolder holder);

  public abstract boolean shouldDisplay( ChatMessage displayMessage, BaseAdapterViewHolder holder);

  public abstract void onMessageUpdated( BaseAdapterViewHolder holder);

  public abstract void onMessageSent( BaseAdapterViewHolder holder);
}

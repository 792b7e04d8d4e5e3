/*
 * Callbacks that a gather handler uses to reach its UI: getting and hiding the gather view,
 * checking activity, showing messages, starting media, and reporting chat messages sent or
 * received.
 */
package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;

public interface GatherUiCallbacks
{
  View getGatherView();

  boolean isGatherActive();

  void hideGatherUi();

  void showGatherMessage(String heading, String message);

  void startGatherMedia(final ChatMediaInfo info, final String gatherId);
  
  void onMessageSent(final ChatMessage message);
  
  void onMessageReceived(final ChatMessage message);
} // end interface GatherUiCallbacks

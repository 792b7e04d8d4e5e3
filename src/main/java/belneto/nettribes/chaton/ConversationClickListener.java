/*
 * Callbacks for taps on a row's media, given by key and type, or on its more control.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.enums.ChatMediaType;

public interface ConversationClickListener {
    public void onMediaClicked(String key, ChatMediaType type, int position);
    public void onMoreClicked(int position);
}

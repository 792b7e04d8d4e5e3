/*
 * Marker type for group chat views; adds nothing to ConversationActionView.
 */
package belneto.nettribes.chaton.groupchaton;

import belneto.nettribes.chaton.ConversationActionView;

public interface GroupChatOnView extends ConversationActionView {

}

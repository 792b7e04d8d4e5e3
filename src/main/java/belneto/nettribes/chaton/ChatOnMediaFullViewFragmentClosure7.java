package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;

/**
 * Refreshable that redraws the pointer page info with the sender's display name.
 */
class ChatOnMediaFullViewFragmentClosure7 implements Refreshable {
    final ChatOnMediaFullViewFragment outerFragment;
    final View view;

    ChatOnMediaFullViewFragmentClosure7(ChatOnMediaFullViewFragment fragment, View view) {
        outerFragment = fragment;
        this.view = view;
    }

    @Override
    public void refresh() {
        // Views without a holder tag are skipped.
        if (view != null && view.getTag() != null) {
            PointerFragmentHolder holder = (PointerFragmentHolder) view.getTag();
            ChatMediaInfo mediaData = outerFragment.getCurrentMedia();
            String memberId = mediaData.getFromId();
            // The sender is looked up by fromId in the conversation member map. A sender missing
            // from the map fails on getDisplayName.
            ChatMemberInfo member = (ChatMemberInfo) outerFragment.callbacks.getConversation().getMemberMap().get(memberId);
            String displayName = member.getDisplayName();
            ChatOnMediaFullViewFragment.access$2900(outerFragment, holder, mediaData, displayName);
        }
    }
}

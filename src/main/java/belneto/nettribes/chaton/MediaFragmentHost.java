/*
 * Contract a host provides to media conversation screens: access to the conversation and media
 * info, preview state, call listener wiring and showing media details.
 */
package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;

import belneto.tribeway.IndexListProvider;

public interface MediaFragmentHost extends IndexListProvider {
    void setCallListener(View view);

    void resetMediaPreview();
    ChatMediaInfo getMediaInfo();
    boolean isPreviewVisible();
    void showMediaInfo(ChatMediaInfo mediaInfo,String id);
    Conversation getConversation();

}

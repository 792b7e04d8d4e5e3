/*
 * Callbacks MessageAdapter relies on for everything view-specific. They map a message to a view
 * type that must be a valid ChatMessageKind ordinal, and inflate, create, set up and bind holders.
 * They also bind each message at its position, handle refresh requests, and receive the member
 * info map and an item provider.
 */
package belneto.nettribes.chaton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;

import java.util.Map;

public interface MessageAdapterHelper {
    int getItemViewType(ChatMessage chatMessage);
    View createView(LayoutInflater inflater, ViewGroup viewGroup, ChatMessageKind kind);
    MessageViewHolder createViewHolder(View view, com.bignerdranch.android.multiselector.MultiSelector multiSelector);
    void onRequestRefresh();
    void setItemProvider(ItemProvider itemProvider);
    void bindViewHolder(MessageViewHolder holder, View view);
    void setupViewHolder(MessageViewHolder holder, View view, ChatMessageKind kind);
    void setMemberInfo(Map<String, ChatMemberInfo> map);
    boolean bindMessage(int position, MessageViewHolder holder, ChatMessage chatMessage, ChatMessageKind kind, boolean active);

}

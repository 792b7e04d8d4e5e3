/*
 * Wraps a delegate helper: messages of type GRP_CHAT_UPDATES get their own view type, layout and
 * binding, and every other call goes to the delegate with the inner holder unwrapped through
 * getSelf. setMemberInfo builds a map from user id to display name and colour, which
 * bindSenderName uses after the delegate has bound a received message. setItemProvider accepts
 * only a DecoratorWrapper and passes the provider it wraps on to the delegate. Until setMemberInfo
 * is called, received messages show the fallback name.
 */
package belneto.nettribes.chaton;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.chaton.model.MediaSenderNameInfo;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Decorates a {@link MessageAdapterHelper} for group chats: adds the sender name and a
 * per-member colour to received messages and renders group chat update messages.
 */

public class GroupMessageDecorator implements MessageAdapterHelper {

    //wrapped helper
    private MessageAdapterHelper delegate;
    /**
     * Set by setItemProvider; only the provider it wraps reaches the delegate.
     */
    private DecoratorWrapper callbacks;
    /**
     * User id to name and colour, cleared and rebuilt on every setMemberInfo call.
     */
    private HashMap<String, MemberColorInfo> memberNames;

    /**
     * Any user id missing from the last member map shows a fixed fallback name.
     */
    private String memberName(String userId) {
        MemberColorInfo mi = memberNames.get(userId);
        return mi != null ? mi.getDisplayName() : "Default Name";
    }

    /**
     * Maps a member's position in the participant map to a colour resource, cycling every ten:
     * index 12 gives 12 % 10 = 2, which is Green. A remainder of 6 has no case and keeps the
     * RosyBrown default.
     */
    private int colorForIndex(int idx) {
        int color = R.color.RosyBrown;
        switch (idx % 10) {
            case 0:
                color = R.color.BlueViolet;
                break;
            case 1:
                color = R.color.Red;
                break;
            case 2:
                color = R.color.Green;
                break;
            case 3:
                color = R.color.Orange;
                break;
            case 4:
                color = R.color.Magenta;
                break;
            case 5:
                color = R.color.Brown;
                break;
            case 7:
                color = R.color.Blue;
                break;
            case 8:
                color = R.color.DarkMagenta;
                break;
            case 9:
                color = R.color.Khaki;
                break;
        }
        return color;
    }

    /**
     * Update rows need only their text view, stored on the shared binder's titleView for
     * bindMessage to fill.
     */
    private void bindUpdateText(GroupMessageHolder holder, View v) {
        BaseAdapterViewHolder baseHolder = holder.getViewBinder();
        baseHolder.titleView = (TextView) v.findViewById(R.id.message_text);
    }

    /**
     * The five sender binders below do the same lookups; each requires the layout to contain the
     * sender name container, or setVisibility fails on null.
     */
    private void bindSenderBlock(GroupMessageHolder holder, View v) {
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) v.findViewById(R.id.sender_name_container);
        holder.senderNameContainer.setVisibility(View.VISIBLE);
    }

    private void bindMediaSender(GroupMessageHolder holder, View v) {
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) v.findViewById(R.id.sender_name_container);
        holder.senderNameContainer.setVisibility(View.VISIBLE);
    }

    private void bindPostMediaSender(GroupMessageHolder holder, View v) {
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) v.findViewById(R.id.sender_name_container);
        holder.senderNameContainer.setVisibility(View.VISIBLE);
    }

    private void bindYouTubeSender(GroupMessageHolder holder, View v) {
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) v.findViewById(R.id.sender_name_container);
        holder.senderNameContainer.setVisibility(View.VISIBLE);
    }

    private void bindOtherMediaSender(GroupMessageHolder holder, View v) {
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) v.findViewById(R.id.sender_name_container);
        holder.senderNameContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only received kinds get sender views, so for sent kinds and group updates senderName stays
     * unset on the holder.
     */
    private void bindSenderByType(GroupMessageHolder holder, View v, ChatMessageKind type) {
        if (ChatMessageKind.MESSAGE_RECEIVED == type) {
            bindSenderBlock(holder, v);
        } else if (ChatMessageKind.MEDIA_RECEIVED == type) {
            bindMediaSender(holder, v);
        } else if (ChatMessageKind.POST_MEDIA_RECEIVED == type) {
            bindPostMediaSender(holder, v);
        } else if (ChatMessageKind.YOUTUBE_RECEIVED == type) {
            bindYouTubeSender(holder, v);
        } else if (ChatMessageKind.OTHER_MEDIA_RECEIVED == type) {
            bindOtherMediaSender(holder, v);
        }
    }

    /**
     * Only received main messages are touched. Plain text sets the name, and for known members its
     * colour. Spanned media text gets its MediaSenderNameInfo spans recoloured, and other text
     * falls back to the plain text handling.
     */
    private void bindSenderName(GroupMessageHolder holder, ChatMessage message) {
        if (message.getMessgeType() == MessageType.MAIN_MESSAGE
                && message.getDirection() == MessageDirection.RECEIVE) {
            if (message.getContentType() == MessageContentType.PLAIN_TEXT) {
                // Unknown senders get the fallback name and keep the current text colour.
                holder.senderName.setText(memberName(message.getFromUserId()));
                if (memberNames.get(message.getFromUserId()) != null)
                    holder.senderName.setTextColor(app.getResources().getColor(
                            memberNames.get(message.getFromUserId()).getColor()));
            } else if (holder.senderName.getText() instanceof Spannable) {
                Spannable spannable = (Spannable) holder.senderName.getText();
                // The copy keeps the old spans, and each setSpan below adds a new
                // MediaSenderNameInfo over the same range.
                Spannable newSpannableString = new SpannableString(spannable);
                MediaSenderNameInfo[] spans = spannable.getSpans(0, spannable.length(),
                        MediaSenderNameInfo.class);
                for (int i = 0; i < spans.length; i++) {
                    MediaSenderNameInfo span = spans[i];
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    // As in the plain text branch, unknown senders keep their current span.
                    MemberColorInfo mi = memberNames.get(message.getFromUserId());
                    if (mi == null)
                        continue;
                    MediaSenderNameInfo newSpan = new MediaSenderNameInfo(message.getFromUserId(),
                            app.getResources().getColor(mi.getColor()));
                    newSpannableString.setSpan(newSpan, start,
                            end, 0);
                }
                // The copy replaces the text even when no span was changed.
                holder.senderName.setText(newSpannableString);
            } else {
                // Non-spanned text on a media row is handled the same way as plain text.
                holder.senderName.setText(memberName(message.getFromUserId()));
                if (memberNames.get(message.getFromUserId()) != null)
                    holder.senderName.setTextColor(app.getResources().getColor(
                            memberNames.get(message.getFromUserId()).getColor()));
            }
        }
    }

    private NApplication app;

    /**
     * Starts with an empty member map, so names fall back until setMemberInfo runs.
     */
    public GroupMessageDecorator(MessageAdapterHelper helper, NApplication app) {
        delegate = helper;
        this.app = app;
        memberNames = new HashMap<String, MemberColorInfo>();
    }

    @Override
    public MessageViewHolder createViewHolder(View v, MultiSelector listener) {
        // The delegate builds its own holder first; the group holder wraps it and links itself to
        // the delegate's binder.
        MessageViewHolder wrapped = delegate.createViewHolder(v, listener);
        GroupMessageHolder holder = new GroupMessageHolder(wrapped, v, listener);
        return holder;
    }

    @Override
    public View createView(LayoutInflater li, ViewGroup vg, ChatMessageKind type) {
        View v = null;
        if (ChatMessageKind.GROUP_CHAT_UPDATES == type) {
            v = li.inflate(R.layout.central_message_layout, vg, false);
        } else {
            v = delegate.createView(li, vg, type);
        }
        return v;
    }

    @Override
    public void setupViewHolder(MessageViewHolder holder, View v, ChatMessageKind type) {
        // The cast requires holders made by this class's createViewHolder; the delegate gets back
        // its own holder through getSelf.
        GroupMessageHolder updatesHolder = ((GroupMessageHolder) holder);
        if (ChatMessageKind.GROUP_CHAT_UPDATES == type) {
            bindUpdateText((GroupMessageHolder) holder, v);
        } else {
            delegate.setupViewHolder(updatesHolder.getSelf(), v, type);
        }
        // Runs for every kind, after the delegate has set up its views, so the sender lookups rely
        // on the inflated layout.
        bindSenderByType(updatesHolder, v, type);
    }

    @Override
    public void bindViewHolder(MessageViewHolder holder, View v) {
        delegate.bindViewHolder(holder.getSelf(), v);
    }

    @Override
    public boolean bindMessage(int position, MessageViewHolder holder, ChatMessage message,
            ChatMessageKind type, boolean selected) {
        GroupMessageHolder updatesHolder = ((GroupMessageHolder) holder);
        BaseAdapterViewHolder viewHolder = updatesHolder.getViewBinder();
        if (ChatMessageKind.GROUP_CHAT_UPDATES == type) {
            // Update rows show the message's spannable text and are never passed to the delegate.
            viewHolder.titleView.setText(message.getSpannableMessage());
        } else {
            delegate.bindMessage(position, updatesHolder.getSelf(), message, type, selected);
            // Applied after the delegate binds, so it works on the text the delegate has just set.
            bindSenderName(updatesHolder, message);
        }
        // Always returns false, whatever the delegate returned.
        return false;
    }

    @Override
    public int getItemViewType(ChatMessage message) {
        // Group update messages map to their own view type; all others keep the delegate's
        // numbering.
        int type = MessageType.GRP_CHAT_UPDATES == message.getMessgeType()
                ? ChatMessageKind.GROUP_CHAT_UPDATES.getValue()
                : delegate.getItemViewType(message);
        return type;
    }

    @Override
    public void setItemProvider(ItemProvider provider) {
        try {
            // A provider that is not a DecoratorWrapper fails this cast and is rethrown as a
            // ClassCastException with this message.
            callbacks = (DecoratorWrapper) provider;
        } catch (Exception e) {
            throw new ClassCastException("Must implement GroupDecoratorCallbacks");
        }
        ItemProvider wrapped = callbacks.getWrapped();
        // The delegate receives the inner provider, not the wrapper.
        delegate.setItemProvider(wrapped);

    }

    @Override
    public void onRequestRefresh() {
        delegate.onRequestRefresh();
    }

    @Override
    public void setMemberInfo(Map<String, ChatMemberInfo> participants) {
        // The delegate is updated first. Colours then follow the participant map's iteration
        // order, so a member's colour depends on that order.
        delegate.setMemberInfo(participants);
        memberNames.clear();
        // With three participants the indices are 0, 1 and 2, giving BlueViolet, Red and Green.
        int idx = 0;
        for (Map.Entry<String, ChatMemberInfo> e : participants.entrySet()) {
            MemberColorInfo mi = new MemberColorInfo(this);
            mi.setDisplayName(e.getValue().getDisplayName());
            mi.setColor(colorForIndex(idx));

            memberNames.put(e.getKey(), mi);
            ++idx;
        }
    }
}

/*
 * Decorates another MessageAdapterHelper so that main media messages get their own row with a
 * caption and a "Shared by" line, while every other message is handled by the delegate.
 * getItemViewType routes main media messages to MEDIA_SENT or MEDIA_RECEIVED; createViewHolder
 * wraps the delegate's holder in a CaptionViewHolder2, and setupViewHolder and bindMessage first
 * let the delegate work on the inner holder, then overlay media-specific views. Sender names come
 * from a map rebuilt by setMemberInfo, and caption clicks are forwarded to the binder of the
 * WrappedChatItem passed to setItemProvider.
 */
package belneto.nettribes.chaton;

import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.chaton.model.MediaSenderNameInfo;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaMessageDecorator implements MessageAdapterHelper {

    private MessageAdapterHelper delegate;
    private NApplication app;
    /**
     * Set by setItemProvider; until then the caption click listeners do nothing.
     */
    WrappedChatItem callbacks;
    /**
     * User id to display name, filled by setMemberInfo.
     */
    private HashMap<String, String> senderNames;

    public MediaMessageDecorator(MessageAdapterHelper delegate, NApplication app) {
        this.delegate = delegate;
        this.app = app;
        senderNames = new HashMap<>();
    }

    /**
     * Ids not in the map, including every id before setMemberInfo runs, get the literal "Default
     * Name".
     */
    private String getSenderName(String id) {
        if (senderNames.containsKey(id)) {
            return senderNames.get(id);
        } else {
            return "Default Name";
        }
    }

    /**
     * Called only for received media rows; self-tagged messages get the tagged caption background.
     */
    private void applyCaptionBackground(BaseAdapterViewHolder messageViewHolder, ChatMessage message) {
        if (message.isSelfTag()) {
            messageViewHolder.captionBackground.setBackground(app.getResources()
                    .getDrawable(R.drawable.shadow_background_caption_message_tagged));
        } else {
            messageViewHolder.captionBackground.setBackground(app.getResources()
                    .getDrawable(R.drawable.shadow_background_caption_message));
        }
    }

    /**
     * Finds the caption text, its container and the sender name views in the inflated row, colours
     * the text and sizes emoji from an sp resource. The row's message holder also serves as the
     * caption background, so it must be a ViewGroup, and applyCaptionBackground later restyles it.
     */
    private void bindSentMediaViews(CaptionViewHolder2 holder, View rootView) {

        holder.messageText = (TextView) rootView.findViewById(R.id.message_text);
        ((TextView)holder.messageText).setTextColor(app.getResources().getColor(R.color.lesser_white));
        holder.messageTextContainer = (ViewGroup) rootView.findViewById(R.id.message_text_container);
        holder.senderName = (TextView) rootView.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) rootView.findViewById(R.id.sender_name_container);
        // Converted with the scaled density; for example, a resource of 20 at a scaled density of
        // 2.0 gives 40 px.
        int emoticonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size),
                app.getResources().getDisplayMetrics());
        ((EmojiconTextView)holder.messageText).setEmojiconSize(emoticonSize);

        BaseAdapterViewHolder holder2 = holder.getViewBinder();
        holder2.messageHolder =  rootView.findViewById(R.id.message_holder);
        holder2.captionBackground = (ViewGroup) holder2.messageHolder;
    }

    /**
     * Same steps as the sent variant; both kinds use the same row layout.
     */
    private void bindReceivedMediaViews(CaptionViewHolder2 holder, View rootView) {

        holder.messageText = (TextView) rootView.findViewById(R.id.message_text);
        ((TextView)holder.messageText).setTextColor(app.getResources().getColor(R.color.lesser_white));
        holder.messageTextContainer = (ViewGroup) rootView.findViewById(R.id.message_text_container);
        holder.senderName = (TextView) rootView.findViewById(R.id.sender_name);
        holder.senderNameContainer = (ViewGroup) rootView.findViewById(R.id.sender_name_container);
        int emoticonSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size),
                app.getResources().getDisplayMetrics());
        ((EmojiconTextView)holder.messageText).setEmojiconSize(emoticonSize);

        BaseAdapterViewHolder holder2 = holder.getViewBinder();
        holder2.messageHolder =  rootView.findViewById(R.id.message_holder);
        holder2.captionBackground = (ViewGroup) holder2.messageHolder;
    }

    @Override
    public MessageViewHolder createViewHolder(View view, com.bignerdranch.android.multiselector.MultiSelector listener) {
        // The delegate's holder is built first because the wrapper's constructor links itself onto
        // it.
        MessageViewHolder wrapped = delegate.createViewHolder(view, listener);
        return new CaptionViewHolder2(wrapped, view, listener);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup group, ChatMessageKind chatMessageKind) {
        View view = null;
        // Both media kinds inflate the same layout; every other kind comes from the delegate.
        if(ChatMessageKind.MEDIA_SENT == chatMessageKind) {
            view = inflater.inflate(R.layout.new_row_caption_sender1,group,
                    false);
        } else if (ChatMessageKind.MEDIA_RECEIVED == chatMessageKind) {
            view = inflater.inflate(R.layout.new_row_caption_sender1,group,
                    false);
        } else {
            view = delegate.createView(inflater, group, chatMessageKind);
        }

        return view;
    }

    @Override
    public void setupViewHolder(MessageViewHolder holder, View view, ChatMessageKind chatMessageKind) {
        // The holder must come from createViewHolder, otherwise this cast throws a
        // ClassCastException.
        CaptionViewHolder2 holder2 = (CaptionViewHolder2) holder;
        if(ChatMessageKind.MEDIA_SENT == chatMessageKind) {
            bindSentMediaViews(holder2, view);
        } else if (ChatMessageKind.MEDIA_RECEIVED == chatMessageKind) {
            bindReceivedMediaViews(holder2, view);
        } else {
            // The delegate gets the wrapped holder, not the wrapper.
            delegate.setupViewHolder(holder2.getSelf(), view, chatMessageKind);
        }
        // Runs for every kind but changes only plain sent or received message rows, whose pointer
        // and action buttons must already have been set by the delegate's setup.
        styleSenderIcons(holder2, view, chatMessageKind);
    }

    @Override
    public void bindViewHolder(MessageViewHolder holder, View view) {
        MessageViewHolder self = holder.getSelf();
        delegate.bindViewHolder(self, view);
    }

    private void styleSenderIcons(CaptionViewHolder2 holder, View rootView, ChatMessageKind chatMessageKind) {
        if(ChatMessageKind.MESSAGE_RECEIVED == chatMessageKind || ChatMessageKind.MESSAGE_SENT == chatMessageKind) {
            BaseAdapterViewHolder holder2 = holder.getViewBinder();
            holder2.pointerButton.setImageDrawable(app.getResources().getDrawable(R.drawable.enable_pointer_button));
            holder2.pointerButton.setBackground(null);
            // 9 dp of padding on all four sides, converted to pixels.
            int paddingPx = Utils.dpToPx(9, holder2.pointerButton);
            holder2.pointerButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            holder2.actionButton.setImageDrawable(new ColorDrawable(app.getResources().getColor(R.color.fab_background_tint)));
        }
    }

    /**
     * Applies only to main plain-text messages. The pointer views end up visible only when the
     * message is a pointer and has a media tag; a pointer without a media tag is shown and then
     * hidden again by the second check.
     */
    private void updateTagVisibility(CaptionViewHolder2 holder, ChatMessage chatMessage) {
        BaseAdapterViewHolder holder2= holder.getViewBinder();
        if((chatMessage.getMessgeType() == MessageType.MAIN_MESSAGE) &&
                (MessageContentType.PLAIN_TEXT == chatMessage.getContentType())) {
            if (chatMessage.isPointer()) {
                holder2.pointerContainer.setVisibility(View.VISIBLE);
                holder2.pointerButton.setVisibility(View.VISIBLE);
                holder2.actionButton.setVisibility(View.VISIBLE);
                // Stores the message as the default tag and the binder under the holder id key.
                holder2.actionButton.setTag(chatMessage);
                holder2.actionButton.setTag(R.id.message_adapter_holder_id, holder2);
            } else {
                holder2.pointerContainer.setVisibility(View.GONE);
                holder2.pointerButton.setVisibility(View.GONE);
                holder2.actionButton.setVisibility(View.GONE);
            }

            if (chatMessage.getMediaTag() == null) {
                holder2.pointerContainer.setVisibility(View.GONE);
                holder2.pointerButton.setVisibility(View.GONE);
                holder2.actionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean bindMessage(int position, MessageViewHolder holder, ChatMessage chatMessage,
                               ChatMessageKind chatMessageKind, boolean lastMessage) {
        boolean result = false;
        CaptionViewHolder2 holder2 = (CaptionViewHolder2) holder;
        BaseAdapterViewHolder viewHolder = holder2.getViewBinder();
        // The delegate binds first, always with lastMessage false, and the code below overrides
        // parts of its result.
        delegate.bindMessage(position, holder.getSelf(), chatMessage, chatMessageKind, false);

        updateTagVisibility(holder2, chatMessage);

        // Messages whose content is not MEDIA keep the delegate's rendering, apart from the tag
        // visibility set above.
        if(MessageContentType.MEDIA == chatMessage.getContentType()) {
            String senderName = null;
            int senderColorId = 0;
            // Sent rows are labelled "You" in BlueViolet; received rows get the caption
            // background, the cached sender name and Brown.
            if(ChatMessageKind.MEDIA_SENT == chatMessageKind || ChatMessageKind.POST_MEDIA_SENT == chatMessageKind) {
                senderName = "You";
                senderColorId = R.color.BlueViolet;
            } else if(ChatMessageKind.MEDIA_RECEIVED == chatMessageKind || ChatMessageKind.POST_MEDIA_RECEIVED == chatMessageKind) {
                applyCaptionBackground(viewHolder, chatMessage);
                senderName = getSenderName(chatMessage.getFromUserId());
                senderColorId = R.color.Brown;
            } else {
                return result;
            }

            // With a caption, the text view gets the message and holder as tags plus the click
            // handlers below; without one, the caption is hidden and the sender line gets 15 dp
            // top and bottom padding instead.
            if ((null != chatMessage.getMediaInfo()) && (null != chatMessage.getMediaInfo().getSpannableCaption())) {
                holder2.messageText.setText(chatMessage.getMediaInfo().getSpannableCaption());
                holder2.messageTextContainer.setVisibility(View.VISIBLE);

                holder2.messageText.setTag(chatMessage);
                holder2.messageText.setTag(R.id.message_adapter_holder_id, holder2);
                holder2.messageText.setOnLongClickListener(longClickListener);
                holder2.messageText.setOnClickListener(clickListener);

                holder2.senderNameContainer.setPadding(0, 0, 0, 0);
            } else {
                holder2.messageTextContainer.setVisibility(View.GONE);
                int padding = Utils.dpToPx(15, holder2.senderNameContainer);
                holder2.senderNameContainer.setPadding(0,padding,0,padding);
            }

            String shareTime = null;
            if (null != chatMessage.getPresentationTimestamp()) {
                //Use time stamp to display time
                Date currentDate = new Date();
                Calendar currentCal = Calendar.getInstance();
                Calendar dateCal = Calendar.getInstance();

                currentCal.setTime(currentDate);
                dateCal.setTime(chatMessage.getPresentationTimestamp());
                // Both calendars use the default time zone. The same day shows only the time, the
                // same year adds day and month, and otherwise the year is added too; month names
                // and AM/PM follow the default locale.
                boolean isSameDay = currentCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) && currentCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR);
                boolean isSameYear = currentCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR);
                SimpleDateFormat mFormat;
                if (isSameDay) { //Format time only
                    mFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                } else if (isSameYear) { //show time and date
                    mFormat = new SimpleDateFormat("hh:mm a, dd MMM", Locale.getDefault());
                } else { //show time, date and year
                    mFormat = new SimpleDateFormat("hh:mm a, dd MMM, yyyy", Locale.getDefault());
                }

                shareTime = mFormat.format(chatMessage.getPresentationTimestamp());

            }
            // Only the four media kinds reach this point; any other kind keeps the delegate's
            // rendering and returns above.
            String senderUsername = "Shared by " + senderName;
            // Without a timestamp the line ends after the sender name.
            if(shareTime != null) {
                senderUsername += " at " + shareTime;
            }

            Spannable WordtoSpan = new SpannableString(senderUsername);
            // The span starts at 10, the length of "Shared by ", and covers just the name; for
            // "You" it runs from 10 to 13.
            WordtoSpan.setSpan(new MediaSenderNameInfo(chatMessage.getFromUserId(),
                            app.getResources().getColor(senderColorId)),
                    10, 10 + senderName.length(), 0);

            holder2.senderName.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
        }

        // Returns false on every path.
        return result;
    }

    @Override
    public int getItemViewType(ChatMessage chatMessage) {
        // Main messages with MEDIA content map to MEDIA_SENT when the direction is SEND and to
        // MEDIA_RECEIVED for any other direction; all other messages get the delegate's type.
        return (MessageType.MAIN_MESSAGE == chatMessage.getMessgeType() ?
                        ((MessageContentType.MEDIA.equals(chatMessage.getContentType()) ?
                                ( MessageDirection.SEND == chatMessage.getDirection() ?
                                        ChatMessageKind.MEDIA_SENT.getValue():
                                        ChatMessageKind.MEDIA_RECEIVED.getValue()) :
                                delegate.getItemViewType(chatMessage))):
                        delegate.getItemViewType(chatMessage));
    }

    @Override
    public void setItemProvider(ItemProvider source) {
        // The source must be a WrappedChatItem; a failed cast is rethrown as a ClassCastException
        // with its own message. The delegate receives the wrapped inner provider, not the source.
        try {
            callbacks = (WrappedChatItem) source;
        } catch (Exception e){
            throw new ClassCastException("Must implement MCDecoratorCallbacks");
        }

        ItemProvider provider = callbacks.getWrapped();
        delegate.setItemProvider(provider);
    }

    @Override
    public void onRequestRefresh() {
        delegate.onRequestRefresh();
    }

    @Override
    public void setMemberInfo(Map<String, ChatMemberInfo> memberInfoMap) {
        // The delegate is updated first; the name cache is then cleared and rebuilt, so members
        // missing from the new map fall back to the default name.
        delegate.setMemberInfo(memberInfoMap);
        senderNames.clear();
        int i=0;
        for(Map.Entry<String, ChatMemberInfo> map : memberInfoMap.entrySet()) {
            String emailID =  map.getValue().getDisplayName();
            senderNames.put(map.getKey(),emailID);
            i++;
        }
    }

    /**
     * Returns true, consuming the long click, only when callbacks is set; the holder is read from
     * the keyed view tag and reduced to its binder before being passed to onMessageRemoved.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            if(callbacks != null) {
                BaseAdapterViewHolder holder = (BaseAdapterViewHolder) ((MessageViewHolder) v.getTag(R.id.message_adapter_holder_id)).getViewBinder();
                callbacks.getBinder().onMessageRemoved(holder);
                result = true;
            }
            return result;
        }
    };

    /**
     * The default tag holds the ChatMessage set in bindMessage; the holder comes from the keyed
     * tag, as in the long-click listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ChatMessage chatPointerMessage = (ChatMessage) v.getTag();
            if(callbacks != null) {
                BaseAdapterViewHolder holder = (BaseAdapterViewHolder) ((MessageViewHolder) v.getTag(R.id.message_adapter_holder_id)).getViewBinder();
                callbacks.getBinder().acceptMessage(chatPointerMessage, holder);
            }

        }
    };
}

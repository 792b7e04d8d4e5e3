/*
 * Decorates another MessageAdapterHelper so that chat rows with media, posts, the YOUTUBE kinds,
 * other media and collated conversation messages get their own layouts and binding, while every
 * other kind goes through to the delegate. The adapter calls it in order: getItemViewType picks a
 * kind, createView inflates that kind's layout, createViewHolder wraps the delegate's holder in a
 * MediaViewHolder2, setupViewHolder looks up that layout's views, and bindMessage fills them.
 * Media rows are routed through mediaFactory, whose per-type support decides both the row kind and
 * how the media is bound. setItemProvider must run before taps can reach callbacks, which the
 * three listener classes read.
 */
package belneto.nettribes.chaton;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ChatMediaUriState;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.media.MediaChatSupport;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;

public final class MediaRowDecorator implements MessageAdapterHelper {
    /**
     * Receives every kind this class does not handle, always with the inner holder from getSelf()
     * rather than the wrapper.
     */
    private MessageAdapterHelper delegate;
    private NApplication app;
    private ImageLoader imageLoader;
    /**
     * getItemViewType and bindMessage both ask this for the same per-type support, so one support
     * picks the layout and also binds into it.
     */
    private MediaManager mediaFactory;
    /**
     * Package-visible so the listener classes can reach it; null until setItemProvider runs, and
     * each listener checks for that.
     */
    MediaDecoratorCallbacks callbacks;
    /**
     * Member ID to display name, cleared and refilled on every setMemberInfo call.
     */
    private HashMap<String, String> memberNames;
    /**
     * Media IDs whose retry icon was tapped, set to true by RetryClickListener.
     */
    Map<String, Boolean> tappedMediaIds = new HashMap<>();

    /**
     * Media supports are initialised here and released in onRequestRefresh(), so one decorator owns them
     * for the adapter's lifetime.
     */
    public MediaRowDecorator(MessageAdapterHelper delegate, NApplication app, ImageLoader imageLoader) {
        this.delegate = delegate;
        this.app = app;
        this.imageLoader = imageLoader;
        this.mediaFactory = app.getChatService().getMediaFactory();
        this.mediaFactory.initAll();
        this.memberNames = new HashMap<>();
    }

    /**
     * Only this setup assigns progressBar and retryIconLayout, which bindMessage uses for sent
     * media whose support is previewable, so such a support must map sent messages to MEDIA_SENT.
     * The retry listener is attached once here rather than on every bind. Every init method sizes
     * emoji by converting the emoticon_size integer from sp to pixels and truncating to int; for
     * example, 20 sp at a scale of 1.5 gives 30 px. The cast requires message_text to be an
     * EmojiconTextView in the layout.
     */
    private void initMediaSentViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.retryIconLayout = (ViewGroup) convertView.findViewById(R.id.retry_icon_layout);
        mediaHolder.retryIconLayout.setOnClickListener(retryClickListener);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        // The shared fields go on the delegate's binder, not on this wrapper, so the delegate's
        // bind code and updateDeliveryIcon see the same views.
        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        // In these layouts captionBackground and messageHolder are the same view, so the
        // adjust_devider_height view must be a ViewGroup or this cast fails.
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        // avatarView shows the delivery ticks that updateDeliveryIcon sets on sent media.
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
    }

    /**
     * Received rows have no progress or retry views but do get footerContainer, which
     * updateMediaBackground hides on each bind. The delivery view is hidden because
     * updateDeliveryIcon only runs for sent messages.
     */
    private void initMediaReceivedViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();

        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.footerContainer = (ViewGroup) (convertView.findViewById(R.id.tag_indicator_contaier));
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
        holder.avatarView.setVisibility(View.GONE);
    }

    /**
     * Same lookups as the media-sent setup but without progress and retry views.
     */
    private void initOtherMediaSentViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
    }

    /**
     * Mirrors initMediaReceivedViews, including footerContainer, which updateMediaBackground needs
     * for received media.
     */
    private void initOtherMediaReceivedViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.footerContainer = (ViewGroup) (convertView.findViewById(R.id.tag_indicator_contaier));
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
        holder.avatarView.setVisibility(View.GONE);
    }

    /**
     * Post rows also look up title, owner-name and image-count views. This class does not write
     * them after lookup; they reach the media support through the holder passed to bindMedia.
     */
    private void initPostMediaSentViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        mediaHolder.postTitle = (TextView) convertView.findViewById(R.id.post_title);
        mediaHolder.postOwnerName = (TextView) convertView.findViewById(R.id.post_owner_name);
        mediaHolder.numberOfImages = (TextView) convertView.findViewById(R.id.number_of_images);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
    }

    /**
     * Received counterpart of the post setup; it assigns footerContainer and hides the delivery
     * view as the other received setups do.
     */
    private void initPostMediaReceivedViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        mediaHolder.postTitle = (TextView) convertView.findViewById(R.id.post_title);
        mediaHolder.postOwnerName = (TextView) convertView.findViewById(R.id.post_owner_name);
        mediaHolder.numberOfImages = (TextView) convertView.findViewById(R.id.number_of_images);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();

        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.footerContainer = (ViewGroup) (convertView.findViewById(R.id.tag_indicator_contaier));
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
        holder.avatarView.setVisibility(View.GONE);
    }

    /**
     * Collated rows use titleView instead of messageText, and captionBackground here is the
     * separate message_holder view rather than messageHolder, so tags and activation land on
     * different views. The title colour is set once here because bindMessage only changes the
     * title's text and typeface.
     */
    protected void initCollatedViews(MediaViewHolder2 mediaHolder, View collatedLayout) {
        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.titleView = (TextView) collatedLayout.findViewById(R.id.message_text);
        holder.titleView.setTextColor(app.getResources().getColor(R.color.tribe_detail_name));
        holder.actionButton = (ImageView) collatedLayout.findViewById(R.id.thumbnail);
        holder.pointerContainer = (ViewGroup) (collatedLayout.findViewById(R.id.thumbnail_layout_container));
        holder.messageHolder = collatedLayout.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) collatedLayout.findViewById(R.id.message_holder);
        holder.pointerButton = (ImageView) collatedLayout.findViewById(R.id.pointed_picture_tag);
        ((EmojiconTextView) holder.titleView).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));
    }

    /**
     * Sent setup for YOUTUBE_SENT; it has no progress or retry views.
     */
    private void initYoutubeSentViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
    }

    /**
     * Received setup for YOUTUBE_RECEIVED; it assigns footerContainer and hides the delivery view.
     */
    private void initYoutubeReceivedViews(MediaViewHolder2 mediaHolder, View convertView) {
        mediaHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
        mediaHolder.messageTextContainer = (ViewGroup) convertView.findViewById(R.id.message_text_container);
        mediaHolder.mediaKind = (TextView) convertView.findViewById(R.id.media_kind);
        ((EmojiconTextView) mediaHolder.messageText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(R.integer.emoticon_size), app.getResources().getDisplayMetrics()));

        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();
        holder.actionButton = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.date_time);
        holder.messageHolder = convertView.findViewById(R.id.adjust_devider_height);
        holder.captionBackground = (ViewGroup) holder.messageHolder;
        holder.footerContainer = (ViewGroup) (convertView.findViewById(R.id.tag_indicator_contaier));
        holder.avatarView = (ImageView) convertView.findViewById(R.id.delivery_report);
        holder.avatarView.setVisibility(View.GONE);
    }

    @Override
    public void setItemProvider(ItemProvider ip) {
        // The provider must be a MediaDecoratorCallbacks; any cast failure is rethrown as a
        // ClassCastException with a message. A null provider passes the cast and then fails at
        // getWrapped.
        try {
            this.callbacks = (MediaDecoratorCallbacks) ip;
        } catch (Exception e) {
            throw new ClassCastException("Must implement MediaDecoratorCallbacks");
        }
        ItemProvider decorated = this.callbacks.getWrapped();
        // The delegate gets the wrapped provider, not the decorator's callbacks.
        this.delegate.setItemProvider(decorated);
    }

    @Override
    public MessageViewHolder createViewHolder(View convertView, com.bignerdranch.android.multiselector.MultiSelector itemView) {
        // The delegate builds its holder on the same convertView first. The wrapper's constructor
        // then links itself to that holder's binder, so every row, media or not, is a
        // MediaViewHolder2, and the casts in the other methods hold.
        MessageViewHolder delegateHolder = delegate.createViewHolder(convertView, itemView);
        return new MediaViewHolder2(delegateHolder, convertView, itemView);
    }

    @Override
    public View createView(LayoutInflater inflator, ViewGroup parent, ChatMessageKind kind) {
        // Picks a layout by row kind; kinds not listed here are inflated by the delegate. Each
        // kind must match a branch in setupViewHolder.
        return (ChatMessageKind.MEDIA_SENT == kind ? inflator.inflate(R.layout.new_image_row_sender1, parent, false) :
                (ChatMessageKind.MEDIA_RECEIVED == kind ? inflator.inflate(R.layout.new_image_row_receiver1, parent, false) :
                        (ChatMessageKind.POST_MEDIA_SENT == kind ? inflator.inflate(R.layout.new_post_row_sender1, parent, false) :
                                (ChatMessageKind.POST_MEDIA_RECEIVED == kind ? inflator.inflate(R.layout.new_post_row_receiver1, parent, false) :
                                        (ChatMessageKind.COLLATED_CONV_MESSAGE == kind ? inflator.inflate(R.layout.new_row_collated_msg, parent, false) :
                                                (ChatMessageKind.YOUTUBE_SENT == kind ? inflator.inflate(R.layout.new_youtube_row_sender, parent, false) :
                                                        (ChatMessageKind.YOUTUBE_RECEIVED == kind ? inflator.inflate(R.layout.new_youtube_row_receiver, parent, false)
                                                                : (ChatMessageKind.OTHER_MEDIA_SENT == kind ? inflator.inflate(R.layout.new_other_row_sender1, parent, false) :
                                                                (ChatMessageKind.OTHER_MEDIA_RECEIVED == kind ? inflator.inflate(R.layout.new_other_row_receiver1, parent, false)
                                                                        : delegate.createView(inflator, parent, kind))))))))));
    }

    @Override
    public void setupViewHolder(MessageViewHolder viewHolder, View convertView, ChatMessageKind kind) {
        // Must receive the same kind createView inflated for, since each init method looks up ids
        // from that kind's layout. Unhandled kinds go to the delegate with the holder it created,
        // taken from getSelf().
        MediaViewHolder2 holder = (MediaViewHolder2) viewHolder;
        if (ChatMessageKind.MEDIA_SENT == kind) {
            initMediaSentViews(holder, convertView);
        } else if (ChatMessageKind.MEDIA_RECEIVED == kind) {
            initMediaReceivedViews(holder, convertView);
        } else if (ChatMessageKind.POST_MEDIA_SENT == kind) {
            initPostMediaSentViews(holder, convertView);
        } else if (ChatMessageKind.POST_MEDIA_RECEIVED == kind) {
            initPostMediaReceivedViews(holder, convertView);
        } else if (ChatMessageKind.COLLATED_CONV_MESSAGE == kind) {
            initCollatedViews(holder, convertView);
        } else if (ChatMessageKind.YOUTUBE_SENT == kind) {
            initYoutubeSentViews(holder, convertView);
        } else if (ChatMessageKind.YOUTUBE_RECEIVED == kind) {
            initYoutubeReceivedViews(holder, convertView);
        } else if (ChatMessageKind.OTHER_MEDIA_SENT == kind) {
            initOtherMediaSentViews(holder, convertView);
        } else if (ChatMessageKind.OTHER_MEDIA_RECEIVED == kind) {
            initOtherMediaReceivedViews(holder, convertView);
        } else {
            delegate.setupViewHolder(holder.getSelf(), convertView, kind);
        }
    }

    @Override
    public void bindViewHolder(MessageViewHolder viewHolder, View convertView) {
        MediaViewHolder2 holder = (MediaViewHolder2) viewHolder;
        // Only forwards; per-message binding happens in bindMessage.
        delegate.bindViewHolder(holder.getSelf(), convertView);
    }

    private void updateDeliveryIcon(BaseAdapterViewHolder holder, ChatMessage chatMessage) {
        // Compares status weights with DELIVERED_TO_SRVR: a lower weight shows a clock, an equal
        // one a single tick, a higher one a double tick. For example, if DELIVERED_TO_SRVR weighs
        // 2, a weight of 1 shows the clock and 3 the double tick.
        if (MessageStatus.DELIVERED_TO_SRVR.getWeight() > chatMessage.getSentStatus().getWeight()) {
            holder.avatarView.setImageDrawable(app.getResources().getDrawable(R.drawable.clock_white));
        } else if (MessageStatus.DELIVERED_TO_SRVR.getWeight() == chatMessage.getSentStatus().getWeight()) {
            holder.avatarView.setImageDrawable(app.getResources().getDrawable(R.drawable.single_tick_white));
        } else {
            holder.avatarView.setImageDrawable(app.getResources().getDrawable(R.drawable.double_tick_white));
        }
    }

    private void updateMediaBackground(MediaViewHolder2 mediaHolder, ChatMessage chatMessage) {
        BaseAdapterViewHolder holder = mediaHolder.getViewBinder();

        // Received media that is tagged for the user and not yet attended gets the tagged shadow;
        // all other media gets the normal received shadow. footerContainer is assigned only in the
        // received setups, so this must run only for received rows.
        if (chatMessage.isSelfTag() && !chatMessage.isAttendedTag()) {
            holder.captionBackground.setBackground(app.getResources().getDrawable(R.drawable.shadow_background_media_tagged));
        } else {
            holder.captionBackground.setBackground(app.getResources().getDrawable(R.drawable.shadow_background_message_receive));
        }
        holder.footerContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean bindMessage(int position, MessageViewHolder viewHolder, ChatMessage chatMessage, ChatMessageKind kind, boolean isLast) {
        // Collated rows are bound entirely here. Every other row is first bound by the delegate;
        // media rows then get delivery or background state, the support's bindMedia, the caption,
        // and upload state. The method always returns false.
        MediaViewHolder2 holder = ((MediaViewHolder2) viewHolder);
        BaseAdapterViewHolder holder1 = holder.getViewBinder();
        if (ChatMessageKind.COLLATED_CONV_MESSAGE == kind) {
            holder1.titleView.setText(chatMessage.getSpannableMessage());

            if (chatMessage.isPointer()) {
                holder1.pointerButton.setVisibility(View.VISIBLE);
            } else {
                holder1.pointerButton.setVisibility(View.GONE);
            }

            // Runs after the pointer check and overrides it, so a pointer message without a media
            // tag still hides the button.
            if (chatMessage.getMediaTag() == null) {
                holder1.pointerButton.setVisibility(View.GONE);
            }

            // Only the last row, and only with an image loader, shows the thumbnail. The thumbnail
            // is tagged with the message and holder, the same pair ClickListener and
            // LongClickListener read from a view.
            if (imageLoader != null) {
                if (isLast) {
                    imageLoader.display(chatMessage.getMediaTag(), holder1.actionButton, app.getResources().getDrawable(R.color.home_wall_list_background_color_new));
                    holder1.pointerContainer.setVisibility(View.VISIBLE);
                    holder1.actionButton.setTag(chatMessage);
                    holder1.actionButton.setTag(R.id.message_adapter_holder_id, holder);
                } else {
                    holder1.pointerContainer.setVisibility(View.GONE);
                }
            } else {
                holder1.pointerContainer.setVisibility(View.GONE);
            }

            // Tags are set on every bind, so a recycled view carries the current message and
            // holder.
            holder1.captionBackground.setTag(chatMessage);
            holder1.captionBackground.setTag(R.id.message_adapter_holder_id, holder);

            // Unread rows are marked by the activated state and a bold title; read rows reset
            // both.
            if (chatMessage.getReadStatus() == MessageReadStatus.UNREAD) {
                holder1.messageHolder.setActivated(true);
                holder1.titleView.setTypeface(app.getBoldFont());
            } else {
                holder1.messageHolder.setActivated(false);
                holder1.titleView.setTypeface(app.getRegularFont());
            }

        } else {
            // The delegate gets the inner holder, while the media fields below are written on the
            // wrapper and its binder.
            delegate.bindMessage(position, holder.getSelf(), chatMessage, kind, isLast);

            // Only media content gets the extra binding; for any other content the delegate's
            // binding stands alone.
            if (MessageContentType.MEDIA == chatMessage.getContentType()) {
                if (MessageDirection.SEND == chatMessage.getDirection()) {
                    updateDeliveryIcon(holder1, chatMessage);
                } else {
                    updateMediaBackground(holder, chatMessage);

                }

                ChatMediaInfo chatMediaInfo = chatMessage.getMediaInfo();
                // Uses the same media-type lookup as getItemViewType, so the support that chose
                // this row's layout also binds into it.
                MediaChatSupport support = mediaFactory.getSupport(chatMediaInfo.getMediaType());
                support.getSender().bindMedia(holder, chatMediaInfo);

                holder.mediaKind.setText(support.getTypeName());
                holder1.actionButton.setVisibility(View.VISIBLE);
                holder1.actionButton.setTag(chatMessage);
                holder1.actionButton.setTag(R.id.message_adapter_holder_id, holder);

                // With no caption the text container is hidden. Otherwise the caption gets the
                // message and holder tags and the shared click and long-click listeners.
                if (chatMessage.getMediaInfo() == null || chatMessage.getMediaInfo().getSpannableCaption() == null) {
                    holder.messageTextContainer.setVisibility(View.GONE);
                } else {
                    holder.messageText.setText(chatMessage.getMediaInfo().getSpannableCaption());
                    holder.messageTextContainer.setVisibility(View.VISIBLE);
                    holder.messageText.setTag(chatMessage);
                    holder.messageText.setTag(R.id.message_adapter_holder_id, holder);
                    holder.messageText.setOnLongClickListener(longClickListener);
                    holder.messageText.setOnClickListener(clickListener);
                }


                // Upload state applies only to sent media whose support is previewable, and only
                // the last row can show the progress bar or retry icon.
                if (MessageDirection.SEND == chatMessage.getDirection() && support.isPreviewable()) {
                    if (isLast) {
                        // A weight at or above ENTERED hides both views. Below that, NOT_AVAILABLE
                        // shows the retry icon, tagged so RetryClickListener can read the message;
                        // PROCESSING shows the progress bar; any other URI state shows neither.
                        if (chatMessage.getSentStatus().getWeight() >= MessageStatus.ENTERED.getWeight()) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.retryIconLayout.setVisibility(View.GONE);
                        } else if (chatMessage.getMediaInfo().getUriState() == ChatMediaUriState.NOT_AVAILABLE) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.retryIconLayout.setVisibility(View.VISIBLE);
                            holder.retryIconLayout.setTag(chatMessage);
                        } else if (chatMessage.getMediaInfo().getUriState() == ChatMediaUriState.PROCESSING) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.retryIconLayout.setVisibility(View.GONE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.retryIconLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Earlier rows hide both views, so a recycled view cannot keep a spinner
                        // or retry icon.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.retryIconLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(ChatMessage chatMessage) {
        int viewType;
        // For main media messages the support maps the direction to a ChatMessageKind whose value
        // becomes the view type. That kind must be one createView inflates or the delegate can.
        // For example, a support whose mapDirection(SEND) returns MEDIA_SENT gives MEDIA_SENT's
        // value, and createView then inflates the image sender layout.
        if (MessageType.MAIN_MESSAGE == chatMessage.getMessgeType()) {
            if (MessageContentType.MEDIA.equals(chatMessage.getContentType())) {
                ChatMediaInfo chatMediaInfo = chatMessage.getMediaInfo();
                viewType = mediaFactory.getSupport(chatMediaInfo.getMediaType()).mapDirection(chatMessage.getDirection()).getValue();
            } else {
                viewType = delegate.getItemViewType(chatMessage);
            }
        } else if (MessageType.COLLATED_CONV_MESSAGE == chatMessage.getMessgeType()) {
            // Collated messages always map to COLLATED_CONV_MESSAGE; any other message type is
            // left to the delegate.
            viewType = ChatMessageKind.COLLATED_CONV_MESSAGE.getValue();
        } else {
            viewType = delegate.getItemViewType(chatMessage);
        }
        return viewType;
    }

    @Override
    public void onRequestRefresh() {
        // Supports are released before the delegate refreshes its own state.
        mediaFactory.releaseAll();
        delegate.onRequestRefresh();
    }

    /**
     * Field initialisers run before the constructor body wherever they appear, so these shared
     * listeners exist before any init method attaches them. Each listener reads its row from the
     * tapped view's tags instead of holding one.
     */
    private View.OnLongClickListener longClickListener = new LongClickListener(this);

    private View.OnClickListener clickListener = new ClickListener(this);

    private View.OnClickListener retryClickListener = new RetryClickListener(this);

    @Override
    public void setMemberInfo(Map<String, ChatMemberInfo> result) {
        // The delegate gets the full map first. The name cache is then cleared and refilled, so
        // members missing from the new map drop out.
        delegate.setMemberInfo(result);
        memberNames.clear();
        int i = 0;
        for (Map.Entry<String, ChatMemberInfo> item : result.entrySet()) {
            memberNames.put(item.getKey(), item.getValue().getDisplayName());
            i++;
        }
    }
}

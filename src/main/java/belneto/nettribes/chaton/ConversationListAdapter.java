package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TypedEvent;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.chaton.groupchaton.ChatOnDetails;
import belneto.nettribes.chaton.model.ViewHolder;
import belneto.nettribes.imagecache.ImageLoadListener;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Adapter for the conversation list; each row shows a cover, title, last message, unread count and
 * a media strip of up to five thumbnails.
 */
public class ConversationListAdapter extends ArrayAdapter<Conversation> {

    private List<Conversation> conversations;
    private LayoutInflater inflater;
    ChatMediaLoader mediaGridHelper;
    GatherInfoLoader gatherInfoHelper;
    ConversationClickListener listener;
    private DisplayMetrics metrics;
    private Activity activity;
    NApplication app;
    private static final ChatLogger logger = ChatLogger.create(ConversationListAdapter.class.getSimpleName(),
            Level.INFO);
    private MediaManager mediaFactory;


    public ConversationListAdapter(Activity context, int layoutResourceId,
                                   List<Conversation> objects,
                                   ConversationClickListener listener) {
        // The application context is given to the base adapter, while the activity is kept for
        // starting screens and reading window metrics.
        super(context.getApplicationContext(), layoutResourceId, objects);
        this.app = (NApplication) context.getApplicationContext();
        // The adapter works on the caller's list directly, so clearing or adding here changes that
        // list too.
        this.conversations = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mediaGridHelper = new ChatMediaLoader(app);
        gatherInfoHelper = new GatherInfoLoader(app);
        this.mediaFactory = app.getChatService().getMediaFactory();
        this.activity = context;
        this.listener = listener;
        metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    }

    /**
     * Releases the media and link-info loaders; call it when the list goes away.
     */
    public void clearHelpers() {
        if (null != mediaGridHelper) {
            mediaGridHelper.release();
        }
        if (null != gatherInfoHelper) {
            gatherInfoHelper.shutdown();
        }
    }

    public void onDataChanged(String convId, String msgId) {
        notifyDataSetChanged();
    }

    /**
     * Replaces the row with the same conversation id; an id not in the list is ignored.
     */
    public void updateConversation(Conversation conversation) {
        if (conversation != null) {
            int size = conversations.size();
            for (int i = 0; i < conversations.size(); i++) {
                if (conversation.getConvId().equals(conversations.get(i).getConvId())) {
                    // size doubles as the found index; when it stays equal to the list size, no
                    // match was found.
                    size = i;
                    break;
                }
            }
            if (size < conversations.size()) {
                // The latest message is formatted before the conversation is stored, so getView
                // can rely on the spannable text being set.
                formatLatestMessage(conversation);
                conversations.set(size, conversation);
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null list is ignored; otherwise the rows are cleared and replaced with formatted copies of
     * the given items.
     */
    public void setConversations(List<Conversation> conversations) {
        if (conversations != null) {
            clearConversations();
            formatMessages(conversations);
            this.conversations.addAll(conversations);
            this.notifyDataSetChanged();
        }
    }

    public void clearConversations() {
        this.conversations.clear();
        this.notifyDataSetChanged();
    }

    private void formatMessages(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            formatLatestMessage(conversation);
        }
    }

    /**
     * Builds the spannable text for the latest message, and for a media message also for its
     * caption, using the member map.
     */
    private void formatLatestMessage(Conversation conversation) {
        if (conversation.getLatestMsg() != null) {
            SpannableString ss = ChatMessageUtils.
                    getDisplayableMessage(conversation.getLatestMsg().getMessage(),
                            conversation.getMemberMap());
            conversation.getLatestMsg().setSpannableMessage(ss);

            if (MessageContentType.MEDIA == conversation.getLatestMsg().getContentType()) {
                if (null != conversation.getLatestMsg().getMediaInfo()
                        && null != conversation.getLatestMsg().getMediaInfo().getCaption()) {
                    SpannableString captionSS = ChatMessageUtils.
                            getDisplayableMessage(conversation.getLatestMsg().getMediaInfo().getCaption(),
                                    conversation.getMemberMap());
                    conversation.getLatestMsg().getMediaInfo().setSpannableCaption(captionSS);
                }
            }
        }
    }

    /**
     * Gives the text up to the first space, for example "Asha Rao" becomes "Asha"; for null it
     * gives "Default Name".
     */
    private String firstWord(String words) {
        return ((words == null) ? "Default Name" :
                Arrays.asList(words.split(" ")).get(0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder = null;
        Conversation conversation = conversations.get(position);

        // Views and click listeners are bound only when a row is first inflated; recycled rows
        // reuse the holder kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.message_home_listitem1,
                    parent, false);
            holder = new ConversationViewHolder(this);
            holder.conversationCoverImage = (ImageView) convertView
                    .findViewById(R.id.conversation_cover_image);

            holder.convTitle = (TextView) convertView
                    .findViewById(R.id.conversation_title);

            holder.unattendedMessageIndicator = (ImageView) convertView
                    .findViewById(R.id.unattended_tag_indicator);
            holder.unReadMsgsCount = (TextView) convertView
                    .findViewById(R.id.unread_message_count);
            holder.latestMessageStatus = (ImageView) convertView
                    .findViewById(R.id.latest_text_message_status);
            holder.latestMessage = (TextView) convertView
                    .findViewById(R.id.latest_text_message);
            holder.mLastMessageTimeStamp = (TextView) convertView
                    .findViewById(R.id.last_msg_timestamp);

            holder.gatherInfoView = (TextView) convertView
                    .findViewById(R.id.gather_info_view);
            holder.gatherInfoView.setOnClickListener(youtubeClickListener);

            holder.conversationImageRoot = (LinearLayout) convertView
                    .findViewById(R.id.conversation_images);

            holder.firstImage = (ImageView) convertView
                    .findViewById(R.id.conversation_image_1);
            holder.firstImage.setOnClickListener(imageClickListener);
            holder.secondImage = (ImageView) convertView
                    .findViewById(R.id.conversation_image_2);
            holder.secondImage.setOnClickListener(imageClickListener);
            holder.thirdImage = (ImageView) convertView
                    .findViewById(R.id.conversation_image_3);
            holder.thirdImage.setOnClickListener(imageClickListener);
            holder.fourthImage = (ImageView) convertView
                    .findViewById(R.id.conversation_image_4);
            holder.fourthImage.setOnClickListener(imageClickListener);
            holder.fifthImage = (ImageView) convertView
                    .findViewById(R.id.conversation_image_5);
            holder.fifthImage.setOnClickListener(imageClickListener);

            holder.firstImageCount = (TextView) convertView
                    .findViewById(R.id.conversation_image_msg_count_1);
            holder.secondImageCount = (TextView) convertView
                    .findViewById(R.id.conversation_image_msg_count_2);
            holder.thirdImageCount = (TextView) convertView
                    .findViewById(R.id.conversation_image_msg_count_3);
            holder.fourthImageCount = (TextView) convertView
                    .findViewById(R.id.conversation_image_msg_count_4);
            holder.fifthImageCount = (TextView) convertView
                    .findViewById(R.id.conversation_image_msg_count_5);

            holder.firstImageUnattendedLogo = (ImageView) convertView
                    .findViewById(R.id.conversation_user_tag_count1);
            holder.secondImageUnattendedLogo = (ImageView) convertView
                    .findViewById(R.id.conversation_user_tag_count2);
            holder.thirdImageUnattendedLogo = (ImageView) convertView
                    .findViewById(R.id.conversation_user_tag_count3);
            holder.fourthImageUnattendedLogo = (ImageView) convertView
                    .findViewById(R.id.conversation_user_tag_count4);
            holder.fifthImageUnattendedLogo = (ImageView) convertView
                    .findViewById(R.id.conversation_user_tag_count5);

            holder.imageShadow1 = (RelativeLayout) convertView
                    .findViewById(R.id.conversation_image_shadow_1);
            holder.imageShadow2 = (RelativeLayout) convertView
                    .findViewById(R.id.conversation_image_shadow_2);
            holder.imageShadow3 = (RelativeLayout) convertView
                    .findViewById(R.id.conversation_image_shadow_3);
            holder.imageShadow4 = (RelativeLayout) convertView
                    .findViewById(R.id.conversation_image_shadow_4);
            holder.imageShadow5 = (RelativeLayout) convertView
                    .findViewById(R.id.conversation_image_shadow_5);

            holder.more = (TextView) convertView
                    .findViewById(R.id.more_text);
            holder.more.setOnClickListener(moreClickListener);
            ((EmojiconTextView) holder.latestMessage).
                    setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                            app.getResources().getDisplayMetrics()));
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind, so the click handler sees the conversation now shown in
        // this row, not the one it was inflated for.
        holder.conversationCoverImage.setTag(conversation);
        holder.conversationCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conv = (Conversation) v.getTag();
                if (ConversationType.INDIVIDUAL.equals(conv.getConvType())) {
                    openProfile(conv.getConvId());
                } else {
                    openDetails(conv.getConvId());
                }
            }
        });

        if (conversation.getLatestMsg() != null) {
            Date currentDate = new Date();
            Calendar currentCal = Calendar.getInstance();
            Calendar lastTimestampCal = Calendar.getInstance();


            currentCal.setTime(currentDate);
            lastTimestampCal.setTime(conversation.getLatestMsg().getPresentationTimestamp());

            // Today's messages show only the time; older ones show the date, for example "03 Feb
            // 2021".
            boolean isSameDate = currentCal.get(Calendar.YEAR) == lastTimestampCal.get(Calendar.YEAR) &&
                    currentCal.get(Calendar.DAY_OF_YEAR) ==
                            lastTimestampCal.get(Calendar.DAY_OF_YEAR);

            SimpleDateFormat dateFormatter = isSameDate ? new SimpleDateFormat("hh:mm a", Locale.getDefault()) :
                    new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            String mLast_Msg_TimeStamp = dateFormatter.
                    format(conversation.getLatestMsg().getPresentationTimestamp());

            holder.mLastMessageTimeStamp.setText(mLast_Msg_TimeStamp);
        } else {
            holder.mLastMessageTimeStamp.setText("");
        }

        holder.convTitle.setText(conversation
                .getConvName());

        if (0L == conversation.getUnAttendedTagCount()) {
            holder.unattendedMessageIndicator
                    .setVisibility(View.GONE);
        } else {
            holder.unattendedMessageIndicator
                    .setVisibility(View.VISIBLE);
        }

        SpannableString latestMessage = new SpannableString("");
        String filePrefix = "";
        if (conversation.getLatestMsg() != null) {
            if (MessageContentType.PLAIN_TEXT ==
                    conversation.getLatestMsg().getContentType()) {
                latestMessage = conversation.getLatestMsg().getSpannableMessage();
            } else {
                // Anything other than plain text is taken to be media, and its type label is used
                // as the prefix.
                ChatMediaInfo mediaInfo = conversation.getLatestMsg().getMediaInfo();
                filePrefix = mediaFactory.getFeature(mediaInfo.
                        getMediaType()).getTag();

                if (null != conversation.getLatestMsg().getMediaInfo()
                        && null != conversation.getLatestMsg().getMediaInfo().getSpannableCaption()) {
                    filePrefix = filePrefix + ": ";
                    latestMessage = conversation.getLatestMsg().getMediaInfo().getSpannableCaption();
                }
            }

            if (conversation.getLatestMsg().getMessgeType() ==
                    MessageType.MAIN_MESSAGE) {
                if (conversation.getLatestMsg().getDirection() ==
                        MessageDirection.RECEIVE) {
                    if (ConversationType.GROUP.equals(conversation.getConvType())) {
                        // Only received group messages are prefixed with the sender's first name,
                        // for example "Asha: Photo: caption".
                        String senderName = firstWord(ChatMessageUtils.resolveDisplayName(conversation.getMemberMap(), conversation.getLatestMsg().getFromUserId()));
                        filePrefix = senderName + ": " + filePrefix;
                    }
                    holder.latestMessageStatus.setVisibility(View.GONE);
                } else {
                    holder.latestMessageStatus.setVisibility(View.VISIBLE);
                    // Sent-status weights below delivered-to-server show a clock, equal shows a
                    // single check, and higher shows a thumbs-up.
                    if (MessageStatus.DELIVERED_TO_SRVR.getWeight() >
                            conversation.getLatestMsg().getSentStatus().getWeight()) {
                        holder.latestMessageStatus
                                .setImageDrawable(app.getResources().getDrawable(
                                        R.drawable.clock));

                    } else if (MessageStatus.DELIVERED_TO_SRVR.getWeight() ==
                            conversation.getLatestMsg().getSentStatus().getWeight()) {
                        holder.latestMessageStatus
                                .setImageDrawable(app.getResources().getDrawable(
                                        R.drawable.single_check));

                    } else {
                        holder.latestMessageStatus
                                .setImageDrawable(app.getResources().getDrawable(
                                        R.drawable.hand_thumbsup));
                    }
                }
            } else {
                holder.latestMessageStatus.setVisibility(View.GONE);
            }
        } else {
            holder.latestMessageStatus.setVisibility(View.GONE);
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(filePrefix);
        stringBuilder.append(latestMessage);
        holder.latestMessage.setText(stringBuilder);
        // Unread messages and unseen images are summed into a single badge, which is hidden when
        // the total is zero.
        if (0L == (conversation.getUnreadMsgCount() + conversation.getUnSeenImgCount())) {
            holder.unReadMsgsCount.setVisibility(View.GONE);
            holder.latestMessage.setTypeface(null, Typeface.NORMAL);

        } else {
            holder.unReadMsgsCount.setText
                    (Long.toString(conversation.getUnreadMsgCount() + conversation.getUnSeenImgCount()));
            holder.unReadMsgsCount.setVisibility(View.VISIBLE);
            holder.latestMessage.setTypeface(null, Typeface.NORMAL);
        }
        if (ConversationType.INDIVIDUAL.equals(conversation.getConvType())) {
            // One-to-one chats use the contact's picture keyed by the conversation id; groups load
            // a banner and fall back to the default group cover.
            app.getDefaultPicture().display(conversation.getConvId(), holder.conversationCoverImage);

        } else {
            ImageLoadListener listener = new ImageLoadListener() {
                @Override
                public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, String cachekey) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onDefaultImageSet(ImageView imageView, Drawable defaultDrawable) {
                    imageView.setImageDrawable(app.getResources().getDrawable(R.drawable.grp_default_cover));

                }
            };
            // The group id is the part of the conversation id before the first underscore
            String groupId = conversation.getConvId().split("_")[0];
            app.getBannerPicture().display(groupId, holder.conversationCoverImage, app.getResources().
                    getDrawable(R.drawable.grp_default_cover), listener);
        }

        // Conversations with no media hide the five-slot thumbnail strip altogether.
        if (conversation.isZeroMediaConv()) {
            logger.info("Number of media conversations: 0");
            holder.conversationImageRoot.setVisibility(View.GONE);
        } else {
            holder.conversationImageRoot.setVisibility(View.VISIBLE);

            List<ImageView> images = new ArrayList<ImageView>();
            images.add(holder.firstImage);
            images.add(holder.secondImage);
            images.add(holder.thirdImage);
            images.add(holder.fourthImage);
            images.add(holder.fifthImage);

            List<RelativeLayout> holders = new ArrayList<RelativeLayout>();
            holders.add(holder.imageShadow1);
            holders.add(holder.imageShadow2);
            holders.add(holder.imageShadow3);
            holders.add(holder.imageShadow4);
            holders.add(holder.imageShadow5);

            // The row position is stored in each clickable view's tag, so the shared click
            // listeners can report which row was tapped.
            holder.firstImage.setTag(position);
            holder.secondImage.setTag(position);
            holder.thirdImage.setTag(position);
            holder.fourthImage.setTag(position);
            holder.fifthImage.setTag(position);

            List<TextView> counts = new ArrayList<TextView>();
            counts.add(holder.firstImageCount);
            counts.add(holder.secondImageCount);
            counts.add(holder.thirdImageCount);
            counts.add(holder.fourthImageCount);
            counts.add(holder.fifthImageCount);

            List<ImageView> logos = new ArrayList<ImageView>();
            logos.add(holder.firstImageUnattendedLogo);
            logos.add(holder.secondImageUnattendedLogo);
            logos.add(holder.thirdImageUnattendedLogo);
            logos.add(holder.fourthImageUnattendedLogo);
            logos.add(holder.fifthImageUnattendedLogo);

            holder.more.setTag(position);

            ViewHolder imageHolder = new ViewHolder();
            imageHolder.imageViews = images;
            imageHolder.textViews = counts;
            imageHolder.icons = logos;
            imageHolder.title = holder.more;
            imageHolder.rows = holders;

            // The media loader fills the thumbnails, counts, unattended icons and the "more" label
            // in the same slot order as the lists.
            mediaGridHelper.loadImages(convertView, imageHolder,
                    conversation.getConvId(), conversation);
        }

        holder.gatherInfoView.setTag(position);
        gatherInfoHelper.loadGatherInfo(holder.gatherInfoView, conversation);

        return convertView;
    }

    /**
     * Opens the details screen for a non-individual conversation, passing the id under "convID".
     */
    private void openDetails(final String convId) {
        Intent intent = new Intent(activity, ChatOnDetails.class);
        Bundle extras = new Bundle();
        extras.putString("convID", convId);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Posts a profile event for the contact on the session bus; errors are only printed.
     */
    final void openProfile(final String contactId) {
        try {
            TypedEvent<String> event = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
            app.getSessionManager().fireTriggerWithArg(event, contactId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position was stored in the tag in getView; the media key and type are read from
            // the loader for this image view.
            int position = (Integer) v.getTag();
            String key = mediaGridHelper.getMediaKey((ImageView) v);
            ChatMediaType type = mediaGridHelper.getMediaType((ImageView) v);
            if (null != listener) {
                listener.onMediaClicked(key, type, position);
            }
        }
    };

    private View.OnClickListener youtubeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gather info is looked up for this text view, and its media id is reported as a
            // YouTube item.
            int position = (Integer) v.getTag();
            GatherApi gatherInfo = gatherInfoHelper.getGatherInfo((TextView) v);
            if (null != listener) {
                listener.onMediaClicked(gatherInfo.
                        getMediaObject().getMediaId(), ChatMediaType.YOUTUBE, position);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (null != listener) {
                listener.onMoreClicked(position);
            }
        }
    };
}

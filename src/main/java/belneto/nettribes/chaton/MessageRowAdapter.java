/*
 * Builds and fills the rows of a chat message list for four kinds: sent, received, unread updates
 * and date. getItemViewType maps a message to a kind; createView inflates that kind's layout,
 * createViewHolder wraps it, setupViewHolder finds its subviews and bindViewHolder attaches the
 * click listeners. bindMessage then fills a row per message: date and unread rows get text only,
 * while plain-text sent or received rows also get a time, a delivery icon or highlighted bubble, a
 * tag icon and a thumbnail from the ImageLoader.
 */
package belneto.nettribes.chaton;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class MessageRowAdapter implements MessageAdapterHelper {
	/**
	 * Set by setItemProvider; stays null until then.
	 */
	ChatEventListener listener;
	/**
	 * May be null, in which case the thumbnail container is always hidden.
	 */
	private ImageLoader imageLoader;
	private NApplication app;
	MediaManager mediaManager;
	
	public MessageRowAdapter(NApplication application, ImageLoader imgLoader) {
		this.app = application;
		this.imageLoader = imgLoader;
		mediaManager = app.getChatService().getMediaFactory();
	}
	
	/**
	 * Fills a sent row's holder; footerContainer is left unset, which holds because only received
	 * messages reach setBubbleBackground. The emoji size is an sp integer resource turned into
	 * pixels and truncated: 20 sp at a scaled density of 1.5 gives 30 px. message_text must be an
	 * EmojiconTextView or the cast throws.
	 */
	private void bindSentViews(BaseAdapterViewHolder baseAdapterViewHolder, View row) {
		baseAdapterViewHolder.titleView = (TextView) row.findViewById(R.id.message_text);
		baseAdapterViewHolder.subtitleView = (TextView) row.findViewById(R.id.date_time);
		baseAdapterViewHolder.avatarView = (ImageView) row.findViewById(R.id.delivery_report);
		baseAdapterViewHolder.actionButton = (ImageView) row.findViewById(R.id.thumbnail);
		baseAdapterViewHolder.pointerContainer = (ViewGroup) row.findViewById(R.id.thumbnail_layout_container);
		baseAdapterViewHolder.messageHolder = row.findViewById(R.id.adjust_devider_height);
		baseAdapterViewHolder.captionBackground = (ViewGroup) row.findViewById(R.id.flow_item);
		baseAdapterViewHolder.pointerButton = (ImageView)row.findViewById(R.id.pointed_picture_tag);
		//EmojiconTextView
		((EmojiconTextView)baseAdapterViewHolder.titleView).setEmojiconSize((int)TypedValue.applyDimension(
	             TypedValue.COMPLEX_UNIT_SP, 
	             app.getResources().getInteger(R.integer.emoticon_size), 
	             app.getResources().getDisplayMetrics()));
	}

	/**
	 * Same as bindSentViews but with the received layout's bubble id and a footerContainer; the
	 * delivery icon view is hidden because only sent messages set it.
	 */
	private void bindReceivedViews(BaseAdapterViewHolder baseAdapterViewHolder, View row) {
		baseAdapterViewHolder.titleView = (TextView) row.findViewById(R.id.message_text);
		baseAdapterViewHolder.subtitleView = (TextView) row.findViewById(R.id.date_time);
		baseAdapterViewHolder.actionButton = (ImageView) row.findViewById(R.id.thumbnail);
		baseAdapterViewHolder.pointerContainer = (ViewGroup) row.findViewById(R.id.thumbnail_layout_container);
		baseAdapterViewHolder.messageHolder = row.findViewById(R.id.adjust_devider_height);
		baseAdapterViewHolder.captionBackground = (ViewGroup) row.findViewById(R.id.message_holder);
		baseAdapterViewHolder.pointerButton = (ImageView)row.findViewById(R.id.pointed_picture_tag);
		baseAdapterViewHolder.footerContainer = (ViewGroup) row.findViewById(R.id.tag_indicator_contaier);
		baseAdapterViewHolder.avatarView = (ImageView) row.findViewById(R.id.delivery_report);
		baseAdapterViewHolder.avatarView.setVisibility(View.GONE);
		//EmojiconTextView
		((EmojiconTextView)baseAdapterViewHolder.titleView).setEmojiconSize((int)TypedValue.applyDimension(
	             TypedValue.COMPLEX_UNIT_SP, 
	             app.getResources().getInteger(R.integer.emoticon_size), 
	             app.getResources().getDisplayMetrics()));
	}

	/**
	 * Date and unread rows have only a text view; bindMessage touches nothing else for them.
	 */
	private void bindUnreadViews(BaseAdapterViewHolder baseAdapterViewHolder, View row) {
		baseAdapterViewHolder.titleView = (TextView) row.findViewById(R.id.message_text);
	}
	
	private void bindDateViews(BaseAdapterViewHolder baseAdapterViewHolder, View row) {
		baseAdapterViewHolder.titleView = (TextView) row.findViewById(R.id.message_text);
	}

	@Override
	public MessageViewHolder createViewHolder(View row, com.bignerdranch.android.multiselector.MultiSelector source) {
		return new BaseAdapterViewHolder(row, source);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, ChatMessageKind viewType) {
		// Any other kind returns null, and setupViewHolder then binds nothing for it.
		View row = null;
		if (ChatMessageKind.MESSAGE_SENT == viewType)
			row = inflater.inflate(R.layout.new_row_msg_sender1, parent, false);
		else if (ChatMessageKind.MESSAGE_RECEIVED == viewType)
			row = inflater.inflate(R.layout.new_row_msg_receiver1, parent, false);
		else if (ChatMessageKind.UNREAD_MSG_UPDATES == viewType)
			row = inflater.inflate(R.layout.central_message_layout_unread_msg, parent, false);
		else if (ChatMessageKind.DATE_MESSAGE == viewType)
			row = inflater.inflate(R.layout.date_message_layout, parent, false);
		return row;
	}

	@Override
	public void setupViewHolder(MessageViewHolder h, View row, ChatMessageKind viewType) {
		// Must run before bindViewHolder and bindMessage, which read the fields set here.
		BaseAdapterViewHolder baseAdapterViewHolder = (BaseAdapterViewHolder) h;
		if (ChatMessageKind.MESSAGE_SENT == viewType)
			bindSentViews(baseAdapterViewHolder, row);
		else if (ChatMessageKind.MESSAGE_RECEIVED == viewType)
			bindReceivedViews(baseAdapterViewHolder, row);
		else if (ChatMessageKind.UNREAD_MSG_UPDATES == viewType)
			bindUnreadViews(baseAdapterViewHolder, row);
		else if (ChatMessageKind.DATE_MESSAGE == viewType)
			bindDateViews(baseAdapterViewHolder, row);
		
	}
	
	@Override
	public void bindViewHolder(MessageViewHolder vh, View rowview) {
		BaseAdapterViewHolder h = (BaseAdapterViewHolder) vh;
		// Null checks let date and unread rows, which bind no bubble or thumbnail, through; every
		// row gets the row-level listeners.
		if(null != h.captionBackground) {
			h.captionBackground.setOnClickListener(onBubbleClick);
			h.captionBackground.setOnLongClickListener(onBubbleLongClick);
		}
		
		if(null != h.actionButton) {
			h.actionButton.setOnClickListener(onThumbnailClick);
			h.actionButton.setOnLongClickListener(onThumbnailLongClick);
		}
		
		rowview.setOnClickListener(onRowClick);
		rowview.setOnLongClickListener(onRowLongClick);
	}	
	
	/**
	 * Picks the icon by comparing status weights with DELIVERED_TO_SRVR: a lower weight shows the
	 * clock, an equal one the single check, a higher one the thumbs-up.
	 */
	private void setDeliveryIcon(BaseAdapterViewHolder holder, ChatMessage m) {
		if (MessageStatus.DELIVERED_TO_SRVR.getWeight() > m.getSentStatus().getWeight())
			holder.avatarView.setImageDrawable(app.getResources().getDrawable(R.drawable.clock));
		else if (MessageStatus.DELIVERED_TO_SRVR.getWeight() == m.getSentStatus().getWeight())
			holder.avatarView.setImageDrawable(app.getResources().getDrawable(R.drawable.single_check));
		else
			holder.avatarView.setImageDrawable(app.getResources().getDrawable(R.drawable.hand_thumbsup));
	}
	
	private void setBubbleBackground(BaseAdapterViewHolder holder, ChatMessage m) {
		// isSelfTag true with isAttendedTag false gives the tagged background; any other pair
		// gives the normal one.
		boolean isTagged = (m.isSelfTag() && (!m.isAttendedTag())); 
		if (isTagged) {
			holder.captionBackground.setBackground(app.getResources().getDrawable(R.drawable.shadow_background_text_tagged));
		} else
			holder.captionBackground.setBackground(app.getResources().getDrawable(R.drawable.shadow_background_text_message_receive));
		holder.footerContainer.setVisibility(View.GONE);
	}
	
	@Override
	public boolean bindMessage(int position, MessageViewHolder h,
			ChatMessage message, ChatMessageKind msgKind, boolean bindMedia) {
		BaseAdapterViewHolder holder = (BaseAdapterViewHolder) h;
		
		// These kinds have only titleView, so they return before any other view is touched.
		if ((ChatMessageKind.UNREAD_MSG_UPDATES == msgKind) || (ChatMessageKind.DATE_MESSAGE == msgKind)) {
			holder.titleView.setText(message.getSpannableMessage());
			return false;
		}
		//show time in bubble
		if (holder.subtitleView != null) {
			// A null timestamp hides the time view instead of leaving an old value.
			if (message.getPresentationTimestamp() != null) {
				Date systemDate = new Date();
				Calendar prevMonth = Calendar.getInstance();
				Calendar currentMonth = Calendar.getInstance();
				prevMonth.setTime(systemDate); 
				currentMonth.setTime(message.getPresentationTimestamp());
				// Same day means the same year and day of year as now, which prevMonth holds; the
				// message time is in currentMonth.
				boolean isMessageFromCurrentDate = ((prevMonth.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR)) && (prevMonth.get(Calendar.DAY_OF_YEAR) == currentMonth.get(Calendar.DAY_OF_YEAR)));
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
				// A message from an earlier day gets the day and month before the time; one from
				// today shows only hours, minutes and the AM/PM marker.
				if (!isMessageFromCurrentDate) 
					sdf = new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault());
				String time = sdf.format(message.getPresentationTimestamp());
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(time);
			} else {
				holder.subtitleView.setVisibility(View.GONE);
			}
		}
		//hold attributes for callbacks
		holder.captionBackground.setTag(message);
		holder.captionBackground.setTag(R.id.message_adapter_holder_id,holder);

		// Only plain-text messages get the delivery icon, bubble, tag icon, thumbnail and text
		// below. The tag icon shows only when the message is a pointer and has a media tag; a
		// pointer without one still hides it.
		if(MessageContentType.PLAIN_TEXT == message.getContentType()) {
		//Delivery report show in case of send message	
		if (message.getDirection() == MessageDirection.SEND) {
			setDeliveryIcon(holder, message);
		} else
			//Set highlight bubble background
			setBubbleBackground(holder, message);
		//set tag icon visibility
		if (message.isPointer())
			holder.pointerButton.setVisibility(View.VISIBLE);
		else
			holder.pointerButton.setVisibility(View.GONE);
		//Hide tag icon when there is no media tag
		if (null == message.getMediaTag())
			holder.pointerButton.setVisibility(View.GONE);
		
		//Load the thumbnail only when an image loader is set
		if (imageLoader != null) {
			// The media tag is the cache key; with bindMedia false or no tag the thumbnail
			// container is hidden, and the color resource is the placeholder shown until the
			// bitmap arrives.
			if ((message.getMediaTag() != null) && (bindMedia)) {
				imageLoader.display(message.getMediaTag(), 
						holder.actionButton, app.getResources().getDrawable(R.color.home_wall_list_background_color_new));
				holder.pointerContainer.setVisibility(View.VISIBLE);
				//hold attributes for callbacks
				holder.actionButton.setTag(message);
				holder.actionButton.setTag(R.id.message_adapter_holder_id,holder);
			} else
				holder.pointerContainer.setVisibility(View.GONE);
		} else
			holder.pointerContainer.setVisibility(View.GONE);
		//Show Message
		holder.titleView.setText(message.getSpannableMessage());
		//hold attributes for callbacks
		holder.titleView.setTag(message);
		holder.titleView.setTag(R.id.message_adapter_holder_id,holder);
		
		// Listeners are reattached on every bind; they are the same instances each time.
		holder.titleView.setOnLongClickListener(onMessageLongClick);
		holder.titleView.setOnClickListener(onMessageClick);
		}
		// Every path returns false.
		return false;
	}
	
	@Override
	public int getItemViewType(ChatMessage message) {
		// Main messages split by direction; unread and date messages map to their own kinds; any
		// other type gives -1.
		if (MessageType.MAIN_MESSAGE == message.getMessgeType()) {
			if (MessageDirection.SEND == message.getDirection())
				return ChatMessageKind.MESSAGE_SENT.getValue();
			else
				return ChatMessageKind.MESSAGE_RECEIVED.getValue();
		}	else if (MessageType.UNREAD_MSG_UPDATES == message.getMessgeType())
			return ChatMessageKind.UNREAD_MSG_UPDATES.getValue();
		else if (MessageType.DATE_MSG == message.getMessgeType())
			return ChatMessageKind.DATE_MESSAGE.getValue();
		return -1;
	}
	
	@Override
	public void setItemProvider(ItemProvider p) {
		// A provider that is not a ChatEventListener makes the cast fail; the catch turns any such
		// failure into a ClassCastException with its own message.
		try {
			listener = (ChatEventListener) p;
		} catch (Exception e) {
			throw new ClassCastException("Must implement BaseAdapterCallbacks");
		}
		
	}
	
	@Override
	public void setMemberInfo(Map<String, ChatMemberInfo> memberInfo) {
		//MessageRowAdapter does not need this information
	}
	
	@Override
	public void onRequestRefresh() {
		//MessageRowAdapter does not need anything specific here
	}
	
	/**
	 * Field initializers run before the constructor body, wherever they sit in the file, so these
	 * listeners exist before any bind call.
	 */
	private View.OnLongClickListener onMessageLongClick = new DClosure(this);

	private View.OnClickListener onMessageClick = new DClosure2(this);

	private View.OnLongClickListener onThumbnailLongClick = new DClosure3(this);

	private View.OnClickListener onRowClick = new DClosure4(this);

	private View.OnLongClickListener onRowLongClick = new DClosure5(this);

	private View.OnLongClickListener onBubbleLongClick = new DClosure6(this);

	private View.OnClickListener onThumbnailClick = new DClosure7(this);

	private View.OnClickListener onBubbleClick = new DClosure8(this);
}

/*
 * Builds and posts the chat notification each time an intent reaches this IntentService worker. It
 * reads recent message notifications, unread counts and the first page of conversations from the
 * chat service, indexes the conversations by id, and turns each message into one display line
 * prefixed with its sender and, in groups, the conversation name. The counts then choose the
 * title, summary, icon and tap target, a tone event is fired, and either a single-message style or
 * an inbox of all lines is posted under one fixed id, so each run replaces the previous
 * notification.
 */
package belneto.nettribes.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ChatMessageNotification;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.model.ProfilePictureType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.StartMsgHomeFromAndroidNotificationReceiver;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidChatOnNotificationService extends IntentService {

	/**
	 * Only this many conversations are fetched; a message whose conversation is not on that first
	 * page finds no map entry and gets no line.
	 */
	private static int conversationFetchLimit = 10;
	private static int messageFetchLimit = 10;
	/**
	 * Keyed by conversation id; each run overwrites entries by id, and nothing in this class
	 * removes them.
	 */
	protected Map<String, Conversation> conversations = new HashMap<>();
    public AndroidChatOnNotificationService() {
        super("AndroidChatOnNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {

		NApplication mCon = (NApplication) getApplication().getApplicationContext();
		ChatEntityOps chatMgrEntyOps = mCon.getChatService().getChatMgrEntyOps();
		// Set from the first notification only, and used later just to choose between the tag tone
		// and the message tone.
		int isSelfTag = 0;
		// - get chat notifications
		String tickerText = "tribeway";
		List<String> text = new ArrayList<String>();

		String participantName = "";
		List<ChatMessageNotification> ChatList = chatMgrEntyOps.getRecentNotifications(messageFetchLimit);
		long numMessages = chatMgrEntyOps.countUnreadConversations();
		long numUnreadMessages = chatMgrEntyOps.countUnreadMessages();
		long tagsCount = chatMgrEntyOps.countUnattendedTags();
		List<Conversation> conList = chatMgrEntyOps.getConversationPager().getNextPage(null, conversationFetchLimit).getItemList();

		// With no unread conversations, no unread messages or no recent notifications, nothing is
		// posted and no tone plays; a notification from an earlier run stays as it is.
		if (numMessages == 0 || numUnreadMessages == 0 || ChatList.size() ==0) {
			//ensure that we don't create notifications
			return;
		}

		for(int i=0; i< conList.size(); i++ )
		{
			conversations.put(conList.get(i).getConvId(), conList.get(i));
		}
		if(ChatList.get(0).getMessage().isSelfTag())
			isSelfTag=1;
		

		for(int i=0; i< ChatList.size(); i++)
		  {
			  // process message to show provision values as well as display name
			  Conversation conversation = conversations.get(ChatList.get(i).getConvId());
			  // Messages from conversations outside the fetched page are dropped here, before any
			  // prefix is built.
			  if (conversation == null)
				  continue;
			  if (conversation.getConvType()==ConversationType.GROUP)
			  {
				  // In groups the sender comes from this message and only the first word of the
				  // name is kept, so "Ana Lee" in "Band" with 3 unread conversations gives
				  // "Ana@Band: ".
				  participantName = ChatMessageUtils.resolveDisplayName(conversation.getMemberMap(), ChatList.get(i).getMessage().getFromUserId());
				  String [] myNames = participantName.split(" ");
				  String preName = myNames[0];
				  // The conversation name is added after @ only when the conversation count is above 1.
				  if (numMessages > 1)
				  {
					  preName = preName + "@";
					  preName = preName + conversation.getConvName();
				  }
				  preName = preName + ": ";
				  // The type filter runs after the prefix is built, so other message types add no
				  // line at all.
				  if ( ChatList.get(i).getMessage().getMessgeType() != MessageType.MAIN_MESSAGE && ChatList.get(i).getMessage().getMessgeType()!= MessageType.GATHER_UPDATES)
					  continue;
				  // Media messages get a fixed label after the prefix; a media type outside the
				  // four checked leaves only the prefix.
				  if (ChatList.get(i).getMessage().getContentType() == MessageContentType.MEDIA)
				  {
					  if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.IMAGE) {
						  preName = preName + "Shared Image";
						  BitmapFactory.decodeByteArray(ChatList.get(i).getMessage().getMediaInfo().getPreview(), 0, ChatList.get(i).getMessage().getMediaInfo().getPreview().length);
					  }
					  else if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.POST)
					  {
						  preName = preName + "Shared Post";
					  }
					  else if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.YOUTUBE)
					  {
						  preName = preName + "Shared Youtube video";
					  }
					  else if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.OTHER)
					  {
						  preName = preName + "Shared Media";
					  }
				  }
				  else
				  {
					  // Text messages are made displayable against the member map, then any HTML
					  // markup is stripped to plain text.
					  String msg =  ChatMessageUtils.getDisplayableMessage(ChatList.get(i).getMessage().getMessage(), conversation.getMemberMap()).toString();

					  String result = Html.fromHtml(msg).toString();
					  preName = preName + result;
				  }
				  text.add(preName);
			  }
			  else {
				  // In one-to-one chats the sender name comes from the conversation's latest
				  // message rather than from this message.
				  participantName = ChatMessageUtils.resolveDisplayName(conversation.getMemberMap(), conversation.getLatestMsg().getFromUserId());
				  String preName ="";
				  // The sender prefix appears only when the conversation count is above 1.
				  if (numMessages > 1) {
					  String [] nameAry = participantName.split(" ");
					  preName = preName + nameAry[0] + ": ";
				  }
				  if ( ChatList.get(i).getMessage().getMessgeType() != MessageType.MAIN_MESSAGE && ChatList.get(i).getMessage().getMessgeType()!= MessageType.GATHER_UPDATES)
					  continue;
				  if (ChatList.get(i).getMessage().getContentType() == MessageContentType.MEDIA) {
					  if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.IMAGE) {
						  preName = preName + "Shared Image";
						  BitmapFactory.decodeByteArray(ChatList.get(i).getMessage().getMediaInfo().getPreview(), 0, ChatList.get(i).getMessage().getMediaInfo().getPreview().length);
					  }
					  else if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.POST)
					  {
						  preName = preName + "Shared post";
					  }
					  else if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.YOUTUBE)
					  {
						  preName = preName + "Shared Youtube video";
					  }
					  else if (ChatList.get(i).getMessage().getMediaInfo().getMediaType() == ChatMediaType.OTHER)
					  {
						  preName = preName + "Shared Media";
					  }

				  }
				  else {
					  String msg = ChatMessageUtils.getDisplayableMessage(ChatList.get(i).getMessage().getMessage(), conversation.getMemberMap()).toString();

					  String result = Html.fromHtml(msg).toString();
					  preName = preName + result;
				  }
				  text.add(preName);
			  }

		  }

		// Tapping the notification sends a broadcast to the message-home receiver rather than
		// starting an activity directly.
		Intent notificationIntent = new Intent(mCon, StartMsgHomeFromAndroidNotificationReceiver.class);
		// With a single conversation, the intent carries it so a tap opens it directly.
		if (numMessages == 1)
		{
			// Extras are added only when a single conversation is unread, so the receiver can open
			// that conversation; otherwise the intent carries none.
			notificationIntent.putExtra("convID", ChatList.get(0).getConvId());
			// The media tag is attached only when that conversation has exactly one unread
			// media tag.
			if(chatMgrEntyOps.countUnreadMediaTags(ChatList.get(0).getConvId())==1)
			{
				String mediaTagId = ChatList.get(0).getMessage().getMediaTag();
				if (mediaTagId != null)
					notificationIntent.putExtra("ChatMediaId", mediaTagId );
			}
			notificationIntent.putExtra("conversationType", conversations.get(ChatList.get(0).getConvId()).getConvType().toString());
		}
		// For example, 1 unread gives "1 new message ", 3 unread in one conversation gives "3 new
		// messages ", and 5 unread in 2 conversations gives "5 new messages from 2 conversations".
		String notificationText = "";
		// The count from countUnreadMessages fills the unread count, and countUnreadConversations
		// fills the conversation count.
		if (1 == numUnreadMessages)
			notificationText = numUnreadMessages + " new message ";
		else if(1 == numMessages) {
			notificationText = numUnreadMessages + " new messages ";
		}
		else
			notificationText = numUnreadMessages + " new messages from " + numMessages + " conversations";

		// A fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras each run, so the tap follows the latest notification.
		PendingIntent pintent = PendingIntent.getBroadcast((NApplication) mCon.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) mCon.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources res = mCon.getResources();
		// The generic message icon is used unless a single conversation supplies a picture below.
		Bitmap icon = BitmapFactory.decodeResource(res,   R.drawable.message_notification);

		if (numMessages == 1)
		{
			tickerText = conversations.get(ChatList.get(0).getConvId()).getConvName();
			ChatMessage vmessage = ChatList.get(0).getMessage();
			if (conversations.get(ChatList.get(0).getConvId()).getConvType()==ConversationType.GROUP)
			{
				// The group cover is looked up by the part of the conversation id before its first
				// underscore, and the default group picture is used when none loads.
				icon = mCon.loadCoverImage(ChatList.get(0).getConvId().split("_")[0]);
				if(null==icon)
					icon = BitmapFactory.decodeResource(res,   R.drawable.default_grp_pic_colour);
			}
			else
			{
				// One-to-one chats use the sender's first profile picture, and the generic message
				// icon stays when none is returned.
				byte[] channelPic = ApiClientHolder.getInstance().getApi().getProfileApi().loadProfilePicture(vmessage.getFromUserId(), ProfilePictureType.PIC_ONE);
				if(null!=channelPic)
				{
					Log2.logAtLevel("C57LOGModule07AndroidChatOnNotificationService", "PIC_ONE got bitmap of length " + channelPic.length, LogLevel.APP_LOG_LEVEL_DEBUG_2);
					icon = BitmapFactory.decodeByteArray(channelPic, 0, channelPic.length);
				}
			}


		}
		// The lights blink white, one second on and one second off; the content text is overridden
		// below for a single unread message.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mCon).setSmallIcon(R.drawable.app_icon).setContentTitle(tickerText).setContentText(notificationText).setLights(-1, 1000, 1000).setContentIntent(pintent);
        // Whenever any tag is unattended, the tag picture is used instead of the chosen icon,
        // center-cropped to 128 by 128.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail((tagsCount>0)?BitmapFactory.decodeResource(res,R.drawable.tag_notification) : icon, 128, 128);
        Log2.logInfo("C57LOGModule07AndroidChatOnNotificationService",
				"ChatonNotification thumbnail sizes:: " + "Ht: " + thumbnail.getHeight() + " Wd: " + thumbnail.getWidth());
		try
		{
			// Failures while firing the tone are logged and swallowed, so the notification is
			// still posted.
			TypedEvent event;
            event = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);
		    if(isSelfTag!=0)
		    {
		      ((NApplication) mCon.getApplicationContext()).getSessionManager().fireTriggerWithArg(event,
		          ToneType.TONE_TAG_NOTIFICATION.getCode());
		    }
		    else
		    {
		      ((NApplication) mCon.getApplicationContext()).getSessionManager().fireTriggerWithArg(event,
		          ToneType.TONE_MESSAGE.getCode());
		    }
		}
        catch(Exception e)
        {
        	Log2.logAtLevel("C57LOGModule07AndroidChatOnNotificationService", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
        	e.printStackTrace();
        }

		// The inbox lists every built line in order, up to the message fetch limit, under the same
		// title and summary.
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

		inboxStyle.setBigContentTitle(tickerText);
		inboxStyle.setSummaryText(notificationText);

		for(int iii = 0; iii < text.size(); iii++)
		{
			inboxStyle.addLine(text.get(iii));
		}		
		// Issue the notification here.
		Log2.logError("C57LOGModule07AndroidChatOnNotificationService", "numUnreadMessages before " + numUnreadMessages + "unredList.get(0) " + (text.isEmpty() ? "" : text.get(0)));
		// With one unread message, the collapsed text shows that message itself, and a line over
		// 20 characters also gets big-text style so it can expand in full; otherwise, including
		// one unread message with no built line, the inbox style is used.
		if(1 == numUnreadMessages && !text.isEmpty())
		{
			builder.setContentText(text.get(0));
			if(text.get(0).length() > 20)
			{
				Log2.logError("C57LOGModule07AndroidChatOnNotificationService", "numUnreadMessages " + numUnreadMessages + "unredList.get(0) " + text.get(0));
			  	NotificationCompat.BigTextStyle longStyle = new NotificationCompat.BigTextStyle();
				longStyle.setBigContentTitle(tickerText);
				longStyle.bigText(text.get(0));
				longStyle.setSummaryText(notificationText);
				builder.setStyle(longStyle);
			}
		}
		else
			builder.setStyle(inboxStyle);
		Notification n = builder.build();
		// The fixed id makes each run replace the earlier chat notification instead of adding
		// another.
		nm.notify(NotificationIds.CHAT_NOTIFICATION_ID, n);

    }
}

/*
 * Removes members from a group chat by writing one "#remove" group message for each chosen user
 * into the local message store, marked as not sent. Each message is stamped with the current time
 * and then looked up again by sender, timestamp and type. After the loop, the UI thread fires
 * SHOW_GROUP_CHAT for the group and may close the removal screen.
 */
package belneto.nettribes.messages.groupchat;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.MessageStatus2;
import belneto.nettribes.messages.MessageType2;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RemoveMembersTask extends AsyncTask<List<String>, Void, Void> {

	final ContactsGroupMembersRemove activity;

	RemoveMembersTask(ContactsGroupMembersRemove activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(List<String>... params) {
		return removeMembers(params);
	}

	@Override
	protected void onPostExecute(Void result) {

		onMembersRemoved(result);

	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Only the first list passed to execute is read. Each member id becomes "#remove ", then the
	 * name Utils.extractUserName derives from it, then " WTS".
	 */
	protected Void removeMembers(List<String>... params) {

		PageCache mPageCache = PageCache.getInstance();

		List<String> userIdsList = params[0];
		String fromId=ApiClientHolder.getInstance().getApi().getUserApi().getUserId2();
		for (int i = 0; i < userIdsList.size(); i++) {
			Log2.logAtLevel(ContactsGroupMembersRemove.LOG_TAG, " userIdsList.get(i) " + userIdsList.get(i),
					LogLevel.APP_LOG_LEVEL_MSGDEBUG);
			String message = "#remove " + Utils.extractUserName(userIdsList.get(i)) + " WTS";

			// Save to local DB table
			long rowCount = new Date().getTime();
			// The local and server timestamps both get the same local time in milliseconds, and
			// the sequence and sync fields start at zero.
			ContentValues msgObj = new ContentValues();
			msgObj.put("fromId",fromId);
			msgObj.put("convId", activity.groupId);
			msgObj.put("isBroadcast", 0);
			msgObj.put("msgType", MessageType2.GROUP.getCode());
			msgObj.put("chatMsg", message);
			msgObj.put("messageSync", 0);
			msgObj.put("timestamp", rowCount);
			msgObj.put("svrTimestamp", rowCount);
			msgObj.put("showMsgStatus", 0);
			msgObj.put("inTribeGroupChat", 0);
			msgObj.put("messageStatus", MessageStatus2.NOT_SENT.getCode());
			msgObj.put("sequenceNum", 0);
			mPageCache = PageCache.getInstance();
			mPageCache.insertGeneralChatMsg(msgObj, activity.app.getSelfId());

			Cursor cursor;
			Integer _id = 0;
			// The lookup takes the first row that matches the sender, this timestamp and the group
			// type, and reads that row's id into _id.
			cursor = mPageCache.getMessagesByFromTimestampType(fromId,rowCount, MessageType2.GROUP.getCode());
			if (cursor.moveToFirst()) {
				int indexId = cursor.getColumnIndexOrThrow("_id");
				_id = cursor.getInt(indexId);
			}

			Log2.logAtLevel(ContactsGroupMembersRemove.LOG_TAG, " Sending group Id in RemoveMembersTask" + activity.groupId,
					LogLevel.APP_LOG_LEVEL_MSGDEBUG);
			Log2.logAtLevel(ContactsGroupMembersRemove.LOG_TAG, " Message body in RemoveMembersTask" + message,
					LogLevel.APP_LOG_LEVEL_MSGDEBUG);

			// Each lookup cursor is closed inside the loop, so no cursor stays open for any
			// member.
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * If the task is cancelled, AsyncTask skips onPostExecute, so the group chat is not shown.
	 */
	@Override
	protected void onCancelled() {

	}

	protected void onMembersRemoved(Void result) {
		try {
			Log2.logAtLevel(ContactsGroupMembersRemove.LOG_TAG, " Triggering event groupchat" + activity.groupId,
					LogLevel.APP_LOG_LEVEL_MSGDEBUG);
            // False means the chat is not told to launch home on back.
            Boolean isImRequest=false;
            // SHOW_GROUP_CHAT takes the conversation's id (ConversationInputParams); the chat reads
            // its members itself.
            ConversationInputParams chatParams = new ConversationInputParams(activity.groupId);
            chatParams.setLaunchHomeOnBack(isImRequest);
            chatParams.setActivityFlags(new ArrayList<Integer>());
            // A failure to fire the event is only printed, and the finish check below still runs.
            try {
				TypedEvent<ConversationInputParams> group_chat = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_GROUP_CHAT, ConversationInputParams.class);
				activity.app.getSessionManager().fireTriggerWithArg(group_chat, chatParams);
			} catch (Exception e) {
                e.printStackTrace();
            }

			// The screen closes only when feature code 2006 is in enabledFeatures; otherwise it
			// stays open.
			if(activity.enabledFeatures.contains(2006))
			{
				activity.finish();
			}

		} catch (Exception e) {
            e.printStackTrace();
        }

	}


}

/*
 * Keeps chat data in a local ORMLite database and passes per-user gather state to stores from the
 * ChatStoreProvider. Outgoing messages are stored as fragment rows that collapse once the server
 * acknowledges them. Incoming fragments build up under their message id until all numParts are
 * present; they are then joined, parsed as a JSON body, and turned into media, self-tag and
 * transformation rows before the conversation row is refreshed and a broadcast is sent. Order
 * numbers place messages within a conversation, and a received message can be slotted before later
 * ones by shifting the rows above it.
 */
package jalvivan.chat.api.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;

import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMessageDatabaseException;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.ChatStoreProvider;
import jalvivan.chat.api.GatherStateOps;
import jalvivan.chat.api.GatherSyncOps;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.GatherParticipantsTable;
import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.Entity.PendingMediaDetails;
import jalvivan.chat.api.Entity.PostMediaLinkDtls;
import jalvivan.chat.api.Entity.SelfTagTable;
import jalvivan.chat.api.Entity.TransformationMapTable;
import jalvivan.chat.api.Entity.TransformationTable;
import jalvivan.chat.api.Entity.YoutubeMediaLinkDtls;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessageNotification;
import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;
import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.MessageFragmentPack;
import jalvivan.chat.api.model.ReceivedChatMessage;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.GatherState;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.chat.api.model.enums.UserGatherState;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.error.LocalDbException;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.notifications.AndroidChatOnNotificationService;
import belneto.nettribes.prefs.SharedPrefManager;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

/**
 * Calls helpers it does not define here, such as getMessageById, getMediaById, getMessageFragments
 * and findLatestConversationMessage, and forwards the per-user gather calls of its interfaces to
 * the three stores held below.
 */
public class ChatStorageImpl extends ChatDatabase
		implements UserGatherStateStore, GatherSyncOps, GatherStateOps, jalvivan.chat.api.ChatDatabase {
	/**
	 * Static logger at INFO level; database failures are logged here before being rethrown as
	 * LocalDbException or ChatMessageDatabaseException.
	 */
	static final ChatLogger LOG = ChatLogger.create(ChatStorageImpl.class.getSimpleName(), Level.INFO);

	/**
	 * Each DAO is filled once in the constructor from the MessageDbHelper and then shared by all
	 * methods. RuntimeExceptionDao methods throw unchecked exceptions, so only the builder-based
	 * statements below need SQLException handling.
	 */
	private RuntimeExceptionDao<MessageTable, String> messageDao = null;
	private RuntimeExceptionDao<MessageFragmentTable, Integer> fragmentDao = null;
	private RuntimeExceptionDao<ConversationTable, String> conversationDao = null;
	private RuntimeExceptionDao<GroupChatMemberTable, String> groupMemberDao = null;
	private RuntimeExceptionDao<GroupInfo, String> groupInfoDao2 = null;
	private RuntimeExceptionDao<ChatMediaTable, String> mediaDao = null;
	private RuntimeExceptionDao<ChatMediaSrcTable, String> mediaSrcDao = null;
	private RuntimeExceptionDao<SelfTagTable, String> selfTagDao2 = null;
	private RuntimeExceptionDao<TransformationTable, String> transformationDao2 = null;
	private RuntimeExceptionDao<TransformationMapTable, String> transformationMapDao2 = null;
	private RuntimeExceptionDao<MissingMediaTable, String> missingMediaDao2 = null;
	private RuntimeExceptionDao<PendingMediaDetails, Integer> pendingMediaDao2 = null;
	private RuntimeExceptionDao<GatherInfoTable, String> gatherInfoDao = null;
	private RuntimeExceptionDao<GatherParticipantsTable, String> gatherParticipantsDao = null;

	/**
	 * Supplies the Android context for alarms and broadcasts and the self user id used in tag
	 * detection, gather ids and participant filters; it is also handed to the superclass.
	 */
	private ChatSender userSession = null;
	/**
	 * Holds the self user's gather state and gather user id lists; setGatherState, getGatherState
	 * and the related overrides forward here unchanged.
	 */
	private UserGatherStateStore userGatherStateStore = null;
	/**
	 * Receives setGatherUserId and the per-user timestamp, counter, flag and participant queries
	 * for gathers.
	 */
	private GatherStateOps syncTimestampStore = null;
	/**
	 * Receives every scheduleGatherSync, cancelGatherSync, retryGatherSync, resumeGatherSync and
	 * pauseGatherSync call unchanged.
	 */
	private GatherSyncOps gatherSyncHandler = null;

	/**
	 * Used only by parseMessageBody to read incoming message JSON; the create*MediaRecord methods
	 * take their mapper from ChatMessageUtils instead.
	 */
	private ObjectMapper objectMapper;
	private ExecutorService executor;

	/**
	 * Every DAO and store is resolved here once, so the helper and the provider must be able to
	 * hand them out at construction time.
	 */
	public ChatStorageImpl(MessageDbHelper dbHelper, ChatStoreProvider storeProvider, ObjectMapper objectMapper,
			ChatSender userSession) {
		super(dbHelper, userSession);

		this.messageDao = dbHelper.getMessageDao();
		this.fragmentDao = dbHelper.getMessageFragmentDao();
		this.conversationDao = dbHelper.getConversationDao();
		this.groupMemberDao = dbHelper.getGroupChatMemberDao();
		this.groupInfoDao2 = dbHelper.getGroupInfoDao();
		this.mediaDao = dbHelper.getChatMediaDao();
		this.mediaSrcDao = dbHelper.getChatMediaSrcDao();
		this.selfTagDao2 = dbHelper.getSelfTagDao();
		this.transformationDao2 = dbHelper.getTransformationDao();
		this.transformationMapDao2 = dbHelper.getTransformationMapDao();
		this.missingMediaDao2 = dbHelper.getMissingMediaDao();
		this.pendingMediaDao2 = dbHelper.getPendingMediaDetailsDao();
		this.gatherInfoDao = dbHelper.getGatherInfoDao();
		this.gatherParticipantsDao = dbHelper.getGatherParticipantsDao();

		this.objectMapper = objectMapper;

		this.userSession = userSession;
		this.userGatherStateStore = storeProvider.getGatherStateStore();
		this.syncTimestampStore = storeProvider.getGatherStateOps();
		this.gatherSyncHandler = storeProvider.getGatherSyncOps();

		// Media work runs on a single thread, so closures submitted by saveMediaAsync and
		// getOrFetchMedia run one at a time in submission order. The caller blocks on each result,
		// so nothing runs concurrently with its caller either.
		this.executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Reloads the row by id before logging it, so the log shows what is stored rather than a
	 * caller's in-memory copy.
	 */
	private void logMessageEntry(String messageId) {
		MessageTable mt = messageDao.queryForId(messageId);
		LOG.info("Message Entry: " + mt);
	}

	/**
	 * The tag row is keyed by message id, so createOrUpdate replaces an existing tag for the same
	 * message; markTagAsAttended relies on this to flip the attended flag.
	 */
	public SelfTagTable saveSelfTag(SelfTagTable table) {
		selfTagDao2.createOrUpdate(table);
		return table;
	}

	/**
	 * Uses create rather than createOrUpdate, so a second save with an existing message id fails
	 * inside the DAO instead of overwriting the first row.
	 */
	@Override
	public MessageTable saveMessage(MessageTable message) {
		messageDao.create(message);
		return message;
	}

	/**
	 * Stores each outgoing fragment as its own ENTERED row, then marks the parent message ENTERED
	 * and clears any transformations recorded for it. The returned pack maps each fragment's row
	 * id after the insert, as text, to the fragment that produced it, kept in input order by the
	 * LinkedHashMap: fragments stored as rows 41 and 42 give keys "41" and "42". An empty list
	 * still updates the message and yields an empty pack.
	 */
	@Override
	public MessageFragmentPack buildFragmentPack(String id, List<MessageFragment> fragments) {
		Map<String, MessageFragment> fragmentMap = new LinkedHashMap<>();
		MessageFragmentTable fragmentEntry;
		for (MessageFragment f : fragments) {
			fragmentEntry = createFragmentFromPacket(id, f);
			fragmentMap.put(fragmentEntry.getRowId().toString(), f);
		}

		UpdateBuilder<MessageTable, String> updateBuilder = messageDao.updateBuilder();

		try {
			updateBuilder.updateColumnValue("sentStatus", MessageStatus.ENTERED);
			updateBuilder.where().eq("messageId", id);
			updateBuilder.update();

			getTransformationStore().clearTransformations(id);
		} catch (SQLException e) {
			String errMsg = "Exception in marking message as entered. Msg Id: " + id;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
		// Logged after both updates so the entry shows the ENTERED status.
		logMessageEntry(id);

		return new MessageFragmentPack(fragmentMap);
	}

	/**
	 * createOrUpdate lets a caller save a fragment that already has a row id again without
	 * creating a second row.
	 */
	@Override
	public MessageFragmentTable saveMessageFragment(MessageFragmentTable fragment) {
		fragmentDao.createOrUpdate(fragment);
		return fragment;
	}

	/**
	 * A fragment is a duplicate when a row with the same message id and sequence number already
	 * exists; it is then ignored and the entry passed in is returned unchanged. Otherwise
	 * mergeFragments stores it and returns the reloaded message, which is null when no message row
	 * exists for the id.
	 */
	@Override
	public MessageTable saveReceivedMessage(MessageTable entry, ReceivedChatMessage message) {

		MessageFragmentTable fragmentEntry = findFragmentByMessageIdAndSeqNum(entry.getMessageId(),
				message.getSeqNum());
		if (fragmentEntry != null) {
			LOG.info("Duplicate fragment recived for message with id: " + entry.getMessageId());
			LOG.info("fragment: " + fragmentEntry);
		} else {

			LOG.info("Adding fragment to db and merging. Entry" + entry + ", RxMsg: " + message);
			entry = mergeFragments(entry.getMessageId(), message);
		}

		return entry;
	}

	/**
	 * Writes every column of the given row, so the caller's object must hold the full current
	 * state.
	 */
	@Override
	public void updateMessage(MessageTable msg) {
		messageDao.update(msg);
	}

	/**
	 * Group rows are keyed by conversation id, so calling this again for an existing group
	 * replaces its owner, name, type and context.
	 */
	@Override
	public GroupInfo createGroup(String convId, ConversationType convType, String ownerId, String grpName,
			ChatContext ctx) {
		GroupInfo gi = new GroupInfo(convId, convType, ownerId, grpName, ctx);
		groupInfoDao2.createOrUpdate(gi);
		return gi;
	}

	/**
	 * Statuses are ordered by weight, so the update is skipped when the message is already at
	 * DELIVERED_TO_SRVR or a heavier status, which keeps a late acknowledgement from moving a
	 * message backwards. Otherwise the server time becomes now, numParts collapses to 1 and the
	 * stored fragment rows are removed. An unknown id does nothing.
	 */
	@Override
	public void markMessageDeliveredToServer(String id) {
		MessageTable entry = getMessageById(id);
		if (entry != null) {
			if (MessageStatus.DELIVERED_TO_SRVR.getWeight() <= entry.getSentStatus().getWeight()) {
				LOG.info(
						"Message with id: " + id + " is already delivered to server. Current status: " + entry.getSentStatus());
				return;
			}
			UpdateBuilder<MessageTable, String> updateBuilder = messageDao.updateBuilder();
			try {
				updateBuilder.updateColumnValue("sentStatus", MessageStatus.DELIVERED_TO_SRVR);
				updateBuilder.updateColumnValue("srvrTimestamp", new Date());
				// The fragment rows are deleted just after this update, so from now on the message
				// counts as a single part.
				updateBuilder.updateColumnValue("numParts", 1);

				updateBuilder.where().eq("messageId", id);
				updateBuilder.update();
			} catch (SQLException e) {
				String errMsg = "Exception in marking message as delivered. Msg Id: " + id;
				LOG.error(errMsg, e);
				throw new LocalDbException(errMsg, e);
			}
			deleteFragments(id);
		}
	}

	/**
	 * Removes the message row and then its fragments; an id with no rows makes both deletes affect
	 * nothing.
	 */
	@Override
	public void deleteMessage(String msgId) {
		messageDao.deleteById(msgId);
		deleteFragments(msgId);
	}

	/**
	 * Deletes every fragment row with this message id, whether it was stored for sending or on
	 * receipt.
	 */
	private void deleteFragments(String id) {
		DeleteBuilder<MessageFragmentTable, Integer> deleteBuilder = fragmentDao.deleteBuilder();
		try {
			Where<MessageFragmentTable, Integer> where = deleteBuilder.where();
			where.eq("messageId", id);
			deleteBuilder.delete();
		} catch (SQLException e) {
			String errMsg = "Exception in deleting fragments from fragment table. Message Id: " + id;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Upserts the conversation row with the given server time and a new order token, schedules
	 * AndroidChatOnNotificationService to start 500 ms later, and broadcasts the conversation
	 * order change with the id in the convID extra. A null message leaves latestMsgId null.
	 */
	@Override
	public ConversationTable createConversation(String convId, ConversationType convType, MessageTable message,
			Date srvrTimestamp) {

		ConversationTable conv;

		// The order token is the current time in milliseconds as decimal text, so a conversation
		// touched later carries a larger number.
		String json_date = Long.toString(new Date().getTime());

		if (message == null) {
			conv = new ConversationTable(convId, convType, null, srvrTimestamp, json_date);
		} else {
			if (MessageType.MAIN_MESSAGE == message.getMessgeType()) {
				// A plain-text main message that carries a media tag does not become the
				// conversation's latest message; the id comes from findLatestConversationMessage
				// instead, or stays null when that returns null.
				if ((MessageContentType.PLAIN_TEXT == message.getContentType()) && (message.getMediaTag() != null)) {
					MessageTable latestMsg = findLatestConversationMessage(convId);
					if (latestMsg == null) {
						conv = new ConversationTable(convId, convType, null, srvrTimestamp, json_date);
					} else {
						conv = new ConversationTable(convId, convType, latestMsg.getMessageId(), srvrTimestamp, json_date);
					}
				} else {
					conv = new ConversationTable(convId, convType, message.getMessageId(), srvrTimestamp, json_date);
				}
			} else if (MessageType.GRP_CHAT_UPDATES == message.getMessgeType()) {
				conv = new ConversationTable(convId, convType, message.getMessageId(), srvrTimestamp, json_date);
			} else {
				conv = new ConversationTable(convId, convType, message.getMessageId(), srvrTimestamp, json_date);
			}
		}

		conversationDao.createOrUpdate(conv);

		// With request code 0 and flags 0 the same PendingIntent is returned on each call, so
		// setting the alarm again replaces one still pending from an earlier call.
		AlarmManager alarmManager = (AlarmManager) userSession.getAppContext().getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = new Intent(userSession.getAppContext(), AndroidChatOnNotificationService.class);
		PendingIntent pendingIntent = PendingIntent.getService(userSession.getAppContext(), 0, serviceIntent, 0);

		// RTC_WAKEUP fires at wall-clock time, here 1 * 500 = 500 ms after now, and wakes the
		// device if needed.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1
				* 500, pendingIntent);

		LOG.info("sending broadcast for CONV_ORDER_CHANGE");
		// Sent only after the upsert, so a receiver that reloads conversations sees the new order
		// token.
		Intent countIntent = new Intent("belneto.nettribes.CONV_ORDER_CHANGE");
		Bundle b2 = new Bundle();
		b2.putString("convID", convId);

		countIntent.putExtras(b2);
		userSession.getAppContext().sendBroadcast(countIntent);

		return conv;
	}

	/**
	 * Bumps only the order token to the current time and sends the same order-change broadcast as
	 * createConversation, without touching latestMsgId or scheduling the service. An unknown
	 * convId updates no row but still broadcasts.
	 */
	@Override
	public void updateConversationOrder(String convId) {

		String json_date = Long.toString(new Date().getTime());
		UpdateBuilder<ConversationTable, String> updateBuilder = conversationDao.updateBuilder();

		try {
			updateBuilder.updateColumnValue("orderToken", json_date);
			updateBuilder.where().eq("convId", convId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in updating conversation order. Conv Id: " + convId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}

		LOG.info("sending broadcast for CONV_ORDER_CHANGE");
		Intent countIntent = new Intent("belneto.nettribes.CONV_ORDER_CHANGE");
		Bundle b2 = new Bundle();
		b2.putString("convID", convId);

		countIntent.putExtras(b2);
		userSession.getAppContext().sendBroadcast(countIntent);
	}

	/**
	 * Changes only latestMsgId; unlike createConversation it neither refreshes the order token nor
	 * broadcasts.
	 */
	@Override
	public void updateConversationLatestMessage(String convId, String messageId) {
		UpdateBuilder<ConversationTable, String> updateBuilder = conversationDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("latestMsgId", messageId);
			updateBuilder.where().eq("convId", convId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in updating conversation latest msg. Conv Id: " + convId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Builds a DELIVERED fragment row from one received packet, copying its sender, receiver and
	 * server timestamps; the row id is left null before the insert.
	 */
	private MessageFragmentTable createFragmentEntry(String id, ReceivedChatMessage message) {
		MessageFragmentTable fragmentEntry = new MessageFragmentTable();
		fragmentEntry.setRowId(null);
		fragmentEntry.setMessageId(id);
		fragmentEntry.setMessgePart(message.getMessage());
		fragmentEntry.setSeqNum(message.getSeqNum());
		fragmentEntry.setStatus(MessageStatus.DELIVERED);
		fragmentEntry.setCallId(null);
		fragmentEntry.setTxTimestamp(message.getSenderTimestamp());
		fragmentEntry.setRxTimestamp(message.getReceiverTimestamp());
		fragmentEntry.setSrvrTimestamp(message.getSrvrTimestamp());

		fragmentDao.create(fragmentEntry);
		return fragmentEntry;
	}

	/**
	 * Stores the new fragment and then tries to complete the message. Nothing more happens while
	 * fewer rows than numParts exist, or while rows share sequence numbers. Otherwise parts 1 to
	 * numParts are joined, the body is parsed, the row is updated and marked read-ready, tag and
	 * transformation rows are added, fragments are deleted and the conversation row is refreshed.
	 * With numParts 3 and seq 2 arriving last, that third call finds 3 rows with 3 distinct
	 * numbers and merges.
	 */
	private MessageTable mergeFragments(String id, ReceivedChatMessage message) {
		MessageTable msg = null;
		ChatMsgBody msgBody = null;
		createFragmentEntry(id, message);

		msg = messageDao.queryForId(id);
		if (msg == null) {
			LOG.warn("Unexpected: Message with Id:" + id + " is not found");
		} else {
			List<MessageFragmentTable> fragmentList = getMessageFragments(id);

			LOG.info("Msg Id: " + id + ", fragmentList size: " + fragmentList.size());
			// With numParts 3 and two stored rows, 3 > 2, so the message waits for more parts.
			if (msg.getNumParts() > fragmentList.size()) {
				LOG.info("Msg Id: " + id + ", Still to receive more fragments");
			} else {
				// check for duplicates
				Map<Integer, MessageFragmentTable> fragmentMap = new HashMap<>();
				for (MessageFragmentTable mf : fragmentList) {
					fragmentMap.put(mf.getSeqNum(), mf);
				}
				LOG.info("Msg Id: " + id + ", After for loop 1");
				// An equal list size but fewer distinct sequence numbers means one part was stored
				// twice while another is still absent, so merging is skipped.
				if (msg.getNumParts() > fragmentMap.size()) {
					LOG.error("Msg Id: " + id + ", Duplicate fragments are present in DB. List: " + fragmentList);
				} else {
					LOG.debug(
							"Msg Id: " + id + ", All fragments are received. Fragment count: " + fragmentMap.size());
					String fullMsg = "";

					// Sequence numbers are expected to run from 1 to numParts; reading the map by
					// those keys joins parts in sequence order whatever order they arrived in.
					for (int i = 1; i <= msg.getNumParts(); ++i) {
						fullMsg += fragmentMap.get(i).getMessgePart();
					}
					LOG.info("Msg Id: " + id + ", After for loop 2");
					msg.setReadReady(true);
					// After merging, the message counts as one part with its full text, matching
					// the state markMessageDeliveredToServer gives to sent messages.
					msg.setNumParts(1);
					msg.setMessage(fullMsg);
					msg.setMediaTag(null);

					// Only main messages carry a JSON body; other types keep the joined text as
					// their message.
					if (MessageType.MAIN_MESSAGE == msg.getMessgeType()) {
						msgBody = parseMessageBody(fullMsg);
						if (MessageContentType.PLAIN_TEXT.equals(msgBody.getContentType())) {
							msg.setMessage(msgBody.getContent());
						} else {
							// The preview arrives as Base64 text and is decoded with default
							// flags; saveMediaAsync stores the media row on the executor thread,
							// and the message then keeps the caption from getImgMsg and points at
							// the media id.
							LOG.info("image is recived: " + msgBody.getMediaId());
							byte[] preview = null;
							if (msgBody.getContent() != null) {
								preview = Base64.decode(msgBody.getContent(), 0);
							}
							saveMediaAsync(msg.getConvId(), msgBody.getMediaId(), msgBody.getMediaLinkDtls(),
									msgBody.getMediaUri(), null, msgBody.getMediaType(), preview, null);
							msg.setMessage(msgBody.getImgMsg());
							msg.setMediaId(msgBody.getMediaId());
							msg.setContentType(MessageContentType.MEDIA);
						}
						// The media tag was cleared above for every merged message and is set from
						// the body only here, for main messages.
						msg.setMediaTag(msgBody.getMediaTag());
					}

					// The row is written before tag and transformation rows are added and before
					// fragments are deleted, so the merged text is stored even if a later step
					// throws.
					messageDao.update(msg);

					LOG.info("Msg Id: " + id + ", After Message dao update");

					// readReady was set just above, so this holds for every merged main message,
					// and msgBody is non-null because it was parsed in the same branch.
					if ((MessageType.MAIN_MESSAGE == msg.getMessgeType()) && msg.isReadReady()) {
						detectSelfTag(msg, msgBody);
						saveTransformationEntries(id, msgBody.getTransformationId(), msgBody.getTransformation());
					}

					// Deletes exactly the rows read for this merge, including any that shared a
					// sequence number.
					fragmentDao.delete(fragmentList);

					// When getMessageByKey returns a different message for the conversation id,
					// createConversation is run with that message so latestMsgId stays on it;
					// otherwise the merged message is passed in.
					MessageTable latestMessage = getMessageByKey(msg.getConvId());

					if ((latestMessage != null) && (!latestMessage.getMessageId().equals(id))) {
						LOG.info("Received message: " + msg + " is not marked as latest. Latest message: " + latestMessage);
						createConversation(latestMessage.getConvId(), latestMessage.getConvType(), latestMessage,
								latestMessage.getSrvrTimestamp());
					} else {
						LOG.info("Received message: " + msg + " is marked as latest");
						createConversation(msg.getConvId(), msg.getConvType(), msg, msg.getSrvrTimestamp());
					}
				}
			}
		}
		return msg;
	}

	/**
	 * Checks the caption of a media message, or the text of any other, for a tag of the self user
	 * and records a SelfTagTable row carrying the message's order number. Any failure in the match
	 * is logged and swallowed, so tag detection never stops the merge that calls it.
	 */
	private void detectSelfTag(MessageTable msg, ChatMsgBody msgBody) {
		String tmp = "";
		if (MessageContentType.MEDIA.equals(msg.getContentType())) {
			tmp = msgBody.getImgMsg();
		} else {
			tmp = msgBody.getContent();
		}
		try {
			if (ChatMessageUtils.containsUserTag(userSession.getSelfUserId(), tmp)) {
				LOG.info("Detected self user tag in incoming message/caption: " + tmp);
				// A new tag starts with attended set to false, which makes it count in
				// countUnattendedTags and countUnattendedTagsIn until markTagAsAttended sets attended.
				saveSelfTag(new SelfTagTable(msg.getMessageId(), msg.getConvId(), false, msg.getOrderNum()));
			}
		} catch (Exception e) {
			// Don't bother with pattern matching exceptions
			LOG.warn("exception in pattern matching: message=" + msg, e);
		}
	}

	/**
	 * Looks the tag up by message id; a message without a tag row is ignored rather than given
	 * one.
	 */
	@Override
	public void markTagAsAttended(String messageId) {
		SelfTagTable selfTabTableObj = selfTagDao2.queryForId(messageId);
		if (selfTabTableObj != null) {
			selfTabTableObj.setAttended(true);
			saveSelfTag(selfTabTableObj);
		}
	}

	/**
	 * Counts unattended self tags in one conversation whose message is a read-ready main message
	 * that is either media or plain text without a media tag. Table names come from the entity
	 * classes and enum values are inlined as quoted text, while the conversation id is bound twice
	 * as a parameter, once for each table.
	 */
	@Override
	public long countUnattendedTagsIn(String convId) {
		String sql;
		int cnt = 0;
		GenericRawResults<Object[]> rawResults;
		String msgTableName = DatabaseTableConfig.extractTableName(MessageTable.class);
		String selfTagTableName = DatabaseTableConfig.extractTableName(SelfTagTable.class);

		// The join on messageId drops tags whose message row no longer exists, while
		// countUnattendedTags counts the tag table alone.
		sql = "select count(*) from " + msgTableName + " join " + selfTagTableName + " on " + msgTableName + ".messageId = "
				+ selfTagTableName + ".messageId where messgeType = '" + MessageType.MAIN_MESSAGE + "' and ((contentType = '"
				+ MessageContentType.PLAIN_TEXT + "' and mediaTag is null) or contentType = '" + MessageContentType.MEDIA + "') and "
				+ msgTableName + ".convId = ? and readReady = 1 and " + selfTagTableName + ".convId = ? and attended = 0";

		LOG.info("fourth conv query string: " + sql);

		try {
			// count(*) yields a single row, so the loop runs once and cnt stays 0 only if no row
			// comes back.
			rawResults = messageDao.queryRaw(sql, new DataType[] { DataType.INTEGER }, convId, convId);

			for (Object[] resultArray : rawResults) {
				cnt = (int) resultArray[0];
				LOG.info("Unread User Tag count conv: " + cnt);
			}
			rawResults.close();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving message table for conversation with conv id: " + convId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}

		return cnt;
	}

	/**
	 * Any read failure, malformed JSON included, falls back to a PLAIN_TEXT body built around the
	 * raw string, so a message sent without JSON is still kept as text.
	 */
	private ChatMsgBody parseMessageBody(String fullMsg) {
		ChatMsgBody msgBody = null;
		try {
			msgBody = objectMapper.readValue(fullMsg, ChatMsgBody.class);
		} catch (Exception e) {
			LOG.warn("Failed to deserialize message body as json object. Retaining raw message", e);
			msgBody = new ChatMsgBody(MessageContentType.PLAIN_TEXT, null, null, null, null, null, fullMsg, null,
					null, null, null);
		}
		return msgBody;
	}

	/**
	 * Outgoing counterpart of createFragmentEntry: status ENTERED, only the send timestamp set,
	 * receive and server times null.
	 */
	private MessageFragmentTable createFragmentFromPacket(String id, MessageFragment fragment) {

		MessageFragmentTable fragmentEntry = new MessageFragmentTable();
		fragmentEntry.setRowId(null);
		fragmentEntry.setMessageId(id);
		fragmentEntry.setMessgePart(fragment.getFragmentPacket());
		fragmentEntry.setSeqNum(fragment.getSeqNum());
		fragmentEntry.setStatus(MessageStatus.ENTERED);
		fragmentEntry.setCallId(null);
		fragmentEntry.setTxTimestamp(fragment.getTxTimeStamp());
		fragmentEntry.setRxTimestamp(null);
		fragmentEntry.setSrvrTimestamp(null);

		fragmentDao.create(fragmentEntry);
		return fragmentEntry;
	}

	/**
	 * Member rows are keyed by conversation id and user id joined with a hyphen, so "c1" and "u7"
	 * give "c1-u7"; rows passed to addGroupMember must use the same key for the status updates
	 * below to match them.
	 */
	@Override
	public String getMemberRowId(String convId, String userId) {
		return convId + "-" + userId;
	}

	/**
	 * createOrUpdate, so adding a member again replaces the row with the same row id.
	 */
	@Override
	public void addGroupMember(GroupChatMemberTable member) {
		groupMemberDao.createOrUpdate(member);
	}

	/**
	 * Updates by the composed row id; an unknown member changes no row and raises no error.
	 */
	@Override
	public void markMemberPresent(String convId, String userId) {
		String rowId = getMemberRowId(convId, userId);
		UpdateBuilder<GroupChatMemberTable, String> updateBuilder = groupMemberDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("memberStatus", MemberStatus.PRESENT);
			updateBuilder.where().eq("rowId", rowId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking member as present. convId: " + convId + ", userId: " + userId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Same as markMemberPresent with NOT_PRESENT; the row is kept, so the member still appears in
	 * getMemberInfoMap.
	 */
	@Override
	public void markMemberNotPresent(String convId, String userId) {
		String rowId = getMemberRowId(convId, userId);
		UpdateBuilder<GroupChatMemberTable, String> updateBuilder = groupMemberDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("memberStatus", MemberStatus.NOT_PRESENT);
			updateBuilder.where().eq("rowId", rowId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking member as not present. convId: " + convId + ", userId: " + userId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Removes every member row of the conversation; the group info row is separate and goes
	 * through deleteGroupInfo.
	 */
	@Override
	public void deleteGroupMembers(String convId) {
		DeleteBuilder<GroupChatMemberTable, String> deleteBuilder = groupMemberDao.deleteBuilder();
		try {
			Where<GroupChatMemberTable, String> where = deleteBuilder.where();
			where.eq("convId", convId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			String errMsg = "Exception in deleting members from member table. Conv Id: " + convId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	@Override
	public void deleteGroupInfo(String convId) {
		groupInfoDao2.deleteById(convId);
	}

	/**
	 * Returns the highest orderNum in the conversation plus one by reading the first row in
	 * descending order; an empty conversation starts at 1, and rows numbered 1 to 5 give 6.
	 */
	@Override
	public long getNextOrderNum(String convId) {
		MessageTable entry;
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			queryBuilder.where().eq("convId", convId);
			queryBuilder.orderBy("orderNum", false);
			entry = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			LOG.error("Exception in gettimng order number", e);
			throw new LocalDbException("Exception in gettimng order number", e);
		}

		return (entry == null ? 1L : entry.getOrderNum() + 1L);
	}

	/**
	 * Chooses where a received message goes. It finds the lowest orderNum among messages already
	 * received from the same sender with a later server time; with none, the next free number is
	 * returned. Otherwise every message at or above that number moves up by one and the freed
	 * number is returned. With orders 1 to 5 and the first later message from that sender at 3,
	 * rows 5, 4 and 3 become 6, 5 and 4, and the result is 3.
	 */
	@Override
	public long getRxMessageOrderNum(String convId, String fromId, Date timestamp) {

		// Computed first so it is ready for the case with no later message from this sender.
		long orderNum = getNextOrderNum(convId);
		MessageTable entry;
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			queryBuilder.where().eq("direction", MessageDirection.RECEIVE).and()
					.eq("convId", convId).and().eq("fromId", fromId).and()
					.gt("srvrTimestamp", timestamp);
			queryBuilder.orderBy("orderNum", true);
			entry = queryBuilder.queryForFirst();
			if (entry != null) {
				orderNum = entry.getOrderNum();
			} else {
				return orderNum;
			}
		} catch (SQLException e) {
			LOG.error("Exception in gettinng order number for rx message", e);
			throw new LocalDbException("Exception in gettinng order number for rx message", e);
		}

		queryBuilder = messageDao.queryBuilder();
		PreparedQuery<MessageTable> query;
		try {
			queryBuilder.where().eq("convId", convId).and().ge("orderNum", orderNum);
			// Rows are shifted from the top down, so each one moves into a number the previous
			// step has already freed and no two rows share a number during the loop.
			queryBuilder.orderBy("orderNum", false);
			query = queryBuilder.prepare();
		} catch (SQLException e) {
			LOG.error("Exception in prepparing query for iterator", e);
			throw new LocalDbException("Exception in prepparing query for iterator", e);
		}

		// The wrapped iterable holds an open cursor; the finally block closes it even when an
		// increment throws.
		CloseableWrappedIterable<MessageTable> iterable = messageDao.getWrappedIterable(query);
		try {
			for (MessageTable m : iterable) {
				incrementOrderNum(m);
			}
		} finally {
			try {
				iterable.close();
			} catch (SQLException e) {
				LOG.error("Fatal exception: failed to close iterator", e);
				throw new LocalDbException("Fatal exception: failed to close iterator", e);
			}
		}

		return orderNum;
	}

	/**
	 * Writes orderNum + 1 for one message by id; the object passed in keeps its old value.
	 */
	private void incrementOrderNum(MessageTable entry) {
		long newValue = entry.getOrderNum() + 1L;
		UpdateBuilder<MessageTable, String> updateBuilder = messageDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("orderNum", newValue);
			updateBuilder.where().eq("messageId", entry.getMessageId());
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in incrementing order. Msg Id: " + entry.getMessageId() + ", new order: " + newValue;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Returns one less than the lowest orderNum among the conversation's missing-media rows, or 0
	 * when there are none, so each new entry sorts before earlier ones: the first gets 0, the next
	 * -1, then -2.
	 */
	public long previousMissingOrderNum(String convId) {
		MissingMediaTable entry;
		QueryBuilder<MissingMediaTable, String> queryBuilder = missingMediaDao2.queryBuilder();
		try {
			queryBuilder.where().eq("convId", convId);
			queryBuilder.orderBy("orderNum", true);
			entry = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			LOG.error("Exception in gettimng order number for missing", e);
			throw new LocalDbException("Exception in gettimng order number for missing", e);
		}

		return (entry == null ? 0L : entry.getOrderNum() - 1L);
	}

	@Override
	public ChatMediaTable createImageMediaRecord(String mediaId, String srcPath, String mediaUri) {
		// Creates a PROCESSING image row whose root and parent media ids are its own id, plus a
		// source row linking it to srcPath. updateMediaRecord later deletes that source row.
		ChatMediaTable mediaEntry = new ChatMediaTable(mediaId, null, ChatMediaUriState.PROCESSING, null, null,
				ChatMediaType.IMAGE, 0, null, mediaUri, null, mediaId, mediaId, null);
		ChatMediaSrcTable mediaSrcEntry = new ChatMediaSrcTable(mediaId, srcPath);

		saveMedia(mediaEntry);
		mediaSrcDao.create(mediaSrcEntry);
		return mediaEntry;
	}

	/**
	 * The URI is bound through SelectArg rather than written into the SQL, so quotes in it cannot
	 * change the query; the first matching row is returned, or null.
	 */
	@Override
	public ChatMediaTable findMediaByUri(String mediaUri) {
		QueryBuilder<ChatMediaTable, String> queryBuilder = mediaDao.queryBuilder();
		try {
			queryBuilder.where().eq("mediaUri", new SelectArg(mediaUri));
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving media entry with uri: " + mediaUri;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Wraps the details string in PostMediaLinkDtls, serialises it to JSON and stores an AVAILABLE
	 * POST media row holding that JSON, with its own id as root and parent. A missing mapper or a
	 * serialisation error raises RuntimeException before anything is saved.
	 */
	@Override
	public ChatMediaTable createMediaRecord(String mediaId, String mediaUri, String postMediaLinkDtlsStr) {
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		if (mapper == null) {
			LOG.error("Object mapper is null");
			throw new RuntimeException("Object mapper is null");
		}

		PostMediaLinkDtls tmp = new PostMediaLinkDtls(postMediaLinkDtlsStr);
		String json = null;
		try {
			json = mapper.writeValueAsString(tmp);
		} catch (JsonProcessingException e1) {
			LOG.error("Failed to create json of post media link details");
			throw new RuntimeException("Failed to create json of post media link details");
		}
		ChatMediaTable mediaEntry = new ChatMediaTable(mediaId, null, ChatMediaUriState.AVAILABLE, null, null,
				ChatMediaType.POST, 0, null, mediaUri, null, mediaId, mediaId, json);
		saveMedia(mediaEntry);
		return mediaEntry;
	}

	/**
	 * Same steps as createMediaRecord with YoutubeMediaLinkDtls and media type YOUTUBE.
	 */
	@Override
	public ChatMediaTable createYoutubeMediaRecord(String mediaId, String mediaUri, String youtubeMediaLinkDtlsStr) {
		ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
		if (mapper == null) {
			LOG.error("Object mapper is null");
			throw new RuntimeException("Object mapper is null");
		}

		YoutubeMediaLinkDtls tmp = new YoutubeMediaLinkDtls(youtubeMediaLinkDtlsStr);
		String json = null;
		try {
			json = mapper.writeValueAsString(tmp);
		} catch (JsonProcessingException e1) {
			LOG.error("Failed to create json of youtube media link details");
			throw new RuntimeException("Failed to create json of youtube media link details");
		}
		ChatMediaTable mediaEntry = new ChatMediaTable(mediaId, null, ChatMediaUriState.AVAILABLE, null, null,
				ChatMediaType.YOUTUBE, 0, null, mediaUri, null, mediaId, mediaId, json);
		saveMedia(mediaEntry);
		return mediaEntry;
	}

	/**
	 * Replaces URI, preview and local path of the media row without changing uriState, then
	 * removes the source row that createImageMediaRecord added; that delete runs even when no
	 * media row matched.
	 */
	@Override
	public void updateMediaRecord(String mediaId, String mediaUri, byte[] preview, String mediaLocalPath) {

		UpdateBuilder<ChatMediaTable, String> updateBuilder = mediaDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("mediaUri", mediaUri);
			updateBuilder.updateColumnValue("preview", preview);
			updateBuilder.updateColumnValue("mediaLocalPath", mediaLocalPath);
			updateBuilder.where().eq("mediaId", mediaId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in updating media table entry. Media Id: " + mediaId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
		mediaSrcDao.deleteById(mediaId);
	}

	/**
	 * Uses create, so a second row with the same media id fails instead of replacing the first;
	 * getOrFetchMedia checks for an existing row before building a new one.
	 */
	@Override
	public ChatMediaTable saveMedia(ChatMediaTable entry) {
		mediaDao.create(entry);
		return entry;
	}

	/**
	 * Removes only the media row; messages that point at this media id are left as they are.
	 */
	@Override
	public void deleteMedia(String mediaId) {
		mediaDao.deleteById(mediaId);
	}

	/**
	 * Returns up to count unread, read-ready main or gather-update messages received from others,
	 * newest server time first, each converted by the callback. queryNotifications is called with
	 * reverse off, so that order is kept.
	 */
	@Override
	public List<ChatMessageNotification> getNotifications(long count, ChatDatabaseOps callback) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			// Each where.eq pushes a clause and and/or combine the ones passed to them, giving
			// (main OR gather update) AND received AND unread AND read-ready.
			Where<MessageTable, String> where = queryBuilder.where();
			where.and(
					where.or(where.eq("messgeType", MessageType.MAIN_MESSAGE),
							where.eq("messgeType", MessageType.GATHER_UPDATES)),
					where.eq("direction", MessageDirection.RECEIVE),
					where.eq("readStatus", MessageReadStatus.UNREAD),
					where.eq("readReady", true));
			queryBuilder.orderBy("srvrTimestamp", false);
			queryBuilder.limit(count);
			return queryNotifications(queryBuilder, false, callback);
		} catch (SQLException e) {
			LOG.error("Exception in gettinng order number for rx message", e);
			throw new LocalDbException("Exception in gettinng order number for rx message", e);
		}
	}

	/**
	 * Counts the same messages getNotifications lists, without a limit; countOf runs a count query
	 * on each call, once for the log line and once for the result.
	 */
	@Override
	public long countUnreadMessages() {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			Where<MessageTable, String> where = queryBuilder.where();
			where.and(
					where.or(where.eq("messgeType", MessageType.MAIN_MESSAGE),
							where.eq("messgeType", MessageType.GATHER_UPDATES)),
					where.eq("direction", MessageDirection.RECEIVE),
					where.eq("readStatus", MessageReadStatus.UNREAD),
					where.eq("readReady", true));
			LOG.info("Unread message count " + queryBuilder.countOf());
			return queryBuilder.countOf();
		} catch (SQLException e) {
			LOG.error("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
			throw new LocalDbException("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
		}
	}

	/**
	 * Counts distinct conversation ids among the same unread messages with raw SQL in which enum
	 * names are inlined in double quotes and the table name is written out. The single result row
	 * comes back as text and its first column is parsed to int.
	 */
	@Override
	public long countUnreadConversations() {
		int count;
		try {
			String query = "SELECT count(DISTINCT convId ) " + " FROM  "
					+ "MessageTable " + " WHERE ( messgeType=\""
					+ MessageType.MAIN_MESSAGE.toString() + "\"" + " or messgeType=\""
					+ MessageType.GATHER_UPDATES.toString() + "\" ) " + " AND direction=\""
					+ MessageDirection.RECEIVE.toString() + "\"" + " AND readStatus=\""
					+ MessageReadStatus.UNREAD.toString() + "\" " + "AND readReady=1;";

			GenericRawResults<String[]> results = messageDao.queryRaw(query);
			String[] values = results.getResults().get(0);
			LOG.info(query);
			LOG.info(values[0].toString());

			LOG.info("Unread conversation count " + Integer.parseInt(values[0]));
			count = Integer.parseInt(values[0]);
		} catch (SQLException e) {
			LOG.error("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
			throw new LocalDbException("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
		}
		return count;
	}

	/**
	 * Counts distinct media tags among unread, read-ready main messages received in one
	 * conversation, with the id bound as a parameter. COUNT(DISTINCT) skips nulls, so untagged
	 * messages add nothing: unread messages tagged A, A and B give 2.
	 */
	@Override
	public long countUnreadMediaTags(String convId) {
		int count;
		try {
			String query = "SELECT count(DISTINCT mediaTag ) " + " FROM  "
					+ "MessageTable " + " WHERE messgeType=\""
					+ MessageType.MAIN_MESSAGE.toString() + "\"" + " AND direction=\""
					+ MessageDirection.RECEIVE.toString() + "\"" + " AND readStatus=\""
					+ MessageReadStatus.UNREAD.toString() + "\" " + "AND convId=?"
					+ " AND readReady=1;";

			GenericRawResults<String[]> results = messageDao.queryRaw(query, convId);
			String[] values = results.getResults().get(0);
			LOG.info(query);
			LOG.info(values[0].toString());

			LOG.info("Unread conversation count " + Integer.parseInt(values[0]));
			count = Integer.parseInt(values[0]);
		} catch (SQLException e) {
			LOG.error("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
			throw new LocalDbException("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
		}
		return count;
	}

	/**
	 * Runs the prepared query and wraps each row as a notification holding the callback's message
	 * and the conversation id. revers flips the list in place; a query error is raised as
	 * ChatMessageDatabaseException rather than LocalDbException.
	 */
	private List<ChatMessageNotification> queryNotifications(QueryBuilder<MessageTable, String> queryBuilder,
			boolean revers, ChatDatabaseOps callback) {
		PreparedQuery<MessageTable> query;
		List<MessageTable> entries;
		List<ChatMessageNotification> messages = new ArrayList<>();
		try {
			query = queryBuilder.prepare();
			entries = messageDao.query(query);

			if (revers && entries.size() > 0) {
				Collections.reverse(entries);
			}
		} catch (SQLException e) {
			LOG.error("Exception in retreiving from message table", e);
			throw new ChatMessageDatabaseException("Exception in retreiving from message table", e);
		}

		LOG.info("List result from database. Size: " + entries.size());
		for (MessageTable msg : entries) {
			LOG.info("messageEntry: " + msg);
			ChatMessageNotification message1 = new ChatMessageNotification(null, null);
			message1.setMessage(callback.toChatMessage(msg));
			message1.setConvId(msg.getConvId());
			messages.add(message1);
		}

		return messages;
	}

	/**
	 * Counts every self tag with attended false across all conversations straight from the tag
	 * table, so its total can be larger than the sum of countUnattendedTagsIn over all
	 * conversations.
	 */
	@Override
	public long countUnattendedTags() {

		QueryBuilder<SelfTagTable, String> queryBuilder = selfTagDao2.queryBuilder();
		try {
			queryBuilder.where().eq("attended", false);

			LOG.info("Unread getTotalUnreadConversation count " + queryBuilder.countOf());
			LOG.info("Prepared qruey =" + queryBuilder.prepare());

			return queryBuilder.countOf();
		} catch (SQLException e) {

			LOG.error("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
			throw new LocalDbException("Exception in gettimng getTotalUnreadMsgAcrossConversation", e);
		}
	}

	/**
	 * Moves a message to SENT only while its status weighs less than DELIVERED_TO_SRVR, so a
	 * repeated send report cannot undo a server acknowledgement; an unknown id is only logged.
	 */
	@Override
	public void markMessageSent(String id) {
		MessageTable msg = getMessageById(id);
		if (msg == null) {
			LOG.warn("Message with id: " + id + " is not found");
		} else {
			if (msg.getSentStatus().getWeight() >= MessageStatus.DELIVERED_TO_SRVR.getWeight()) {
				LOG.info("Message with id: " + id + ". Status: " + msg.getSentStatus()
						+ ", but trying to mark as SENT. Retransmission issue?");
			} else {
				UpdateBuilder<MessageTable, String> updateBuilder = messageDao.updateBuilder();
				try {
					updateBuilder.updateColumnValue("sentStatus", MessageStatus.SENT);
					updateBuilder.where().eq("messageId", id);
					updateBuilder.update();
				} catch (SQLException e) {
					String errMsg = "Exception in marking message status as SENT. Message Id: " + id;
					LOG.error(errMsg, e);
					throw new LocalDbException(errMsg, e);
				}
			}
		}
	}

	/**
	 * Same guard as markMessageSent, setting SEND_ERROR; a failure reported after the server
	 * acknowledgement is ignored.
	 */
	@Override
	public void markMessageSendFailed(String id) {
		MessageTable msg = getMessageById(id);
		if (msg == null) {
			LOG.warn("Message with id: " + id + " is not found");
		} else {
			if (msg.getSentStatus().getWeight() >= MessageStatus.DELIVERED_TO_SRVR.getWeight()) {
				LOG.info("Message with id: " + id + ". Status: " + msg.getSentStatus()
						+ ", but trying to mark as SEND_ERROR. Retransmission issue?");
			} else {
				UpdateBuilder<MessageTable, String> updateBuilder = messageDao.updateBuilder();
				try {
					updateBuilder.updateColumnValue("sentStatus", MessageStatus.SEND_ERROR);
					updateBuilder.where().eq("messageId", id);
					updateBuilder.update();
				} catch (SQLException e) {
					String errMsg = "Exception in marking message status as SEND_FAILED. Message Id: " + id;
					LOG.error(errMsg, e);
					throw new LocalDbException(errMsg, e);
				}
			}
		}
	}

	/**
	 * Renames through the convName column of the GroupInfo row; a conversation without a group row
	 * is not affected.
	 */
	@Override
	public void updateConversationName(String convId, String grpName) {
		UpdateBuilder<GroupInfo, String> updateBuilder = groupInfoDao2.updateBuilder();
		try {
			updateBuilder.updateColumnValue("convName", grpName);
			updateBuilder.where().eq("convId", convId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in updating title of conversation with id: " + convId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Lists every message using this media id, highest orderNum first.
	 */
	@Override
	public List<MessageTable> listMessagesForMedia(String convId, String mediaId) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			queryBuilder.where().eq("mediaId", mediaId);
			queryBuilder.orderBy("orderNum", false);
			return queryBuilder.query();
		} catch (SQLException e) {
			LOG.error("Exception in getting list of Message table entry from media id", e);
			throw new LocalDbException("Exception in getting list of Message table entry from media id", e);
		}
	}

	/**
	 * Returns the message in this conversation with the highest orderNum that uses the media id,
	 * or null when none does; addMissingMediaIfNoMessage relies on that null.
	 */
	@Override
	public MessageTable getMessageForMedia(String convId, String mediaId) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			queryBuilder.where().eq("mediaId", mediaId).and().eq("convId", convId);
			queryBuilder.orderBy("orderNum", false);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			LOG.error("Exception in getting latest Message table entry from media id", e);
			throw new LocalDbException("Exception in getting latest Message table entry from media id", e);
		}
	}

	/**
	 * createOrUpdate, so a transformation already stored under its id is overwritten with the
	 * incoming details.
	 */
	@Override
	public TransformationTable saveTransformation(TransformationTable entry) {
		transformationDao2.createOrUpdate(entry);
		return entry;
	}

	/**
	 * Uses create, so each call inserts a new map row and a clash on its key fails in the DAO.
	 */
	@Override
	public TransformationMapTable saveTransformationMap(TransformationMapTable tfmMap) {
		transformationMapDao2.create(tfmMap);
		return tfmMap;
	}

	/**
	 * A body can name an existing transformation by id or carry the full transformation. An id
	 * alone adds only a map row; a full object is first upserted into the transformation table and
	 * then mapped. When both are present the id wins and the object is ignored; with neither
	 * nothing is written.
	 */
	private void saveTransformationEntries(String msgId, String tfmId, GenericTransformation tfm) {
		if ((tfmId == null) && (tfm == null)) {
			LOG.info("No transformation entry for msg id: " + msgId);
		} else if (tfmId != null) {
			// Entry is available in table. Only create entry in map table
			TransformationMapTable mapEntry = new TransformationMapTable(msgId, tfmId);
			mapEntry = saveTransformationMap(mapEntry);
			LOG.info("Created transformation map entry: " + mapEntry + " for msg id: " + msgId);
		} else if (tfm != null) {
			// Create entries in both transformation and transformation map table
			TransformationTable tfmEntry = new TransformationTable();
			tfmEntry.setTransformationId(tfm.getTransformationId());
			tfmEntry.setUserId(tfm.getUserId());
			tfmEntry.setParentTransformationId(tfm.getParentTransformationId());
			tfmEntry.setType(tfm.getType());
			tfmEntry.setDetails(tfm.getTranformarionDetails());
			tfmEntry = saveTransformation(tfmEntry);

			TransformationMapTable mapEntry = new TransformationMapTable(msgId, tfmEntry.getTransformationId());
			mapEntry = saveTransformationMap(mapEntry);

			LOG.info("Created transformation entry: " + tfmEntry + " for msg id: " + msgId);
			LOG.info("Created transformation map entry: " + mapEntry + " for msg id: " + msgId);
		}
		return;
	}

	/**
	 * Records the media as missing in the conversation only when no message there refers to it.
	 */
	@Override
	public void addMissingMediaIfNoMessage(String mediaId, String convId) {
		MessageTable msgEntry = getMessageForMedia(convId, mediaId);
		if (msgEntry == null) {
			addMissingMedia(mediaId, convId);
		}
	}

	/**
	 * Keys the row by conversation and media id joined with a hyphen and gives it an order number
	 * below every existing missing entry; adding the same pair again replaces the row with a new,
	 * lower number.
	 */
	@Override
	public MissingMediaTable addMissingMedia(String mediaId, String convId) {
		long orderNum = previousMissingOrderNum(convId);
		String rowId = ChatMessageUtils.joinWithHyphen(convId, mediaId);
		MissingMediaTable missingMediaEntry = new MissingMediaTable(rowId, mediaId, convId, orderNum);
		missingMediaDao2.createOrUpdate(missingMediaEntry);
		return missingMediaEntry;
	}

	@Override
	public void deleteMissingMedia(String convId, String mediaId) {

		// Not checking (media id && conversation id) of MissingMediaTable
		String rowId = ChatMessageUtils.joinWithHyphen(convId, mediaId);
		// This deletes by the same joined key that addMissingMedia builds, so both must use
		// the same argument order.
		missingMediaDao2.deleteById(rowId);
	}

	/**
	 * Submits a closure that builds the media row and blocks on its Future. Interruption, an
	 * exception inside the closure or any other failure is logged and gives null instead of
	 * propagating; mergeFragments ignores the returned value.
	 */
	public ChatMediaTable saveMediaAsync(String convId, String mediaId, String mediaLinkDtls, String mediaUri,
			String mediaLocalPath, ChatMediaType mType, byte[] previewData, String msg) {
		AgClosure mediaObject = new AgClosure(this, mediaId, convId, mediaLinkDtls, mediaUri,
				mediaLocalPath, mType, previewData, msg);
		Future<ChatMediaTable> result = executor.submit(mediaObject);
		ChatMediaTable resultEntry = null;
		try {
			resultEntry = result.get();
			LOG.info("Result entry: " + resultEntry);
		} catch (InterruptedException e) {
			String errMsg = "Exception while adding media entry for id:" + mediaId;
			LOG.error(errMsg, e);
		} catch (ExecutionException e) {
			String errMsg = "Exeution exception while adding media entry for id:" + mediaId;
			LOG.error(errMsg, e);
		} catch (Exception e) {
			String errMsg = "Unknown exception while adding media entry for id:" + mediaId;
			LOG.error(errMsg, e);
		}
		return resultEntry;
	}

	/**
	 * Returns the local media row when present; otherwise asks the content API for details and
	 * stores a new row through the executor. For images the full file is downloaded only to build
	 * a thumbnail and is then deleted, so just the preview is kept. It returns null when the API
	 * gives nothing, the download or thumbnail fails, or the write fails.
	 */
	@Override
	public ChatMediaTable getOrFetchMedia(String mediaId) {
		ChatMediaTable mediaEntry;

		mediaEntry = getMediaById(mediaId);
		if (mediaEntry != null) {
			LOG.info("Media entry with id: " + mediaId + " is already present. Media entry : " + mediaEntry);
			return mediaEntry;
		}
		ChatMediaDetails mediaDetails = fetchMediaDetails(mediaId);
		if (mediaDetails == null) {
			return null;
		}

		byte[] previewData = null;
		if (ChatMediaType.IMAGE == mediaDetails.getMediaType()) {
			String mediaPath = downloadImage(mediaId, mediaDetails.getMediaUri());
			if (mediaPath == null) {
				LOG.error("Failed to get local path from image uri: " + mediaDetails.getMediaUri() + ", for media id: " + mediaId);
				// mediaEntry is still null here because a found row already returned, so a failed
				// download yields null and nothing is stored.
				return mediaEntry;
			}
			previewData = ChatMessageUtils.createThumbnail(mediaPath);
			if (previewData == null) {
				LOG.error("Failed to get preview from local path: " + mediaPath + ", for media id: " + mediaId);
				return mediaEntry;
			}

			// The thumbnail already holds what is kept; a failed delete of the full-size file is
			// only logged and the row is still written.
			try {
				File fileObj = new File(mediaPath);
				if (fileObj.delete()) {
					LOG.info("Deleted full quality image for media id: " + mediaId + ". Local path: " + mediaPath);
				} else {
					LOG.info("Did not delete full quality image for media id: " + mediaId + ". Local path: " + mediaPath);
				}
			} catch (Exception e) {
				LOG.warn("Exception in deleting full qulaity image of media with id: " + mediaId + ". Local path: " + mediaPath);
			}
		}
		// Non-image media skip the download and pass a null preview.
		AgClosure2 mediaPreviewObject = new AgClosure2(this, mediaId, mediaDetails, previewData);
		Future<ChatMediaTable> result = executor.submit(mediaPreviewObject);
		try {
			mediaEntry = result.get();
		} catch (InterruptedException e) {
			String errMsg = "Exception while adding media entry for id:" + mediaId;
			LOG.error(errMsg, e);
		} catch (ExecutionException e) {
			String errMsg = "Exeution exception while adding media entry for id:" + mediaId;
			LOG.error(errMsg, e);
		} catch (Exception e) {
			String errMsg = "Unknown exception while adding media entry for id:" + mediaId;
			LOG.error(errMsg, e);
		}
		return mediaEntry;
	}

	/**
	 * Builds and inserts a media row: uriState is NOT_AVAILABLE when mediaUri is null and
	 * AVAILABLE otherwise, size is 0, and the row is its own root and parent. Since saveMedia uses
	 * create, a row already stored under mediaId makes this fail.
	 */
	final ChatMediaTable buildMediaTable(String mediaId, String mediaLinkDtls, String mediaUri, String mediaLocalPath,
			ChatMediaType mType, byte[] previewData, String msg) {
		ChatMediaUriState uriState = null;
		ChatMediaTable mediaEntry = null;

		if (mediaUri == null) {
			uriState = ChatMediaUriState.NOT_AVAILABLE;
		} else {
			uriState = ChatMediaUriState.AVAILABLE;
		}

		mediaEntry = new ChatMediaTable();
		mediaEntry.setMediaId(mediaId);
		mediaEntry.setMediaLinkDtls(mediaLinkDtls);
		mediaEntry.setMediaName(null);
		mediaEntry.setUriState(uriState);
		mediaEntry.setMediaUri(mediaUri);
		mediaEntry.setMediaLocalPath(mediaLocalPath);
		mediaEntry.setMediaType(mType);
		mediaEntry.setMediaSize(0);
		mediaEntry.setPreview(previewData);
		mediaEntry.setCaption(msg);
		mediaEntry.setControlMsg(null);
		mediaEntry.setRootMediaId(mediaId);
		mediaEntry.setParentMediaId(mediaId);

		saveMedia(mediaEntry);
		LOG.info("Created media entry: " + mediaEntry);
		return mediaEntry;
	}

	/**
	 * Fetches the bytes at the URI and passes them with the media id to saveImageToFile, returning
	 * the path it gives; no bytes means null and nothing is written.
	 */
	public String downloadImage(String mediaId, String mediaUri) {
		LOG.info("Downloading image: " + mediaUri);
		byte[] data = getMediaBytes(mediaUri);
		return (data == null ? null : saveImageToFile(mediaId, data));
	}

	/**
	 * Asks the content API held by ApiClientHolder for the media details; any exception is logged
	 * and turned into null.
	 */
	private ChatMediaDetails fetchMediaDetails(String id) {
		TribeContentApi apiObj = ApiClientHolder.getInstance().getApi().getTribeContentApi();
		ChatMediaDetails mediaDetails = null;

		try {
			mediaDetails = apiObj.getChatMedia(id);
		} catch (Exception e) {
			String errMsg = "Failed to download chat media details for id: " + id;
			LOG.error(errMsg, e);
		}
		return mediaDetails;
	}

	/**
	 * Marks the media AVAILABLE with the new URI. It returns true whenever no exception occurs,
	 * even if no row has that id; database errors throw instead of returning false.
	 */
	@Override
	public boolean setMediaUri(String mediaId, String mediaUri) {
		UpdateBuilder<ChatMediaTable, String> updateBuilder = mediaDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("uriState", ChatMediaUriState.AVAILABLE);
			updateBuilder.updateColumnValue("mediaUri", mediaUri);
			updateBuilder.where().eq("mediaId", mediaId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in setting media uri. Media Id: " + mediaId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
		return true;
	}

	/**
	 * Returns false only when the media row is missing; otherwise sets PROCESSING and returns
	 * true, and database errors throw.
	 */
	@Override
	public boolean markMediaProcessing(String mediaId) {
		ChatMediaTable item = getMediaById(mediaId);
		if (item == null) {
			LOG.info("Media with id: " + mediaId + " is not found");
			return false;
		} else {
			UpdateBuilder<ChatMediaTable, String> updateBuilder = mediaDao.updateBuilder();
			try {
				updateBuilder.updateColumnValue("uriState", ChatMediaUriState.PROCESSING);
				updateBuilder.where().eq("mediaId", mediaId);
				updateBuilder.update();
			} catch (SQLException e) {
				String errMsg = "Exception in setting media uri state as processing. Media Id: " + mediaId;
				LOG.error(errMsg, e);
				throw new LocalDbException(errMsg, e);
			}
		}
		return true;
	}

	/**
	 * Same pattern as markMediaProcessing with NOT_AVAILABLE.
	 */
	@Override
	public boolean markMediaNotAvailable(String mediaId) {
		ChatMediaTable item = getMediaById(mediaId);
		if (item == null) {
			LOG.info("Media with id: " + mediaId + " is not found");
			return false;
		} else {
			UpdateBuilder<ChatMediaTable, String> updateBuilder = mediaDao.updateBuilder();
			try {
				updateBuilder.updateColumnValue("uriState", ChatMediaUriState.NOT_AVAILABLE);
				updateBuilder.where().eq("mediaId", mediaId);
				updateBuilder.update();
			} catch (SQLException e) {
				String errMsg = "Exception in setting media uri state as not avialable. Media Id: " + mediaId;
				LOG.error(errMsg, e);
				throw new LocalDbException(errMsg, e);
			}
		}
		return true;
	}

	/**
	 * Upserts a pending-media row built from these values; its Integer row id is what
	 * deletePendingMedia takes later.
	 */
	@Override
	public PendingMediaDetails savePendingMedia(String mediaId, String fromId, String convId, ConversationType ctx,
			String capMsg) {
		PendingMediaDetails pendingMedia = new PendingMediaDetails(mediaId, convId, fromId, ctx, capMsg);
		pendingMediaDao2.createOrUpdate(pendingMedia);
		return pendingMedia;
	}

	@Override
	public void deletePendingMedia(Integer rowId) {
		pendingMediaDao2.deleteById(rowId);
	}

	/**
	 * Maps each member id of the conversation to its name and status; an unknown conversation
	 * gives an empty map, and when two rows share a member id the later one read wins.
	 */
	@Override
	public Map<String, ChatMemberInfo> getMemberInfoMap(String convId) {
		QueryBuilder<GroupChatMemberTable, String> queryBuilder = groupMemberDao.queryBuilder();
		Map<String, ChatMemberInfo> mInf = new HashMap<>();
		List<GroupChatMemberTable> memberList;
		try {
			queryBuilder.where().eq("convId", convId);
			memberList = queryBuilder.query();
		} catch (SQLException e) {
			LOG.error("Exception in retreiving from conversation table", e);
			throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
		}
		for (GroupChatMemberTable item : memberList) {
			ChatMemberInfo mItem = new ChatMemberInfo(item.getMemberId(), item.getMemberName(), item.getMemberStatus());
			mInf.put(item.getMemberId(), mItem);
		}

		return mInf;

	}

	/**
	 * Upserts the gather row as given, without touching its state; unchecked DAO errors are
	 * rethrown as ChatMessageDatabaseException so gather callers see one exception type.
	 */
	private void saveGather(GatherInfoTable ger1) {
		try {
			gatherInfoDao.createOrUpdate(ger1);
		} catch (RuntimeException e) {
			LOG.error("Exception while creating gather object", e);
			throw new ChatMessageDatabaseException("Exception while creating gather object", e);
		}
	}

	/**
	 * Forces every new gather row into SETUP before saving and then sets the self user's gather
	 * state to OUT_SESSION, whatever state the caller put on the row.
	 */
	private void createGather(GatherInfoTable ger) {
		ger.setGatherState(GatherState.SETUP);
		try {
			gatherInfoDao.createOrUpdate(ger);
		} catch (RuntimeException e) {
			LOG.error("Exception while creating gather object", e);
			throw new ChatMessageDatabaseException("Exception while creating gather object", e);
		}
		LOG.info("On create of gather, gather is being marked ad OUT_SESSION:- gatherId: " + ger.getGatherId());
		setGatherState(ger.getGatherId(), UserGatherState.OUT_SESSION);
	}

	/**
	 * Counts only participants whose isInsession flag is true; the long count is narrowed to int.
	 */
	private int countGatherParticipants(String gatherID) {
		QueryBuilder<GatherParticipantsTable, String> queryBuilder = gatherParticipantsDao.queryBuilder();
		long count;
		try {
			queryBuilder.where().eq("gatherId", gatherID).and()
					.eq("isInsession", true);
			count = queryBuilder.countOf();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving participants for gatherId: " + gatherID;
			LOG.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
		return (int) count;
	}

	/**
	 * The gather id is the current epoch milliseconds, an underscore and the self user id, so 1234
	 * and "u1" give "1234_u1"; the self user is recorded as initiator.
	 */
	@Override
	public String createGather(String convId) {
		String uuid = new Date().getTime() + "_" + userSession.getSelfUserId();
		GatherInfoTable ger = new GatherInfoTable(uuid, convId);
		ger.setInitiatorUid(userSession.getSelfUserId());
		createGather(ger);
		return uuid;
	}

	/**
	 * Creates a gather started by another user, keeping its media id, initiator and invite time;
	 * listPendingGathers and listGatherRecords filter on that invite time.
	 */
	@Override
	public void createInvitedGather(String uuid, String convId, String mediaId, String userId, Date timestamp) {
		GatherInfoTable ger1 = new GatherInfoTable(uuid, convId);
		ger1.setMediaId(mediaId);
		ger1.setInitiatorUid(userId);
		ger1.setInviteTimestamp(timestamp);
		createGather(ger1);
		// mediaId and convId are passed in the second and third parameter slots of setGatherUserId,
		// which are named conver_timestamp and user_id.
		setGatherUserId(uuid, mediaId, convId);
	}

	/**
	 * Direct lookup by gather id; null when no such gather exists.
	 */
	@Override
	public GatherInfoTable getGatherInfoRecord(String gatherId) {
		return gatherInfoDao.queryForId(gatherId);
	}

	/**
	 * Sets the rejection flag on an existing gather and leaves its state unchanged; an unknown id
	 * is ignored.
	 */
	@Override
	public void markInviteRejected(String gatherId) {
		GatherInfoTable ger = gatherInfoDao.queryForId(gatherId);
		if (ger != null) {
			ger.setInviteRejected(true);
			saveGather(ger);
		}
	}

	/**
	 * Returns gathers in any state other than TERMINATED, SETUP ones included, with no time
	 * filter.
	 */
	@Override
	public List<GatherInfoTable> listNonTerminatedGathers() {
		QueryBuilder<GatherInfoTable, String> queryBuilder = gatherInfoDao.queryBuilder();
		try {
			queryBuilder.where().ne("gatherState", GatherState.TERMINATED);
			return queryBuilder.query();
		} catch (SQLException e) {
			LOG.error("Exception in retreiving from GatherInfoTable entries which are not terminated", e);
			throw new ChatMessageDatabaseException("Exception in retreiving from GatherInfoTable entries which are not terminated", e);
		}
	}

	/**
	 * Matches both ids, so a gather id paired with another conversation returns null.
	 */
	@Override
	public GatherInfoTable getGatherInfoFor(String gatherId, String convId) {
		QueryBuilder<GatherInfoTable, String> queryBuilder = gatherInfoDao.queryBuilder();
		try {
			queryBuilder.where().eq("gatherId", gatherId).and()
					.eq("convId", convId);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving from GatherInfoTable from gatherId: " + gatherId + ", " + " conversationId: "
					+ convId;
			LOG.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
	}

	/**
	 * Only ONGOING gathers for this conversation and media are returned.
	 */
	@Override
	public List<GatherInfoTable> listGathersFor(String convId, String mediaId) {
		QueryBuilder<GatherInfoTable, String> queryBuilder = gatherInfoDao.queryBuilder();
		try {
			queryBuilder.where().eq("convId", convId).and().eq("mediaId", mediaId)
					.and().eq("gatherState", GatherState.ONGOING);
			return queryBuilder.query();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving from GatherInfoTable from convid : " + convId + ", " + " media id: "
					+ mediaId;
			LOG.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
	}

	/**
	 * Reads and then upserts the whole row, so a change made to the row between the read and the
	 * save is overwritten.
	 */
	@Override
	public void markGatherOngoing(String gatherId) {
		GatherInfoTable ger1 = gatherInfoDao.queryForId(gatherId);
		if (ger1 != null) {
			ger1.setGatherState(GatherState.ONGOING);
			saveGather(ger1);
		}
	}

	/**
	 * Moves an existing gather to TERMINATED, which drops it from listNonTerminatedGathers,
	 * listGathers and listGathersFor; unknown ids are ignored.
	 */
	@Override
	public void markGatherCompleted(String id) {
		GatherInfoTable ger1 = gatherInfoDao.queryForId(id);
		if (ger1 != null) {
			ger1.setGatherState(GatherState.TERMINATED);
			saveGather(ger1);
		}
	}

	/**
	 * Sets the self user's state to OUT_SESSION, clears the in-session flag of every participant,
	 * then terminates the gather row.
	 */
	@Override
	public void markGatherAsInactive(String uuid) {
		updateGatherState(uuid, UserGatherState.OUT_SESSION);
		markAllOutSession(uuid);
		markGatherCompleted(uuid);
	}

	/**
	 * Marks the gather ONGOING, then flags every participant in session when the self user is
	 * IN_SESSION; otherwise it flags everyone except the self user, whose row keeps its current
	 * value.
	 */
	private void activateGather(String gatherId) {

		markGatherOngoing(gatherId);
		UserGatherState res = getGatherState(gatherId);
		if (UserGatherState.IN_SESSION == res) {
			markAllInSession(gatherId);
		} else {
			markOthersInSession(gatherId);
		}
	}

	/**
	 * Requires an existing gather row and throws NullPointerException otherwise; the media id is
	 * stored on the row and also passed to setGatherUserId with the gather's conversation id, in
	 * the same argument order as createInvitedGather.
	 */
	@Override
	public void attachMediaToGather(String mediaId, String uuid) {
		GatherInfoTable ger1 = gatherInfoDao.queryForId(uuid);
		if (ger1 == null) {
			throw new NullPointerException("Trying to attach media without creating gather entry");
		}
		ger1.setMediaId(mediaId);
		saveGather(ger1);
		setGatherUserId(uuid, mediaId, ger1.getConvId());
	}

	/**
	 * Upserts the participant as in session, so adding someone who left brings them back.
	 */
	@Override
	public void addGatherParticipant(String userId, String uuid) {

		GatherParticipantsTable gpt = new GatherParticipantsTable(userId, uuid);
		gpt.setIsInsession(true);
		try {
			gatherParticipantsDao.createOrUpdate(gpt);
		} catch (RuntimeException e) {
			LOG.error("Exception while add participants to gather object", e);
			throw new ChatMessageDatabaseException("Exception while add participants to gather object", e);
		}
	}

	/**
	 * Adds the initiator as a participant only when the gather exists and the initiator is not the
	 * self user.
	 */
	@Override
	public void addInitiatorAsParticipant(String id) {

		GatherInfoTable ger = gatherInfoDao.queryForId(id);

		if (ger != null && !userSession.getSelfUserId().equals(ger.getInitiatorUid())) {
			addGatherParticipant(ger.getInitiatorUid(), id);
		}
	}

	/**
	 * Clears one participant's in-session flag and returns how many remain in session, for example
	 * 2 after the call when 3 were in session before.
	 */
	@Override
	public int markParticipantOutSession(String actorId, String uuid) {
		UpdateBuilder<GatherParticipantsTable, String> updateBuilder = gatherParticipantsDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("isInsession", false);
			updateBuilder.where().eq("gatherId", uuid).and()
					.eq("userId", actorId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking participant as Out session in GatherParticipantTable. " + "Gather id: "
					+ uuid + ", User id: " + actorId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}

		int count = countGatherParticipants(uuid);
		return count;
	}

	/**
	 * Clears the flag for every participant of the gather, the self user included.
	 */
	private void markAllOutSession(String gatherId) {
		UpdateBuilder<GatherParticipantsTable, String> updateBuilder = gatherParticipantsDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("isInsession", false);
			updateBuilder.where().eq("gatherId", gatherId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking participant as Out session in GatherParticipantTable. " + "Gather id: "
					+ gatherId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Sets the flag for every participant of the gather, the self user included.
	 */
	private void markAllInSession(String gatherId) {
		UpdateBuilder<GatherParticipantsTable, String> updateBuilder = gatherParticipantsDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("isInsession", true);
			updateBuilder.where().eq("gatherId", gatherId);
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking participant as Out session in GatherParticipantTable. " + "Gather id: "
					+ gatherId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Clears the flag for every participant except the self user, whose row keeps its current
	 * value.
	 */
	@Override
	public void markOthersOutSession(String gatherId) {
		UpdateBuilder<GatherParticipantsTable, String> updateBuilder = gatherParticipantsDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("isInsession", false);
			updateBuilder.where().eq("gatherId", gatherId).and()
					.ne("userId", userSession.getSelfUserId());
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking participant as Out session in GatherParticipantTable. " + "Gather id: "
					+ gatherId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Sets the flag for every participant except the self user; activateGather uses it when the
	 * self user is not IN_SESSION.
	 */
	private void markOthersInSession(String gatherId) {
		UpdateBuilder<GatherParticipantsTable, String> updateBuilder = gatherParticipantsDao.updateBuilder();
		try {
			updateBuilder.updateColumnValue("isInsession", true);
			updateBuilder.where().eq("gatherId", gatherId).and()
					.ne("userId", userSession.getSelfUserId());
			updateBuilder.update();
		} catch (SQLException e) {
			String errMsg = "Exception in marking participant as Out session in GatherParticipantTable. " + "Gather id: "
					+ gatherId;
			LOG.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	/**
	 * Returns the user ids of in-session participants only; an unknown gather gives an empty list.
	 */
	@Override
	public List<String> listParticipantIds(String id) {

		List<GatherParticipantsTable> pList;
		List<String> pIds = new ArrayList<>();
		QueryBuilder<GatherParticipantsTable, String> queryBuilder = gatherParticipantsDao.queryBuilder();
		try {
			queryBuilder.where().eq("gatherId", id).and()
					.eq("isInsession", true);
			pList = queryBuilder.query();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving participants for gatherId: " + id;
			LOG.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
		for (GatherParticipantsTable p : pList) {
			pIds.add(p.getUserId());
		}
		return pIds;
	}

	/**
	 * Returns SETUP gathers of the conversation with an invite time within the last 25,000 ms of
	 * the drift-corrected clock. With now 100000 and drift 2000 the threshold is 73000, so an
	 * invite at 80000 is listed and one at 70000 is not. Rows without an invite time are excluded
	 * by the isNotNull clause.
	 */
	@Override
	public List<GatherInfoTable> listPendingGathers(String convId) {
		long current = new Date().getTime();
		// 5 * 5 * 1000 is 25000 ms; the stored clock drift is subtracted from the local time
		// before the window is applied.
		long threshold = current - SharedPrefManager.getClockDrift(userSession.getAppContext()) - (5 * 5 * 1000);

		QueryBuilder<GatherInfoTable, String> queryBuilder = gatherInfoDao.queryBuilder();
		try {
			queryBuilder.where().eq("convId", convId).and()
					.eq("gatherState", GatherState.SETUP).and()
					.isNotNull("inviteTimestamp").and()

					.ge("inviteTimestamp", new Date(threshold));
			return queryBuilder.query();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving from GatherInfoTable from convid : " + convId;
			LOG.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
	}

	/**
	 * Same invite window as listPendingGathers, across all conversations.
	 */
	@Override
	public List<GatherInfoTable> listGatherRecords() {
		long current = new Date().getTime();
		long threshold = current - SharedPrefManager.getClockDrift(userSession.getAppContext()) - (5 * 5 * 1000);

		QueryBuilder<GatherInfoTable, String> queryBuilder = gatherInfoDao.queryBuilder();
		try {
			queryBuilder.where().eq("gatherState", GatherState.SETUP).and()
					.isNotNull("inviteTimestamp").and()
					.ge("inviteTimestamp", new Date(threshold));
			return queryBuilder.query();
		} catch (SQLException e) {
			LOG.error("Exception in retrieving from GatherInfoTable for active invites ", e);
			throw new ChatMessageDatabaseException("Exception in retrieving from GatherInfoTable for active invites ", e);
		}
	}

	/**
	 * Returns the ONGOING gathers of the conversation through getGathersByState.
	 */
	@Override
	public List<GatherInfoTable> listGathers(String convId) {
		return getGathersByState(GatherState.ONGOING, convId);
	}

	/**
	 * Filters by conversation and one gather state; an unknown conversation gives an empty list.
	 */
	private List<GatherInfoTable> getGathersByState(GatherState state, String convId) {
		QueryBuilder<GatherInfoTable, String> queryBuilder = gatherInfoDao.queryBuilder();
		try {
			queryBuilder.where().eq("convId", convId).and()
					.eq("gatherState", state);
			return queryBuilder.query();
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving from GatherInfoTable from convid : " + convId;
			LOG.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
	}

	/**
	 * Stores the sync time on the gather. When that time is less than 10,000 ms behind the
	 * drift-corrected clock and the gather is not yet ONGOING, the gather is activated first and a
	 * gather state broadcast carries the conversation and gather ids. With corrected now 50000, a
	 * sync at 45000 activates and one at 39000 does not. A missing gather row is logged and
	 * ignored.
	 */
	@Override
	public void updateGatherSyncTimestamp(String uuid, Date timestamp) {
		long current = new Date().getTime() - SharedPrefManager.getClockDrift(userSession.getAppContext());
		GatherInfoTable ger = gatherInfoDao.queryForId(uuid);
		if (ger == null) {
			LOG.warn("Received gather sync update without creating a gather entry in the table");
			return;
		}
		if (current - timestamp.getTime() < (2 * 5 * 1000) && GatherState.ONGOING != ger.getGatherState()) {
			activateGather(uuid);
			// Reloaded after activateGather saved the ONGOING state; saving the older copy below
			// would write its previous state back.
			ger = gatherInfoDao.queryForId(uuid);
			Intent countIntent = new Intent("belneto.nettribes.GATHER_STATE_UPDATE");
			Bundle b2 = new Bundle();
			b2.putString("convID", ger.getConvId());
			b2.putString("gatherID", uuid);
			countIntent.putExtras(b2);
			userSession.getAppContext().sendBroadcast(countIntent);
		}
		// Set in both cases, whether or not the gather was activated.
		ger.setLastSyncTimestamp(timestamp);
		saveGather(ger);
	}

	/**
	 * This and the five overrides after it forward unchanged to userGatherStateStore; no gather
	 * state is kept in this class.
	 */
	@Override
	public void setGatherState(String gatherId, UserGatherState state) {
		userGatherStateStore.setGatherState(gatherId, state);
	}

	@Override
	public UserGatherState getGatherState(String gatherId) {
		return userGatherStateStore.getGatherState(gatherId);
	}

	@Override
	public void updateGatherState(String gatherId, UserGatherState state) {
		userGatherStateStore.updateGatherState(gatherId, state);
	}

	@Override
	public List<Map.Entry<String, UserGatherState>> getAllGatherStates() {
		return userGatherStateStore.getAllGatherStates();
	}

	@Override
	public void addGatherUserId(String gatherId, String userId) {
		userGatherStateStore.addGatherUserId(gatherId, userId);
	}

	@Override
	public List<String> getGatherUserIds(String gatherId) {
		return userGatherStateStore.getGatherUserIds(gatherId);
	}

	@Override
	public void removeGatherState(String gatherId) {
		userGatherStateStore.removeGatherState(gatherId);
	}

	/**
	 * Forwarded unchanged to syncTimestampStore; this class does not interpret its two string
	 * arguments.
	 */
	@Override
	public void setGatherUserId(String gatherId, String conver_timestamp, String user_id) {
		syncTimestampStore.setGatherUserId(gatherId, conver_timestamp, user_id);
	}

	/**
	 * This and the following timestamp, counter, participant and flag queries go straight to
	 * syncTimestampStore.
	 */
	@Override
	public boolean isGatherTerminated(String gatherId) {
		return syncTimestampStore.isGatherTerminated(gatherId);
	}

	@Override
	public long getGatherTimestamp(String gatherId, String userId) {
		return syncTimestampStore.getGatherTimestamp(gatherId, userId);
	}

	@Override
	public long getGatherCounter(String gatherId, String userId) {
		return syncTimestampStore.getGatherCounter(gatherId, userId);
	}

	@Override
	public void setGatherTimestamp(String gatherId, String userId, long timestamp) {
		syncTimestampStore.setGatherTimestamp(gatherId, userId, timestamp);
	}

	@Override
	public boolean hasGatherParticipant(String gatherId, String userId) {
		return syncTimestampStore.hasGatherParticipant(gatherId, userId);
	}

	@Override
	public boolean isGatherEnabled(String gatherId, String userId) {
		return syncTimestampStore.isGatherEnabled(gatherId, userId);
	}

	@Override
	public void setGatherFlag(String gatherId, String userId, boolean b) {
		syncTimestampStore.setGatherFlag(gatherId, userId, b);
	}

	/**
	 * Each scheduling, cancel, retry, resume and pause overload below forwards its arguments to
	 * gatherSyncHandler unchanged.
	 */
	@Override
	public void scheduleGatherSync(String gatherId, String userId, String alarmId, long interval) {
		gatherSyncHandler.scheduleGatherSync(gatherId, userId, alarmId, interval);
	}

	@Override
	public void cancelGatherSync(String gatherId, String userId, String alarmId, long delay) {
		gatherSyncHandler.cancelGatherSync(gatherId, userId, alarmId, delay);
	}

	@Override
	public void scheduleGatherSync(String gatherId, String userId, String alarmId, GatherSyncInput input, long limit) {
		gatherSyncHandler.scheduleGatherSync(gatherId, userId, alarmId, input, limit);
	}

	@Override
	public void scheduleGatherSync(String gatherId, String userId, String alarmId, GatherSyncInput input) {
		gatherSyncHandler.scheduleGatherSync(gatherId, userId, alarmId, input);
	}

	@Override
	public void scheduleGatherSync(String gatherId, String userId, String alarmId, GatherPeriodicSyncInput input) {
		gatherSyncHandler.scheduleGatherSync(gatherId, userId, alarmId, input);
	}

	@Override
	public void cancelGatherSync(String gatherId, String userId, String alarmId, GatherSyncInput input, long limit) {
		gatherSyncHandler.cancelGatherSync(gatherId, userId, alarmId, input, limit);
	}

	@Override
	public void retryGatherSync(String gatherId, String userId, String alarmId, GatherSyncInput input, long limit) {
		gatherSyncHandler.retryGatherSync(gatherId, userId, alarmId, input, limit);
	}

	@Override
	public void resumeGatherSync(String gatherId, String userId, String alarmId, GatherSyncInput input, long interval) {
		gatherSyncHandler.resumeGatherSync(gatherId, userId, alarmId, input, interval);
	}

	@Override
	public void pauseGatherSync(String gatherId, String userId, String alarmId, GatherSyncInput input, long userInterval) {
		gatherSyncHandler.pauseGatherSync(gatherId, userId, alarmId, input, userInterval);
	}

	@Override
	public void scheduleGatherSync(String gatherId, String userId, String alarmId, GatherPeriodicSyncInput input, long delay) {
		gatherSyncHandler.scheduleGatherSync(gatherId, userId, alarmId, input, delay);
	}
}

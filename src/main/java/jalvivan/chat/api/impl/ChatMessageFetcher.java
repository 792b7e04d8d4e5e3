/*
 * Pages through the messages of one conversation, newest first, with ORMLite queries on the
 * message table, and folds runs of tagged plain-text messages into collated entries. getNextPage
 * moves toward lower orderNum from the cursor, or from the newest message when there is none, and
 * may query several times to fill the page; getPreviousPage moves toward higher orderNum. Both
 * reach executeQuery, which converts rows and passes them to collateMessages, so each page
 * returned is already collated.
 */
package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMessageDatabaseException;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.ChatCollateMsg;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.error.LocalDbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/*
 * This class pages through the messages of one conversation
 */

public class ChatMessageFetcher implements CursorPager<ChatMessage> {

	private static final ChatLogger logger = ChatLogger.create(ChatMessageFetcher.class.getSimpleName(), Level.INFO);
	/**
	 * Set once in the constructor: messageDao runs every query, messageConverter turns rows into
	 * ChatMessage objects, and sessionProvider only supplies the current user's id for labels.
	 */
	private RuntimeExceptionDao<MessageTable, String> messageDao = null;
	private String conversationId = null;
	private ChatDatabaseOps messageConverter = null;
	private ChatSender sessionProvider = null;

	public ChatMessageFetcher(MessageDbHelper dbHelper, String conversationId,
			ChatDatabaseOps messageConverter,
			ChatSender sessionProvider) {
		this.conversationId = conversationId;
		this.messageDao = dbHelper.getMessageDao();
		this.messageConverter = messageConverter;
		this.sessionProvider = sessionProvider;
	}

	@Override
	public ItemPage<ChatMessage> getNextPage(CursorHolder cursorHolder,
			int pageSize) {
		Long limit = Long.valueOf(pageSize);
		String after = null;
		if (cursorHolder != null) {
			after = cursorHolder.getCursor();
		}

		List<ChatMessage> allResultList = new ArrayList<ChatMessage>();
		// Collation can merge rows, so a query limited to pageSize rows may yield fewer entries;
		// each pass asks only for the shortfall and resumes from the last collected cursor.
		// Example: pageSize 20 and a first pass of 12 gives a second pass for 8, and the loop
		// stops at 20 or on an empty pass. Each pass is collated on its own.
		Long iterationLimit = Long.valueOf(pageSize);
		// collated pages can come back shorter than asked, so query again until
		// the limit is met or 15 messages are collected
		do {
			logger.info("FWD: Iteration limit: " + iterationLimit
					+ ", Iteration cursor: " + after);
			ItemPage<ChatMessage> iterationPage = queryAfter(after,
					iterationLimit);
			logger.info("FWD: Iterationpage size: "
					+ iterationPage.getItemList().size());
			if ((iterationPage == null)
					|| (iterationPage.getItemList().size() == 0)) {
				break;
			}
			allResultList.addAll(iterationPage.getItemList());
			iterationLimit = limit - allResultList.size();
			after = allResultList.get(allResultList.size() - 1).getCursor();
			logger.info("FWD: Iteration result list size: "
					+ allResultList.size());
		} while ((iterationLimit > 0)
				&& (allResultList.size() < 15));
		logger.info("FWD: Final Result list size: " + allResultList.size());
		ItemPage<ChatMessage> fetchedPage = new ItemPage<ChatMessage>(
				allResultList);
		return fetchedPage;
	}

	@Override
	public ItemPage<ChatMessage> getPreviousPage(CursorHolder cursorHolder,
			int pageSize) {
		Long limit = Long.valueOf(pageSize);
		String before = null;
		if ((cursorHolder != null) && (cursorHolder.getCursor() != null)) {
			before = cursorHolder.getCursor();
		} else {
			// This direction has no default starting point, so a missing cursor is rejected before
			// any query runs.
			throw new RuntimeException("Before cursor cannot be null");
		}
		ItemPage<ChatMessage> fetchedPage = queryBefore(before, limit);
		return fetchedPage;
	}

	private ItemPage<ChatMessage> queryAfter(String after, Long limit) {
		// Long.MAX_VALUE makes orderNum < aftr match every row, so a null cursor starts at the
		// newest message. A non-null cursor must parse as a long; NumberFormatException is not
		// caught here.
		long aftr = ((after == null) ? Long.MAX_VALUE : Long.parseLong(after));
		QueryBuilder<MessageTable, String> builder = messageDao.queryBuilder();
		try {
			Where<MessageTable, String> mainWhereCause = builder.where();
			// Matches rows of this conversation with readReady set, of type MAIN_MESSAGE or
			// GRP_CHAT_UPDATES, whose mediaTag is null unless contentType is MEDIA, and whose
			// orderNum is strictly below the cursor so the cursor's own message is not returned
			// again.
			mainWhereCause

					.and(mainWhereCause.or(
							mainWhereCause.eq(
									"messgeType",
									MessageType.MAIN_MESSAGE),
							mainWhereCause.eq(
									"messgeType",
									MessageType.GRP_CHAT_UPDATES)),
							mainWhereCause.or(
									mainWhereCause.eq(
											"contentType",
											MessageContentType.MEDIA),
									mainWhereCause
											.isNull("mediaTag")),
							mainWhereCause.lt(
									"orderNum",
									aftr),
							mainWhereCause.eq(
									"convId",
									conversationId),
							mainWhereCause.eq(
									"readReady",
									true));
			// Descending order plus the limit keeps the rows nearest below the cursor, already
			// newest first.
			builder.orderBy("orderNum", false);
			builder.limit(limit);
			ItemPage<ChatMessage> page = executeQuery(builder, false);
			return page;
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving after from message table for conversation with conv id: "
					+ conversationId + ", cursor: " + after;
			logger.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}

	}

	
	
	private ItemPage<ChatMessage> queryBefore(String before, Long limit) {
		long befre = Long.parseLong(before);
		QueryBuilder<MessageTable, String> builder = messageDao.queryBuilder();
		try {
			Where<MessageTable, String> mainWhereCause = builder.where();
			mainWhereCause
					.and(mainWhereCause
							.or(mainWhereCause
									.eq("messgeType",
											MessageType.MAIN_MESSAGE),
									mainWhereCause
											.eq("messgeType",
													MessageType.GRP_CHAT_UPDATES))
							,
							mainWhereCause
									.or(
											mainWhereCause
													.eq("contentType",
															MessageContentType.MEDIA),
											mainWhereCause
													.isNull("mediaTag")),
							mainWhereCause.gt(
									"orderNum",
									befre),
							mainWhereCause.eq(
									"convId",
									conversationId),
							mainWhereCause.eq(
									"readReady",
									true));
			// Ascending order lets the limit keep the rows nearest above the cursor; executeQuery
			// then reverses them so this page is also newest first.
			builder.orderBy("orderNum", true);
			builder.limit(limit);
			ItemPage<ChatMessage> page = executeQuery(builder, true);
			return page;
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving before from message table for conversation with conv id: "
					+ conversationId + ", cursor: " + before;
			logger.error(errMsg, e);
			throw new LocalDbException(errMsg, e);
		}
	}

	private ItemPage<ChatMessage> executeQuery(
			QueryBuilder<MessageTable, String> builder, boolean isBefore) {
		List<MessageTable> tableList = new ArrayList<MessageTable>();
		try {
			// A failure here becomes ChatMessageDatabaseException, while a failure while building
			// the where clause in the callers becomes LocalDbException.
			PreparedQuery<MessageTable> preparedQuery = builder.prepare();
			tableList = messageDao.query(preparedQuery);
			if (isBefore && tableList.size() > 0) {
				Collections.reverse(tableList);
			}
		} catch (SQLException e) {
			String errMsg = "Exception in retreiving from message table";
			logger.error(errMsg, e);
			throw new ChatMessageDatabaseException(errMsg, e);
		}
		logger.info("Message List result from database. Size: "
				+ tableList.size());
		List<ChatMessage> messageList = collateMessages(tableList);
		ItemPage<ChatMessage> page = new ItemPage<ChatMessage>(messageList);
		return page;
	}

	// this method aggregrate conversation media messages
	private List<ChatMessage> collateMessages(List<MessageTable> mtList) {

		// Walks rows in page order with mta_1 as the last result entry. A tagged plain-text
		// message starts a group when self-tagged or when its tag differs, and otherwise replaces
		// mta_1 with a merged entry; a non-self-tagged one also gets a sender label and becomes
		// COLLATED_CONV_MESSAGE. Example: three rows tagged T from u1, u2, u1 end as one entry
		// labeled for two senders. Any other message ends the group.
		List<ChatMessage> result = new ArrayList<ChatMessage>();
		boolean isSameMediaGroup = false;
		
		ChatMessage mta_1 = null, mta_2 = null;
		String cursor = null;
		String messageId = null;
		// Holds the distinct senders of the current group, so a repeated sender is counted once in
		// the label.
		Set<String> userIdSet = new HashSet<String>();
		logger.info("collateMessages");
		
		for (MessageTable mt : mtList) {

			logger.info("Iteration");
			
			int resultLen = result.size();
			mta_1 = null;
			if (resultLen > 0) {
				
				// Ideally it should be same as mta_2 in last iteration
				mta_1 = result.get(resultLen - 1);
			}

			mta_2 = messageConverter.toChatMessage(mt);

			cursor = mta_2.getCursor();
			messageId = mta_2.getMessageId();

			// whether mta2 is a plain text media message
			if (isPlainTextMediaMessage(mta_2)) {
				if (mta_2.isSelfTag()) {
					
					isSameMediaGroup = false;
					
				} else {
					
					// same media tag as the previous message means collate
					isSameMediaGroup = isSameMediaGroup(
							mta_1,
							mta_2);
				}

				// a new group starts
				if (!isSameMediaGroup) {
					userIdSet.clear();
				}

				if (!mta_2.isSelfTag()) {
					userIdSet.add(mta_2.getFromUserId());
					// The label is rebuilt from the whole set each time, so the entry left in
					// result covers every sender of the group so far.
					mta_2.setMessage(buildSenderLabel(
							new ArrayList<String>(userIdSet),
							sessionProvider.getSelfUserId()));
					mta_2.setMessgeType(MessageType.COLLATED_CONV_MESSAGE);
				}
			} else {
				
				// previous aggregation is concluded
				isSameMediaGroup = false;
				userIdSet.clear();
			}

			if (MessageType.COLLATED_CONV_MESSAGE == mta_2.getMessgeType()) {
				mta_2 = new ChatCollateMsg(mta_2, userIdSet);
			}

			// When the group continues, mta_2 takes mta_1's slot; past the first entry it keeps
			// its own cursor, the oldest row of the group in this descending page, so the next
			// forward query resumes below the whole group.
			if (isSameMediaGroup) {

				if (mta_1 == null) {
					mta_2.setCursor(cursor);
					mta_2.setMessageId(messageId);
				} else {

					// the first message keeps the cursor and id of the one it replaces
					if (1 == result.size()) {
						mta_2.setCursor(mta_1.getCursor());
						mta_2.setMessageId(mta_1.getMessageId());
					}

					// this node should be of unred state irrespective
					if (MessageReadStatus.UNREAD == mta_1.getReadStatus()
							|| MessageReadStatus.UNREAD == mta_2
									.getReadStatus()) {
						mta_2.setReadStatus(MessageReadStatus.UNREAD);
					}

					// Transformation and the pointer flag carry forward from mta_1 only when mta_2
					// lacks them, so the merged entry keeps any value the group already had.
					if ((mta_2.getTransformation() == null)
							&& (mta_1.getTransformation() != null)) {
						mta_2.setTransformation(mta_1.getTransformation());
					}

					if ((!mta_2.isPointer()) && (mta_1.isPointer())) {
						mta_2.setPointer(mta_1.isPointer());
					}
				}
				
				// replace the previous message with the collated one
				result.set(resultLen - 1, mta_2);
			} else {

				result.add(mta_2);
			}
		}
		logger.info("Msg list size: " + result.size());
		return result;
	}

	/**
	 * Only MAIN_MESSAGE rows with PLAIN_TEXT content and a media tag can be collated.
	 */
	private static boolean isPlainTextMediaMessage(ChatMessage message) {
		return (MessageType.MAIN_MESSAGE == message.getMessgeType()
				&& MessageContentType.PLAIN_TEXT == message.getContentType() && message
				.getMediaTag() != null);
	}

	/**
	 * mta_1 is checked only for a non-null media tag that is not self-tagged, not for its type, so
	 * a collated entry already in result still matches; mta_2 must be a non-self-tagged plain-text
	 * media message whose tag equals mta_1's.
	 */
	public static boolean isSameMediaGroup(ChatMessage mta_1, ChatMessage mta_2) {
		return ((mta_1 != null)
				&& (mta_1.getMediaTag() != null)
				&& (!mta_1.isSelfTag())
				&& (!mta_2.isSelfTag())
				&& (isPlainTextMediaMessage(mta_2)) && (mta_2.getMediaTag()
					.equals(mta_1.getMediaTag())));
	}

	/**
	 * Example: ids [a, b, c, d] give the formatted first id followed by " and 3 others messaged
	 * about" and the arrow; an empty list only logs and yields an empty string. The caller copies
	 * the list from a HashSet, so which sender is named first is not fixed.
	 */
	public static String buildSenderLabel(List<String> userIdList,
			String currentUserId) {
		String finalLabel = "";
		if (userIdList.size() == 0) {
			logger.error("Unexpected: User id set size is 0");
		} else {
			String headLabel = null;
			if (1 == userIdList.size()) {
				headLabel = formatSenderName(userIdList.get(0), currentUserId);
			} else if (2 == userIdList.size()) {
				headLabel = formatSenderName(userIdList.get(0), currentUserId)
						+ " and 1 other";
			} else {
				headLabel = formatSenderName(userIdList.get(0), currentUserId)
						+ " and " + (userIdList.size() - 1) + " others";
			}
			String arrow = " \u279C";
			finalLabel = headLabel + " messaged about" + arrow;

		}
		return finalLabel;
	}

	public static String formatSenderName(String userId, String currentUserId) {
		if (userId.equals(currentUserId)) {
			return "You";
		} else {
			return "" + "\uF200" + " " + userId + " " + "\uF201" + "";
		}
	}

}

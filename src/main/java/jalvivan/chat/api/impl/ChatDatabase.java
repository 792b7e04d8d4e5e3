/*
 * Implements MessageDatabase as a lookup layer over ORMLite DAOs for messages, fragments,
 * conversations, media, transformations and related tables, all taken once from a MessageDbHelper
 * in the constructor. Most methods are either primary-key reads or QueryBuilder filters on
 * direction, status, conversation and order number, and SQL failures are logged and rethrown as
 * LocalDbException. Media methods go further: getMediaPath reuses a local file or downloads bytes
 * through a lazily obtained ApiFacade, writes them to disk and records the path in the media
 * table, while getThumbnailBytes chooses a thumbnail source by media type. Transformation lookups
 * chain a message-to-transformation map into a pointer record whose JSON details become a
 * MediaPointer.
 */
package jalvivan.chat.api.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.Entity.PendingMediaDetails;
import jalvivan.chat.api.Entity.PostMediaLinkDtls;
import jalvivan.chat.api.Entity.SelfTagTable;
import jalvivan.chat.api.Entity.TransformationMapTable;
import jalvivan.chat.api.Entity.TransformationTable;
import jalvivan.chat.api.MessageDatabase;
import jalvivan.chat.api.exception.MediaMissingException;
import jalvivan.chat.api.model.MediaPointer;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;
import jalvivan.chat.api.model.enums.MediaTransformationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.error.LocalDbException;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class ChatDatabase implements MessageDatabase {
	private static final ChatLogger log = ChatLogger.create(ChatDatabase.class
			.getSimpleName(), Level.INFO);

	/**
	 * Starts null and is filled on first use by fetchPostCover or getMediaBytes from
	 * ApiClientHolder, then reused by both.
	 */
	private ApiFacade contentService;
	private RuntimeExceptionDao<MessageTable, String> messageDao = null;
	private RuntimeExceptionDao<MessageFragmentTable, Integer> fragmentDao = null;
	private RuntimeExceptionDao<ConversationTable, String> conversationDao = null;
	private RuntimeExceptionDao<GroupInfo, String> groupInfoDao = null;
	private RuntimeExceptionDao<ChatMediaTable, String> chatMediaDao = null;
	private RuntimeExceptionDao<SelfTagTable, String> selfTagDao = null;
	private RuntimeExceptionDao<ChatMediaSrcTable, String> chatMediaSrcDao = null;
	private RuntimeExceptionDao<TransformationTable, String> transformationDao = null;
	private RuntimeExceptionDao<TransformationMapTable, String> transformationMapDao = null;
	private RuntimeExceptionDao<MissingMediaTable, String> missingMediaDao = null;
	private RuntimeExceptionDao<PendingMediaDetails, Integer> pendingMediaDao = null;

	private ChatSender chatContext = null;
	/**
	 * Created per instance, so the store handed out by getTransformationStore is shared by every
	 * caller of this ChatDatabase but not across instances.
	 */
	private PendingMessageStore cache;

	/**
	 * Every DAO field is assigned here, so the object is only usable after construction with a
	 * helper that supplies all eleven DAOs; chatContext is later needed by saveImageToFile.
	 */
	public ChatDatabase(MessageDbHelper chatSysDb, ChatSender chatContext) {
		this.cache = new PendingMessageStore();

		messageDao = chatSysDb.getMessageDao();
		fragmentDao = chatSysDb.getMessageFragmentDao();
		conversationDao = chatSysDb.getConversationDao();
		groupInfoDao = chatSysDb.getGroupInfoDao();
		chatMediaDao = chatSysDb.getChatMediaDao();
		chatMediaSrcDao = chatSysDb.getChatMediaSrcDao();
		selfTagDao = chatSysDb.getSelfTagDao();
		transformationDao = chatSysDb.getTransformationDao();
		transformationMapDao = chatSysDb.getTransformationMapDao();
		missingMediaDao = chatSysDb.getMissingMediaDao();
		pendingMediaDao = chatSysDb.getPendingMediaDetailsDao();
		this.chatContext = chatContext;
	}

	@Override
	public List<MessageFragmentTable> getMessageFragments(String messageId) {
		QueryBuilder<MessageFragmentTable, Integer> queryBuilder = fragmentDao
				.queryBuilder();
		try {
			queryBuilder.where().eq("messageId", messageId);
			queryBuilder.orderBy("seqNum", true);
			PreparedQuery<MessageFragmentTable> query = queryBuilder.prepare();
			return fragmentDao.query(query);
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry list from message fragment table. Message Id: "
					+ messageId;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	/**
	 * Matches on both messageId and seqNum; queryForFirst returns null when that fragment has not
	 * been stored.
	 */
	public MessageFragmentTable findFragmentByMessageIdAndSeqNum(
			String messageId, int seqNum) {
		QueryBuilder<MessageFragmentTable, Integer> queryBuilder = fragmentDao
				.queryBuilder();
		try {
			queryBuilder.where().eq("messageId", messageId).and()
					.eq("seqNum", seqNum);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message fragment table. Message Id: "
					+ messageId + ", Seq num: " + seqNum;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public MessageFragmentTable getMessageFragmentByIndex(int index) {

		// Looks up by the integer primary key of the fragment table, not by message id; returns
		// null if absent.
		return fragmentDao.queryForId(index);
	}

	@Override
	public MessageFragmentTable getFragmentById(String callId) {
		QueryBuilder<MessageFragmentTable, Integer> queryBuilder = fragmentDao
				.queryBuilder();
		try {
			queryBuilder.where().eq("callId", callId);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message fragment table with callId: "
					+ callId;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public MessageTable findMessage(String convId, String fromId, Date txTs) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao
				.queryBuilder();
		try {
			queryBuilder.where().eq("direction", MessageDirection.RECEIVE)
					.and().eq("convId", convId).and().eq("fromId", fromId)
					.and().eq("txTimestamp", txTs);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message table for conversation with conv id: "
					+ convId
					+ ", fromUserId: "
					+ fromId
					+ ", txTimestamp: " + txTs;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public MessageTable findMessageBefore(String convId, Date txTs) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao
				.queryBuilder();
		try {
			queryBuilder.where().eq("direction", MessageDirection.SEND).and()
					.eq("convId", convId).and().eq("txTimestamp", txTs);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message table for conversation with conv id: "
					+ convId + ", txTimestamp: " + txTs;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public ConversationTable getConversationRecord(String msgid) {
		return conversationDao.queryForId(msgid);
	}

	@Override
	public MessageTable getMessageById(String msgid) {
		return messageDao.queryForId(msgid);
	}

	@Override
	public List<MessageTable> getMessagesByConversation(String conversationId) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		
		try {
			Where<MessageTable, String> messageTableWhere=queryBuilder.where();
			// In ORMLite each eq pushes a clause and returns the same Where; or(a, b) and and(a,
			// b, c) then combine those clauses, so this reads as (SETUP or SETUP_ERROR) and SEND
			// and matching mediaId.
			messageTableWhere.and(
					messageTableWhere.or(
							messageTableWhere.eq("sentStatus", MessageStatus.SETUP),
							messageTableWhere.eq("sentStatus", MessageStatus.SETUP_ERROR)),
					messageTableWhere.eq("direction", MessageDirection.SEND),
					messageTableWhere.eq("mediaId", conversationId));
			queryBuilder.orderBy("orderNum", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			String msg = "Exception in retreiving unsent media msg entry list from message table from media id: " + conversationId;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public GroupInfo getGroupInfo(String grpId) {
		return groupInfoDao.queryForId(grpId);
	}

	@Override
	public ChatMediaTable getMediaById(String id) {
		return chatMediaDao.queryForId(id);
	}

	@Override
	public ChatMediaTable getMediaByKey(String key) {
		QueryBuilder<ChatMediaTable, String> queryBuilder = chatMediaDao.queryBuilder();
		try {
			queryBuilder.where()
					.eq("mediaLocalPath", key);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from media table from local path";
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public byte[] getThumbnailBytes(String mediaId) {
		byte[] rv = null;
		ChatMediaTable mediaEntity = getMediaById(mediaId);
		if (mediaEntity == null) {
			String msg = "Media entry is not found for media Id:" + mediaId;
			log.warn(msg);
			throw new MediaMissingException(msg);
		}

		if (mediaEntity.getPreview() != null) {
			rv = mediaEntity.getPreview();

		} else if (ChatMediaType.POST == mediaEntity.getMediaType()) {
			log.info("Media entry preview is null. Generateing thumbail from post cover: "
					+ mediaId);
			ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
			try {
				// The catch below also covers fetchPostCover, so a failed cover download surfaces
				// as the same RuntimeException as a JSON parse failure.
				PostMediaLinkDtls postMedialinkDtls = mapper.readValue(
						mediaEntity.getMediaLinkDtls(),
						PostMediaLinkDtls.class);
				rv = fetchPostCover(postMedialinkDtls.getPostId());
			} catch (Exception e) {
				String msg = "Failed to deserialize media link details: "
						+ mediaEntity.getMediaLinkDtls();
				log.error(msg, e);
				throw new RuntimeException(msg, e);
			}

		} else if (ChatMediaType.YOUTUBE == mediaEntity.getMediaType()) {
			// YouTube media has no generated thumbnail
		} else if (ChatMediaType.IMAGE == mediaEntity.getMediaType()) {
			// For images the thumbnail is built from the recorded source file; a missing source
			// row or path leaves the result null rather than throwing.
			ChatMediaSrcTable chatMediaSrcTable = getMediaSource(mediaId);
			log.info("Media src entry:" + chatMediaSrcTable);

			if (chatMediaSrcTable != null && chatMediaSrcTable.getSrcPath() != null) {
				
				rv = ChatMessageUtils.createThumbnail(chatMediaSrcTable.getSrcPath());
			}
		}

		return rv;
	}

	/**
	 * Loads the post's cover image through the tribe content API and scales it with
	 * createThumbnail; the second argument to loadTribeImage is passed as null.
	 */
	private byte[] fetchPostCover(String tagId) {
		if (contentService == null) {
			contentService = ApiClientHolder.getInstance().getApi();
		}
		TribeContentApi api = contentService.getTribeContentApi();

		return ChatMessageUtils.createThumbnail(api.loadTribeImage(tagId, null));
	}

	@Override
	public String getMediaPath(String mediaId) {
		String rv = null;

		ChatMediaTable mediaEntity = getMediaById(mediaId);
		// A row without a media URI cannot be downloaded, so it is rejected here even if a local
		// path is recorded.
		if (mediaEntity != null && mediaEntity.getMediaUri() != null) {
			log.info("media entry: " + mediaEntity);
			if (mediaEntity.getMediaLocalPath() != null) {
				boolean exists = fileExists(mediaEntity.getMediaLocalPath());
				log.info("file exists: " + exists);

				if (exists) {
					rv = mediaEntity.getMediaLocalPath();
				}
			}
			// Reached when no local path is stored or the file was removed from disk, which forces
			// a fresh download.
			if (rv == null) {
				log.info("Downloading image: " + mediaEntity.getMediaUri());
				byte[] imageData = getMediaBytes(mediaEntity.getMediaUri());
				if (imageData == null) {
					// Clears the stored path after a failed download so a stale path to a missing
					// file is not kept.
					setMediaLocalPath(mediaEntity.getMediaId(), null);
				} else {
					rv = saveImageToFile(mediaId, imageData);
					// saveImageToFile returns null when writing fails, in which case the stored
					// path is also cleared.
					setMediaLocalPath(mediaEntity.getMediaId(), rv);
				}
			}
		} else {
			log.warn("Media entry or media uri is null for media Id:" + mediaId
					+ ". Media entry: " + mediaEntity);
		}

		return rv;
	}

	@Override
	public SelfTagTable getSelfTag(String msgId) {
		return selfTagDao.queryForId(msgId);
	}

	/**
	 * Only checks File.exists, so a directory at that path also counts as present.
	 */
	private boolean fileExists(String path) {
		boolean rv;
		File file = new File(path);
		if (file.exists()) {
			String msg = "File name: " + path + " exists";
			log.info(msg);
			rv = true;
		} else {
			String msg = "File name: " + path + " doesn't exist";
			log.warn(msg);
			rv = false;
		}
		return rv;
	}

	@Override
	public MessageTable getAnyMessage() {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			queryBuilder.where().eq("direction", MessageDirection.SEND)
					.and().eq("sentStatus", MessageStatus.SEND_ERROR);
			queryBuilder.orderBy("orderNum", true);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message table for oldest send failed msg";
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public ChatMediaSrcTable getMediaSource(String mediaId) {
		return chatMediaSrcDao.queryForId(mediaId);
	}

	/**
	 * Writes the bytes to a file named fileName inside the app's TribewayImages directory,
	 * overwriting any previous file because append is false; returns the absolute path, or null on
	 * any write error.
	 */
	protected String saveImageToFile(String fileName, byte[] bitmap) {
		File filesDir = Utils.getTribewayDirectory(chatContext.getAppContext(),
				"TribewayImages");

		File file = new File(filesDir, fileName);
		try {

			FileOutputStream fos = new FileOutputStream(file, false);

			fos.write(bitmap);

			fos.close();

		} catch (Exception e) {

			String msg = "Failed to save file to folder. File name: " + fileName;
			log.error(msg, e);
			return null;
		}

		return file.getAbsolutePath();
	}

	@Override
	public byte[] getMediaBytes(String mediaId) {

		if (contentService == null) {
			contentService = ApiClientHolder.getInstance().getApi();
		}
		TribeContentApi api = contentService.getTribeContentApi();
		byte[] result;

		try {
			result = api.loadTribeCover(mediaId);
		} catch (Exception e) {
			log.error("Failed to download image from uri: ", e);
			result = null;
		}

		return result;
	}

	/**
	 * Updates every media row whose mediaId matches; passing null stores SQL NULL in
	 * mediaLocalPath.
	 */
	private void setMediaLocalPath(String mediaId, String path) {
		UpdateBuilder<ChatMediaTable, String> queryBuilder = chatMediaDao
				.updateBuilder();
		try {
			queryBuilder.updateColumnValue("mediaLocalPath", path);
			queryBuilder.where().eq("mediaId", mediaId);

			queryBuilder.update();

		} catch (SQLException e) {
			String msg = "Exception in updating media table entry with local path. Media Id: "
					+ mediaId;
			log.error(msg, e);
			throw new LocalDbException(msg, e);

		}

	}

	/**
	 * Primary-key read on the transformation table; null when the id is unknown.
	 */
	public TransformationTable findTransformation(String pointerId) {
		return transformationDao.queryForId(pointerId);
	}

	/**
	 * The map table is keyed by message id and yields the transformation id used by
	 * getTransformation.
	 */
	public TransformationMapTable findTransformationMap(String msgId) {
		return transformationMapDao.queryForId(msgId);
	}

	@Override
	public PendingMessageStore getTransformationStore() {
		return cache;
	}

	@Override
	public List<ChatMediaTable> getAllMedia() {
		QueryBuilder<ChatMediaTable, String> queryBuilder = chatMediaDao
				.queryBuilder();
		try {
			queryBuilder.where().eq("uriState",
					ChatMediaUriState.PROCESSING);
			return queryBuilder.query();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message table for setup images";
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public List<MessageTable> getAllMessages() {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();

		try {
			Where<MessageTable, String> messageTableWhere = queryBuilder.where();
			messageTableWhere
					.and(
							messageTableWhere
									.or(
											messageTableWhere.eq("sentStatus",
													MessageStatus.ENTERED),
											messageTableWhere.eq("sentStatus",
													MessageStatus.SEND_ERROR),
											messageTableWhere.eq("sentStatus",
													MessageStatus.SENT)),
							messageTableWhere.eq("direction",
									MessageDirection.SEND)
							);
			return queryBuilder.query();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message table for msgs whcih are ready to be sent";
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public List<MessageTable> getUnsentMessages() {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();

		try {
			Where<MessageTable, String> messageTableWhere = queryBuilder.where();
			messageTableWhere
					.and(
							messageTableWhere
									.or(
											messageTableWhere.eq("sentStatus",
													MessageStatus.SETUP_ERROR),
											messageTableWhere.eq("sentStatus",
													MessageStatus.SETUP)),
							messageTableWhere.eq("direction",
									MessageDirection.SEND),
							messageTableWhere.eq("contentType",
									MessageContentType.PLAIN_TEXT));
			return queryBuilder.query();
		} catch (SQLException e) {
			String msg = "Exception in retreiving entry from message table for msgs whcih are stuck in setup";
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

	@Override
	public MissingMediaTable getMissingMedia(String mediaId,
			String conversationId) {
		// Both ids are joined into one primary key, so the argument order matters: swapping media
		// and conversation ids gives a different key and a miss.
		String id = ChatMessageUtils.joinWithHyphen(mediaId, conversationId);
		return missingMediaDao.queryForId(id);
	}

	@Override
	public List<PendingMediaDetails> getPendingMedia() {
		// Loads the whole pending-media table into memory at once.
		return pendingMediaDao.queryForAll();
	}

	/**
	 * Two primary-key reads: the conversation row supplies latestMsgId, which is then resolved in
	 * the message table; null results from either step give null.
	 */
	public MessageTable findLatestConversationMessage(String convId) {
		ConversationTable convRecord = conversationDao
				.queryForId(convId);
		if (convRecord != null)   {  		
		       String latestMsgId = convRecord.getLatestMsgId();
		       return latestMsgId == null ? null : messageDao.queryForId(latestMsgId);
		}
		else  {
		  return null;
		}
		
	}

	@Override
	public MessageTable getMessageByKey(String convId) {
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			Where<MessageTable, String> messageTableWhere=queryBuilder.where();
			// The column name messgeType must match the entity's column as spelled; the clause
			// groups as (MAIN_MESSAGE or GRP_CHAT_UPDATES) and convId and readReady.
			messageTableWhere.and(messageTableWhere.or(messageTableWhere.eq("messgeType",
					MessageType.MAIN_MESSAGE), messageTableWhere.eq("messgeType",
					MessageType.GRP_CHAT_UPDATES)),messageTableWhere.eq("convId", convId),
					messageTableWhere.eq("readReady", true));
			queryBuilder.orderBy("orderNum", false);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving latest msg entry of conversation with id: "
					+ convId;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
		

	}

	@Override
	public TransformationBase getTransformation(String msgId) {

		TransformationMapTable transMap = findTransformationMap(msgId);
		if (transMap == null) {

			return null;

		} else {
			TransformationBase pointer = buildMediaPointer(transMap
					.getTransformationId());
			return pointer;
		}
	}

	public TransformationBase buildMediaPointer(
			String transformationId) {
		TransformationTable pointer = findTransformation(transformationId);
		if (pointer == null) {
			return null;
		} else if (!MediaTransformationType.POINTER.equals(pointer.getType())) {
			return null;
		} else {
			MediaPointer rv = null;

			ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
			if (mapper == null) {
				log.warn("Object mapper is null");
			} else {
				PointerDetails details;
				try {
					// The details column holds JSON that must deserialize into PointerDetails,
					// whose x, y and color become the pointer's position and colour.
					details = mapper.readValue(pointer.getDetails(),
							PointerDetails.class);
				} catch (Exception e) {
					log.warn("Failed to deserialize pointer details as json object. Details: "
							+ pointer.getDetails());
					return null;
				}
				// Copies identity, owner, parent and type from the row and position data from the
				// parsed details into a new MediaPointer.
				rv = new MediaPointer(pointer.getTransformationId(),
						pointer.getUserId(),
						pointer.getParentTransformationId(), pointer.getType(),
						details.getX(), details.getY(), details.getColor());
				log.info("Pointer for transformation with id: "
						+ transformationId + "is: " + rv);
			}
			return rv;
		}
	}

	@Override
	public MessageTable getMessageInConv(String convId, String tagId) {
		
		QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
		try {
			Where<MessageTable, String> messageTableWhere=queryBuilder.where();
			messageTableWhere.and(messageTableWhere.or(messageTableWhere.eq("mediaId",tagId),
					messageTableWhere.eq("mediaTag", tagId)),messageTableWhere.eq("messgeType",
					MessageType.MAIN_MESSAGE),messageTableWhere.eq("convId", convId),
					messageTableWhere.eq("readReady", true));
			queryBuilder.orderBy("orderNum", true);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			String msg = "Exception in retreiving first msg with media tag with conv id: "
					+ convId
					+ ", mediaId: "
					+ tagId;
			log.error(msg, e);
			throw new LocalDbException(msg, e);
		}
	}

}

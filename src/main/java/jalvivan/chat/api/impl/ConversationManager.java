/*
 * Answers conversation-level requests of the chat API by combining direct ORMLite reads with calls
 * to the ChatDatabase store. Conversation, Gather and pager objects are built from table rows and
 * handed the same collaborators this manager was constructed with, so they share one helper and
 * one store. Counts and notifications are passed through to the store, while the media list across
 * all conversations is built here by loading matching messages and locally stored media rows
 * separately and joining them by media id in memory.
 */
package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.ChatMediaListInfo;
import jalvivan.chat.api.ChatMessageDatabaseException;
import jalvivan.chat.api.ChatMessageOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessageNotification;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.Gather;
import jalvivan.chat.api.model.GatherMedia;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.chat.api.model.enums.UserGatherState;
import jalvivan.nettribes.api.error.LocalDbException;
import belneto.nettribes.logging.Log2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ConversationManager implements ChatEntityOps {
    private static final ChatLogger logger = ChatLogger.create(ConversationManager.class
            .getSimpleName(), Level.INFO);

    private ChatMessageOps chatRoomFactory;
    private MessageDbHelper dbHelper;

    private ChatDatabaseOps cursorCodec;
    private ChatSender userSession;
    private ChatDatabase conversationStore;
    private MediaDownloader gatherStateStore;
    private RuntimeExceptionDao<ConversationTable, String> conversationDao = null;

    private ChatMediaResolver mediaInfoFactory;

    public ConversationManager(ChatMessageOps cr, MessageDbHelper dbHelper, ChatDatabaseOps cu,
                               ChatSender us, ChatDatabase cs, MediaDownloader cgs, ChatMediaResolver cm) {
        this.chatRoomFactory = cr;
        this.dbHelper = dbHelper;

        this.cursorCodec = cu;
        this.userSession = us;
        this.conversationStore = cs;
        this.gatherStateStore = cgs;
        this.mediaInfoFactory = cm;

        // The conversation DAO is fetched once and used for lookups by primary key.
        this.conversationDao = dbHelper.getConversationDao();
    }

    @Override
    public CursorPager<Conversation> getConversationPager() {
        // Each call returns a new pager built on the shared collaborators; this manager keeps no
        // paging state.
        return new ConversationPager(dbHelper, cursorCodec, userSession, chatRoomFactory,
                conversationStore, gatherStateStore, mediaInfoFactory);
    }

    @Override
    public Conversation createChatRoom(String convId, String groupName, ChatContext mode) {
        logger.info("calling create chat room");
        Conversation cr = null;
        // Only queues the group chat creation. This always returns null; the conversation row is
        // created later, when the "#create" control message is saved.
        chatRoomFactory.createChatRoom(convId, groupName, new Date());

        return cr;
    }

    @Override
    public Conversation getConversation(String convId) {
        Conversation conv;
        // convId is the primary key of the conversation table.
        ConversationTable convRecord = conversationDao.queryForId(convId);
        if (convRecord == null) {
            String errorMsg = "Conversation with convId: " + convId + " is not found in conv table";
            logger.error(errorMsg);
            // An unknown id is an error here, unlike getConversationByUser, which creates the
            // missing row.
            throw new RuntimeException(errorMsg);
        }
        conv = new Conversation(convRecord, cursorCodec,
                dbHelper, userSession, chatRoomFactory, conversationStore,
                gatherStateStore, mediaInfoFactory);
        logger.info("Conversation: " + conv);
        return conv;
    }

    @Override
    public Conversation getConversationByUser(String uid) {
        Conversation conv;
        // The user id is looked up as a conversation id, so an individual conversation is keyed by
        // the other user's id.
        ConversationTable convRecord = conversationDao.queryForId(uid);
        if (convRecord != null) {
            conv = new Conversation(convRecord, cursorCodec,
                    dbHelper, userSession, chatRoomFactory, conversationStore,
                    gatherStateStore, mediaInfoFactory);
            logger.info("Conversation: " + conv);
        } else {
            // When no row exists, an INDIVIDUAL conversation with that same id and a null name is
            // created and wrapped like a found row.
            ConversationTable convTable = conversationStore.
                      createConversation(uid, ConversationType.INDIVIDUAL, null, new Date());
            String errorMsg = "Individual Conversation with convId: " + uid + " is created";
            logger.info(errorMsg);
            conv = new Conversation(convTable, cursorCodec,
                    dbHelper, userSession, chatRoomFactory, conversationStore,
                    gatherStateStore, mediaInfoFactory);
        }
        return conv;
    }

    @Override
    public List<ChatMessageNotification> getRecentNotifications(int max) {
        // The store receives the cursor codec along with the limit.
        return conversationStore.getNotifications(max, cursorCodec);
    }

    @Override
    public long countUnreadMessages() {
        return conversationStore.countUnreadMessages();
    }

    @Override
    public long countUnreadMediaTags(String convId) {
        return conversationStore.countUnreadMediaTags(convId);
    }

    @Override
    public long countUnreadConversations() {
        return conversationStore.countUnreadConversations();
    }

    @Override
    public long countUnattendedTags() {
        return conversationStore.countUnattendedTags();
    }

    @Override
    public List<ChatMediaListInfo> getMediaInfoList() {
        List<ChatMediaListInfo> mediaInfoList = queryAllMediaInfos();
        return mediaInfoList;
    }

    @Override
    public ChatMediaTable getMediaTable(String mediaId){
        return  conversationStore.getMediaById(mediaId);
    }
    /**
     * Lists media from every conversation, not just one: read-ready main messages with media
     * content by descending addedAt, paired with media rows that have a local file path.
     */
    public List<ChatMediaListInfo> queryAllMediaInfos() {
        RuntimeExceptionDao<MessageTable, String> messageDao = dbHelper.getMessageDao();
        RuntimeExceptionDao<ChatMediaTable, String> mediaInfoDao = dbHelper.getChatMediaDao();
        QueryBuilder<MessageTable, String> qb = messageDao.queryBuilder();
        QueryBuilder<ChatMediaTable, String> mediaQueryBuilder = mediaInfoDao.queryBuilder();
        try {
            Where<MessageTable, String> wh = qb.where();
            wh.and(wh.eq("messgeType", MessageType.MAIN_MESSAGE),
                    wh.eq("contentType", MessageContentType.MEDIA),
                    wh.eq("readReady", true));
            qb.orderBy("addedAt", false);

            Where<ChatMediaTable, String> whMediaQuery = mediaQueryBuilder.where();
            // Only media rows with a local path are loaded, so messages whose media lacks one are
            // dropped by the join.
            whMediaQuery.isNotNull("mediaLocalPath");
            return buildMediaInfoList(qb, mediaQueryBuilder);

        } catch (SQLException e) {
            String errorMsg = "Exception in retreiving after from media table for all conversation ";
            logger.error(errorMsg, e);
            throw new LocalDbException(errorMsg, e);
        }
    }

    /**
     * Joins the two queries in memory: media rows go into a map keyed by media id, then messages
     * are walked in query order and kept only when their media id is in the map, so the result
     * keeps the message order.
     */
    private List<ChatMediaListInfo> buildMediaInfoList(QueryBuilder<MessageTable, String> qb,
                                                       QueryBuilder<ChatMediaTable, String> mediaQueryBuilder) {
        RuntimeExceptionDao<MessageTable, String> messageDao = dbHelper.getMessageDao();
        RuntimeExceptionDao<ChatMediaTable, String> mediaInfoDao = dbHelper.getChatMediaDao();
        List<MessageTable> messageList;
        List<ChatMediaTable> chatMediaList;
        List<ChatMediaListInfo> commonList = new ArrayList<>();
        Map<String, ChatMediaTable> mediaMap = new HashMap<>();
        try {
            PreparedQuery<MessageTable> pq = qb.prepare();
            messageList = messageDao.query(pq);
            qb.countOf();
            // countOf runs a separate count query; its value is only logged.
            Log2.logInfo("buildMediaInfoMap", "Chat count" + qb.countOf());
            PreparedQuery<ChatMediaTable> mediaQuery = mediaQueryBuilder.prepare();
            chatMediaList = mediaInfoDao.query(mediaQuery);
            Log2.logInfo("buildMediaInfoMap", "Media count" + mediaQueryBuilder.countOf());

            for (int i = 0; i < chatMediaList.size(); ++i) {
                // If two media rows share a media id, the later one in the list replaces the
                // earlier in the map.
                mediaMap.put(chatMediaList.get(i).getMediaId(), chatMediaList.get(i));
            }

        } catch (SQLException e) {
            logger.error("buildMediaInfoMap Exception ", e);
            throw new ChatMessageDatabaseException("buildMediaInfoMap Exception ", e);
        }

        for (int i = 0; i < messageList.size(); ++i) {
            ChatMediaTable chatMedia = mediaMap.get(messageList.get(i).getMediaId());
            if (chatMedia != null) {
                // Each entry's cursor names its message entry, in the same format ChatMediaPager
                // gives message-table items.
                String nextCursor = ChatMessageUtils.toMessageEntryCursorJson(messageList.get(i).getMessageId());
                ChatMediaInfo m = mediaInfoFactory.loadMediaInfo(chatMedia.getMediaId(), messageList.get(i).getConvId(),
                        messageList.get(i).getFromId(), false, nextCursor, messageList.get(i).getMessage());
                ChatMediaListInfo mediaInfo = new ChatMediaListInfo();
                mediaInfo.setMediaInfo(m);
                mediaInfo.setConvId(messageList.get(i).getConvId());
                commonList.add(mediaInfo);
            }
        }
        return commonList;
    }

    @Override
    public List<GatherApi> getGatherList() {
        // A failure on one gather's conversation skips only that gather, and the returned list is
        // never null.
        List<GatherApi> list = new ArrayList<>();
        List<GatherInfoTable> gis = conversationStore.listNonTerminatedGathers();
        if (gis != null) {
            for (GatherInfoTable gi : gis) {
                Long inviteTimestamp = null;
                if (gi.getInviteTimestamp() != null) {
                    // The invite time is passed on as epoch milliseconds, or null when none is
                    // recorded.
                    inviteTimestamp = gi.getInviteTimestamp().getTime();
                }

                ConversationTable convRecord;
                try {
                    convRecord = conversationStore.getConversationRecord(gi.getConvId());
                } catch (Exception e) {
                    String errorMsg = "Conversation with id: " + gi.getConvId() + " fetch exception";
                    logger.error(errorMsg, e);
                    continue;
                }


                if (convRecord == null) {
                    String errorMsg = "Conversation with id: " + gi.getConvId() + " is not found in conv table";
                    logger.error(errorMsg);
                    continue;
                }
                Gather gather = createGather(gi.getConvId(),
                        convRecord.getConvType(), gi.getGatherId(),
                        gi.getInitiatorUid(), inviteTimestamp, gi.isInviteRejected());

                // Each gather gets a GatherMedia built from the same row's media id and the
                // conversation's type.
                gather.setGatherMedia(new GatherMedia(gi.getMediaId(), gi.getGatherId(), gi.getConvId(),
                        convRecord.getConvType(), chatRoomFactory.getMediaOps().getGatherMediaOps(), conversationStore));

                list.add(gather);
            }
        }
        return list;
    }

    @Override
    public boolean isAvailableForGather() {
        // This cast requires the ChatDatabase passed to the constructor to also implement
        // UserGatherStateStore; otherwise it throws ClassCastException.
        UserGatherStateStore gstore = (UserGatherStateStore)conversationStore;
        List<Map.Entry<String, UserGatherState>> list = gstore.getAllGatherStates();
        // No recorded gather states counts as available.
        if (list == null || list.size() == 0) {
            return true;
        }

        logger.info("Size of gather state list: " + list.size());
        // Any entry in a state other than OUT_SESSION or UNKNOWN yields false
        for (Map.Entry<String, UserGatherState> entry : list) {
            if (entry.getValue() != UserGatherState.OUT_SESSION
                    && entry.getValue() != UserGatherState.UNKNOWN) {
                return false;
            }
        }

        return true;
    }

    private Gather createGather(String convId, ConversationType convType, String gatherId,
                                String initiatorUid, Long inviteTimestamp, boolean inviteRejected) {

        // Gather takes gatherId before convId, the reverse of this method's parameters, and also
        // receives the session, the shared media ops and the store.
        return new Gather(gatherId, convId, initiatorUid, convType, userSession,
                chatRoomFactory.getMediaOps(), conversationStore, inviteTimestamp, inviteRejected);
    }
}

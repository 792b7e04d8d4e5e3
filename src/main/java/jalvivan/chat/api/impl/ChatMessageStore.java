package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMessageDatabaseException;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.MessageNotFoundException;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.Entity.P2pChatInfoTable;
import jalvivan.chat.api.Entity.SelfTagTable;
import jalvivan.chat.api.Entity.TransformationMapTable;
import jalvivan.chat.api.model.ChatMediaConvInfo;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.error.LocalDbException;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ChatMessageStore implements ChatDatabaseOps {
    private static final ChatLogger log = ChatLogger.create(ChatMessageStore.class.getSimpleName(), Level.INFO);

    private RuntimeExceptionDao<GroupChatMemberTable, String> groupMemberDao = null;
    private RuntimeExceptionDao<MessageTable, String> messageDao = null;
    private RuntimeExceptionDao<ChatMediaTable, String> mediaDao = null;
    private RuntimeExceptionDao<ChatMediaSrcTable, String> mediaSrcDao = null;
    private RuntimeExceptionDao<TransformationMapTable, String> transformationMapDao = null;
    private RuntimeExceptionDao<P2pChatInfoTable, String> p2pChatInfoDao = null;
    private RuntimeExceptionDao<MissingMediaTable, String> missingMediaDao = null;
    private MediaDownloader mediaHelper = null;
    private ChatMediaResolver messageHelper = null;
    private ChatDatabase cacheService = null;
    private UserGatherStateStore mediaLookup =null;
    private ChatSender session;

    public ChatMessageStore(MessageDbHelper dbHelper,  ChatSender session, ChatDatabase cacheMessages, MediaDownloader mediaHelper, ChatMediaResolver messageHelper){
    	
        this.messageDao = dbHelper.getMessageDao();
        this.mediaDao = dbHelper.getChatMediaDao();
        this.p2pChatInfoDao = dbHelper.getP2pChatInfoDao();
        this.missingMediaDao = dbHelper.getMissingMediaDao();
        this.mediaSrcDao = dbHelper.getChatMediaSrcDao();
        this.groupMemberDao = dbHelper.getGroupChatMemberDao();
        this.transformationMapDao = dbHelper.getTransformationMapDao();
        this.messageHelper  = messageHelper;
        this.session = session;
        this.cacheService = cacheMessages;
        this.mediaHelper = mediaHelper;
        this.mediaLookup = (UserGatherStateStore) cacheMessages;
    }

    @Override
    public ChatMediaInfo findMediaInfo(String mediaId, String convId) {
        MessageTable messageEntry = cacheService.getMessageForMedia(convId, mediaId);
        ChatMediaInfo mediaInfo = null ;
        String tribeFrom = null;
       String cursorJson = null;
       String caption = null;
       boolean readReady = false;
       if(messageEntry != null){
           tribeFrom = messageEntry.getFromId();
           cursorJson = ChatMessageUtils.toMessageEntryCursorJson(messageEntry.getMessageId());
           caption = messageEntry.getMessage();
       }else{
           readReady = true;
           tribeFrom = session.getSelfUserId();
           cursorJson = ChatMessageUtils.toMissingMediaCursorJson(mediaId);
       }
        mediaInfo = messageHelper.loadMediaInfo(mediaId, convId, tribeFrom, readReady, cursorJson, caption);
        return mediaInfo;
    }

    @Override
    public ChatMessage getFirstUnreadMessage(String convId) {
        QueryBuilder<MessageTable, String> messageQb = messageDao.queryBuilder();
        MessageTable messageEntry = null;
           
        try {
            Where<MessageTable, String> where = messageQb.where();
             where.and(where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("convId", convId),where.eq("readStatus",MessageReadStatus.UNREAD),where.eq("readReady",true));
             messageQb.orderBy("orderNum", true);
             messageEntry = messageQb.queryForFirst();
        } catch (SQLException e) {
            log.error("Exception in retreiving from conversation table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
        }
        if(messageEntry == null){
               return null;
        }
        return getMessageById(messageEntry.getMessageId());
    }
    
    @Override
    public Map<String, ChatMemberInfo> getMemberInfos(ConversationTable convEntry) {
        if(ConversationType.GROUP.equals(convEntry.getConvType())) {
            return getGroupMembers(convEntry.getConvId());
        } else {
            return getP2pMembers(convEntry.getConvId());
        }
    }

    @Override
    public long getUnreadMessageCount(String convId) {
        QueryBuilder<MessageTable, String> messageQb = messageDao.queryBuilder();
        long messageCount;
        try {
            Where<MessageTable, String> where = messageQb.where();
            where.and(where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("convId", convId),where.eq("contentType", MessageContentType.PLAIN_TEXT),where.isNull("mediaTag"),where.eq("direction", MessageDirection.RECEIVE),where.eq("readStatus",MessageReadStatus.UNREAD),where.eq("readReady",true));
            messageCount = messageQb.countOf();
        } catch (SQLException e) {
            log.error("Exception in retreiving from conversation table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
        }

        return messageCount;
    }

    @Override
    public long getUnreadMediaConvMessageCount(String convId, String mediaTag) {
        QueryBuilder<MessageTable, String> messageQb = messageDao.queryBuilder();
        long mediaCount;
        try {
            Where<MessageTable, String> where = messageQb.where();
            where.and(where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("convId", convId),where.eq("direction", MessageDirection.RECEIVE),where.eq("readStatus",MessageReadStatus.UNREAD),where.eq("mediaTag",mediaTag),where.eq("readReady",true));
            mediaCount = messageQb.countOf();
        } catch (SQLException e) {
            log.error("Exception in retreiving from conversation table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
        }

        return mediaCount;
    }

    @Override
    public long getTotalUnreadCount(String convId) {
        return this.getUnreadMessageCount(convId)+this.getUnreadMediaCount(convId);
    }

    @Override
    public ChatMessage getFirstTaggedPlainTextMessage(String convId, String mediaTag) {
         QueryBuilder<MessageTable, String> messageQb = messageDao.queryBuilder();
        MessageTable messageEntry = null;
        try {
            Where<MessageTable, String> where = messageQb.where();
            where.and(where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("contentType", MessageContentType.PLAIN_TEXT),where.eq("readReady",true),where.eq("convId", convId),where.eq("mediaTag",mediaTag));
             messageQb.orderBy("orderNum", true);
             messageEntry = messageQb.queryForFirst();
        } catch (SQLException e) {
            log.error("Exception in retreiving from conversation table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
        }
        if(messageEntry == null){
            return null;
        }
        ChatMessage chatMessage = null;
        chatMessage = toChatMessage(messageEntry);
        return chatMessage;
    }
   
    @Override
    public long getUnreadMediaCount(String convId) {
       QueryBuilder<MessageTable, String> messageQb = messageDao.queryBuilder();
        long mediaCount;
        try {
            Where<MessageTable, String> where = messageQb.where();
            where.and(where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("convId", convId),where.eq("contentType", MessageContentType.MEDIA),where.eq("direction", MessageDirection.RECEIVE),where.eq("readStatus",MessageReadStatus.UNREAD),where.eq("readReady",true));
            mediaCount = messageQb.countOf();
        } catch (SQLException e) {
            log.error("Exception in retreiving from conversation table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
        }

        return mediaCount;
    }


    @Override
    public void markOnlyMainConvMessagesAsRead(String convId) {
        if (convId == null) {
            log.error("Invalid arguments (null). ConvId: " + convId);
            return;

        }
        UpdateBuilder<MessageTable, String> mMessageUb = null;
        try {
            mMessageUb = messageDao.updateBuilder();
            mMessageUb.updateColumnValue(
                    "readStatus", MessageReadStatus.READ);
            Where<MessageTable, String> where1  =  mMessageUb.where();
            where1.and(where1.eq("convId", convId),where1.eq("messgeType", MessageType.MAIN_MESSAGE),where1.eq("contentType", MessageContentType.PLAIN_TEXT),where1.isNull("mediaTag"),where1.eq("readStatus", MessageReadStatus.UNREAD),where1.eq("readReady",true));
            mMessageUb.update();
            
            UpdateBuilder<MessageTable, String> mMessageUb1 = messageDao.updateBuilder();
            mMessageUb1.updateColumnValue(
                    "readStatus", MessageReadStatus.READ);
            Where<MessageTable, String> where0  =  mMessageUb1.where();
            where0.and(where0.eq("convId", convId),where0.eq("messgeType", MessageType.MAIN_MESSAGE),where0.eq("contentType", MessageContentType.MEDIA),where0.eq("readStatus", MessageReadStatus.UNREAD),where0.eq("readReady",true));
            mMessageUb1.update();
            
            UpdateBuilder<MessageTable, String> mMessageUb2 = messageDao.updateBuilder();
            mMessageUb2.updateColumnValue(
                    "readStatus", MessageReadStatus.READ);
            Where<MessageTable, String> where2  =  mMessageUb2.where();
            where2.and(where2.eq("convId", convId),where2.ne("messgeType", MessageType.MAIN_MESSAGE),where2.eq("readStatus", MessageReadStatus.UNREAD),where2.eq("readReady",true));
            mMessageUb2.update();
        } catch (SQLException e) {
            String msg = "Exception in marking main conv messages as read. Conv Id: "
                    + convId;
            log.error(msg, e);
            throw new LocalDbException(msg, e);
        }
    }
    @Override
    public void markMediaConvMessagesAsRead(String convId, String mediaTag) {
        if (convId == null || mediaTag == null) {
            log.error("Invalid arguments (null). ConvId: " + convId
                    + ", mediaTag: " + mediaTag);
            return;
        }
        UpdateBuilder<MessageTable, String> mMessageUb = messageDao.updateBuilder();
        try {
            mMessageUb.updateColumnValue(
            "readStatus", MessageReadStatus.READ);
            Where<MessageTable, String> where  =  mMessageUb.where();
            where.and(where.eq("convId", convId),where.eq("mediaTag", mediaTag),where.eq("readStatus", MessageReadStatus.UNREAD),where.eq("readReady",true));
            mMessageUb.update();
        } catch (SQLException e) {
            String msg = "Exception in marking media conv messages as read. Conv Id: "
                    + convId + ", mediaTag: " + mediaTag;
            log.error(msg, e);
            throw new LocalDbException(msg, e);
        }
    }

    private int deleteMediaMessages(String convId, String mediaTag) {
        if (convId == null || mediaTag == null) {
            log.error("Invalid arguments (null). ConvId: " + convId
                    + ", mediaTag: " + mediaTag);
            return -1;
        }
        DeleteBuilder<MessageTable, String> mDel = messageDao.deleteBuilder();
        int delCount = -1;
        try {
            Where<MessageTable, String> where  =  mDel.where();
            where.and(where.eq("convId", convId),where.eq("mediaTag", mediaTag));
            delCount = mDel.delete();
            log.info("Deleted " + delCount + " messages");
        } catch (SQLException e) {
            String msg = "Exception in deleting media conversation messages. Conv Id: "
                    + convId + ", mediaTag: " + mediaTag;
            log.error(msg, e);
            throw new LocalDbException(msg, e);
        }
        return delCount;
    }
    
    @Override
    public ChatMessage getMessageById(String messageId) {
        final MessageTable messageEntry = messageDao.queryForId(messageId);
        if(messageEntry == null) {
            String msg = "Message with id: " + messageId + " is not found in mesage table";
            throw new MessageNotFoundException(msg);
        }
        ChatMessage chatMessage = null;
        chatMessage = toChatMessage(messageEntry);
        return chatMessage;
    }

    @Override
    public ChatMessage toChatMessage(MessageTable entryRec) {
       ChatMediaInfo mediaInfo = null;
       String mediaId = entryRec.getMediaId();
       if(mediaId != null) {
            entryRec.setMediaTag(mediaId);
            final String cursorJson = ChatMessageUtils.toMessageEntryCursorJson(entryRec.getMessageId());
            mediaInfo = messageHelper.loadMediaInfo(entryRec.getMediaId(), entryRec.getConvId(), entryRec.getFromId(), false, cursorJson, entryRec.getMessage());
            log.info("messageEntry.getSentStatus(): " + entryRec.getSentStatus());
            log.info("mediaInfo after query: " + mediaInfo);
       }
       log.info("mediaInfo: " + mediaInfo);

       boolean isAddresseeMentioned = false;
        if(entryRec.getMessgeType().equals(MessageType.MAIN_MESSAGE)) {
            if(entryRec.getContentType().equals(MessageContentType.PLAIN_TEXT)) {
                isAddresseeMentioned = ChatMessageUtils.containsUserTag(session.getSelfUserId(), entryRec.getMessage());
            } else if(mediaInfo!= null){
                isAddresseeMentioned = ChatMessageUtils.containsUserTag(session.getSelfUserId(), mediaInfo.getCaption());
            }
       }

       boolean selfMentionProcessed = true;

       if(isAddresseeMentioned) {
           final SelfTagTable selfTag = cacheService.getSelfTag(entryRec.getMessageId());
           if(selfTag == null) {
               // no self tag entry means the mention counts as processed
               selfMentionProcessed = true;
           } else {
               selfMentionProcessed = selfTag.isAttended();
           }
       }
       boolean isTransformation = false;
       TransformationBase transformation = null;
       if(entryRec.getMessgeType().equals(MessageType.MAIN_MESSAGE) && entryRec.getContentType().equals(MessageContentType.PLAIN_TEXT)){
                  transformation =  cacheService.getTransformation(entryRec.getMessageId());
                  if (transformation != null) {
                        isTransformation = true;  
                  }
           }
       return new ChatMessage( entryRec, mediaInfo, isAddresseeMentioned, selfMentionProcessed, isTransformation, transformation);
    }

    @Override
    public boolean deleteMessage(String messageId) {
        MessageTable messageEntry = cacheService.getMessageById(messageId);
        if(messageEntry == null) {
            log.error("Msg entry with id: " + messageId + " is not found");
            return false;
        }
        String convId = messageEntry.getConvId();
        String mediaId;
        messageDao.deleteById(messageId);
        transformationMapDao.deleteById(messageId);
        if(MessageContentType.MEDIA == messageEntry.getContentType()) {
            mediaId = messageEntry.getMediaId();
            log.info("Initiating media msg delete for msg id: " + messageId + ", media id: " + mediaId);
            cleanUpMedia(convId, mediaId, messageEntry.getConvType());
        }
        return true;
    }
    
    @Override
    public boolean deleteMessagesByMediaId(String convId, String mediaId, ConversationType convType) {
        List<MessageTable> mediaMsgList = cacheService.listMessagesForMedia(convId, mediaId);
        log.info("Number of media msgs with media id: " + mediaId + " is: " + mediaMsgList.size());
        for(MessageTable msgEntry : mediaMsgList) {
            messageDao.deleteById(msgEntry.getMessageId());
            transformationMapDao.deleteById(msgEntry.getMessageId());
        }
        log.info("Deleted message table entries with media id: " + mediaId);
        cleanUpMedia(convId, mediaId, convType);
        return true;
    }
    
    private void cleanUpMedia(String convId, String mediaId, ConversationType convType) {
        ChatMediaTable mediaEntry = cacheService.getMediaById(mediaId);
        long convMediaMsgCount;
        if(mediaEntry == null) {
            String msg = "Media entry with media id: " + mediaId + " is missing";
            log.error(msg);
        } else {
            // make sure that there are no other media msgs with same media id in the same conversation
            convMediaMsgCount = countConvMediaMessages(convId, mediaId);
            log.info("convMediaMsgCount: " + convMediaMsgCount);
            if(convMediaMsgCount > 0) {
                log.info("There are other media messages having same media id: " + mediaId);
            } else {
                int delCount = deleteMediaMessages(convId, mediaId);
                
                HashMap<String, String> map = new HashMap<String, String>();
                if (convType.equals(ConversationType.GROUP)){
                	map.put("ChatonType", "ChatonGroup");
                }else{
                	if(Utils.isAdminUser((NApplication) this.session.getAppContext(), convId)){
                		map.put("ChatonType", "ChatonP2PTribewayAdmin");
                	}else{
                		map.put("ChatonType", "ChatonP2P");
                	}
                }
                if (delCount > 0){
            		map.put("MediaHasMessages", String.valueOf(true));
            	}
            	FlurryUtils.logFlurryEvent("TwMediaDeleted", map);
                cacheService.deleteMissingMedia(convId, mediaId);
                long mediaRefCount = countMediaReferences(mediaId);
                log.info("mediaRefCount: " + mediaRefCount);
                if(mediaRefCount > 0) {
                    // this media is still referenced by other entries, don't delete it
                    log.info("There are other references to this media id: " + mediaId);
                } else {
                    ChatMediaType mediaType = mediaEntry.getMediaType();
                    if(ChatMediaType.IMAGE == mediaType) {
                        try {
                            String localPath = mediaEntry.getMediaLocalPath();
                            if(localPath!= null) {
                                File file = new File(localPath);
                                boolean deleted = file.delete();
                                log.info("Deleted local file: " + deleted + ", media id: " + mediaId);
                            } else {
                                log.info("Media local path for media with id: " + mediaId + " is null");
                            }
                        } catch(Exception exe) {
                            String msg = "Failed to delete local path of media with id: " + mediaId + ", path: " + mediaEntry.getMediaLocalPath();
                            log.info(msg, exe);
                        }
                    }

                    cacheService.deleteMedia(mediaId);
                    log.info("Deleted chat media table entry for media id: " + mediaId);
                }
            }
        }
    }
    
    private long countConvMediaMessages(String convId, String mediaId) {
        QueryBuilder<MessageTable, String> qb = messageDao.queryBuilder();
        long count = 0;
        try {
            qb.where().eq("convId", convId).
                       and().eq("messgeType", MessageType.MAIN_MESSAGE).
                       and().eq("contentType", MessageContentType.MEDIA).
                       and().eq("mediaId", mediaId);
            count = qb.countOf();
        } catch(SQLException exe) {
            String msg = "Exception in getting count of media msgs";
            log.error(msg, exe);
            throw new ChatMessageDatabaseException(msg, exe);
        }
        return count;
    }
    
    private long countMediaReferences(String mediaId) {
        QueryBuilder<MessageTable, String> msgQueryBuilder = messageDao.queryBuilder();
        long mediaMsgCount = 0;
        long missingMediaCount = 0;
        try {
            msgQueryBuilder.where().eq("messgeType", MessageType.MAIN_MESSAGE).
                                        and().eq("contentType", MessageContentType.MEDIA).
                                        and().eq("mediaId", mediaId);
            mediaMsgCount = msgQueryBuilder.countOf();
        } catch(SQLException exe) {
            String msg = "Exception in getting count of media msgs";
            log.error(msg, exe);
            throw new ChatMessageDatabaseException(msg, exe);
        }

        final QueryBuilder<MissingMediaTable, String> missingMediaQuery = missingMediaDao.queryBuilder();
        try {
            missingMediaQuery.where().eq("mediaId", mediaId);
            missingMediaCount = missingMediaQuery.countOf();
        } catch(SQLException exe) {
            String msg = "Exception in getting count of missing media";
            log.error(msg, exe);
            throw new ChatMessageDatabaseException(msg, exe);
        }
        log.info("mediaMsgCount: " + mediaMsgCount + ", missingMediaCount: " + missingMediaCount);
        return mediaMsgCount + missingMediaCount;
    }
    
    @Override
        public int getConversationMediaCount(String convId){
            QueryBuilder<MessageTable, String> messageQb = messageDao.queryBuilder();
            QueryBuilder<MissingMediaTable, String> missingMediaQb = missingMediaDao.queryBuilder();
            missingMediaDao.queryBuilder();
            long mediaCount = 0 , mCount=0;
            try {
                Where<MessageTable, String> where = messageQb.where();
                where.and(where.eq("convId", convId),where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("contentType", MessageContentType.MEDIA),where.eq("readReady",true));
                mediaCount = messageQb.countOf();
                missingMediaQb.where().eq("convId", convId);
                mCount = missingMediaQb.countOf();
                mediaCount+=mCount;
                log.info("Total missing media: "+missingMediaDao.queryForAll());
            } catch (SQLException e) {
                log.error("Exception in retreiving from conversation table", e);
                throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
            }
            return (int)mediaCount ;
        }
        
        @Override
        public ChatMessage getLastMessage(ConversationTable convEntry){
        	ChatMessage lastMsg = null;
        	if (convEntry.getLatestMsgId() != null){
        		try{
        			lastMsg = this.getMessageById(convEntry.getLatestMsgId()); 
        		}catch(MessageNotFoundException exe){
                        MessageTable msgTable = this.cacheService.getMessageByKey(convEntry.getConvId());
                        String key = null;
                        if (msgTable == null){
                            this.cacheService.updateConversationLatestMessage(convEntry.getConvId(), null);
                        }else{
                            key = msgTable.getMessageId();
                            this.cacheService.updateConversationLatestMessage(convEntry.getConvId(), key);
                        	lastMsg = this.toChatMessage(msgTable);
                        }
                        }
        	}
        	return lastMsg;
        }
        
	@Override
	public long getUnattendedTagCount(String convId) {
		return this.cacheService.countUnattendedTagsIn(convId);
	}
	
	@Override
	public ChatMediaConvInfo getMediaConvInfo(String convId, String mediaId) {
		MessageTable msgEntry = this.cacheService.getMessageInConv(convId,mediaId);
		long participantcount =0;
		String fromId = null;
		Date sentAt = null;
		if(msgEntry != null){
			fromId = msgEntry.getFromId();
			sentAt =  MessageDirection.SEND.equals(msgEntry.getDirection()) ? msgEntry.getTxTimestamp() : msgEntry.getSrvrTimestamp();
		}
                long parCount = this.countMediaMessagesInConv(convId, mediaId);
		participantcount = this.countDistinctParticipants(convId, mediaId);
		ChatMediaConvInfo info = new ChatMediaConvInfo(fromId, sentAt, parCount, participantcount);
		return info;
	}
	
	private long countMediaMessagesInConv(String convId, String mediaId){
            QueryBuilder<MessageTable, String> qb= this.messageDao.queryBuilder();
		try {
                    Where<MessageTable, String> where = qb.where();
                    where.and(where.or(where.eq("mediaId", mediaId), where.eq("mediaTag", mediaId)), where.eq("messgeType", MessageType.MAIN_MESSAGE),where.eq("convId",convId),where.eq("readReady",true));
                 return qb.countOf();
		} catch (SQLException e) {
                    String msg = "Exception in retreiving conv msg count with conv id: "
                            + convId + ", mediaId: " + mediaId;
                    log.error(msg, e);
                    throw new LocalDbException(msg, e);
		}
	}
	
	private long countDistinctParticipants(String convId, String mediaId){
            GenericRawResults<String[]> res;
            String[] d;
            try {
            	String query1="SELECT count(DISTINCT fromId )"
            			+ "  FROM  "
            			+ "MessageTable"
            			+ "  WHERE ( mediaId=?"
                              + " OR mediaTag=?"
                              + " ) AND messgeType=?"
                              + " AND convId=?" + " AND readReady=1;";
            res=  this.messageDao.queryRaw(query1, mediaId, mediaId, MessageType.MAIN_MESSAGE.toString(), convId);
			d = res.getResults().get(0);
                        log.info(query1);
			log.info(d[0].toString());
			int count = Integer.parseInt(d[0]);
                        log.info("Participant count "+count);
                         return count;
		} catch (SQLException e) {
                    log.error("Exception in gettimng conv user count", e);
                    throw new LocalDbException("Exception in gettimng conv user count", e);
		}
	}

    private Map<String, ChatMemberInfo> getGroupMembers(String convId) {
        QueryBuilder<GroupChatMemberTable, String> qb = groupMemberDao.queryBuilder();
        List<GroupChatMemberTable> groupMemberEntries;
        Map<String, ChatMemberInfo> members = new HashMap<String, ChatMemberInfo>();
        try {
            qb.where().eq("convId", convId);
            PreparedQuery<GroupChatMemberTable> preparedQuery = qb.prepare();
            groupMemberEntries = groupMemberDao.query(preparedQuery);
        } catch (SQLException e) {
            log.error("Exception in retreiving from conversation table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from conversation table", e);
        }
        ChatMemberInfo memberInfo = null;
        for(GroupChatMemberTable memberEntry : groupMemberEntries) {
            memberInfo = new ChatMemberInfo(memberEntry.getMemberId(), memberEntry.getMemberName(), memberEntry.getMemberStatus());
            members.put(memberEntry.getMemberId(), memberInfo);
        }
        return members;
    }
    
    private Map<String, ChatMemberInfo> getP2pMembers(String convId) {
        final Map<String, ChatMemberInfo> members = new HashMap<String, ChatMemberInfo>();
        String myName = "Default Name";
        String userName = "Default Name";

        try {
            final ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
            myName = profileApi.getMyProfile().getDisplayName();
            final P2pChatInfoTable p2pInfo = p2pChatInfoDao.queryForId(convId);
            if(p2pInfo != null ) {
                userName = p2pInfo.getUserName();
            } else {
                userName = profileApi.getProfile(convId).getDisplayName();
                saveP2pName(convId, userName);
            }
        } catch(Exception exe) {
            // on failure the chat members keep the default names
            String errorMsg = "Failed to get member list for p2p conversation with id: " + convId + ", populating default names";
            log.warn(errorMsg, exe);
        }
        final ChatMemberInfo myInfo =  new ChatMemberInfo(session.getSelfUserId(), myName, MemberStatus.PRESENT);
        final ChatMemberInfo userInfo =  new ChatMemberInfo(convId, userName, MemberStatus.PRESENT);
        members.put(session.getSelfUserId(), myInfo);
        members.put(convId, userInfo);
        return members;
    }
    
    private void saveP2pName(String convId, String userName) {
        final P2pChatInfoTable newP2pInfo = new P2pChatInfoTable(convId, convId, userName);
        p2pChatInfoDao.createOrUpdate(newP2pInfo);
    }

     @Override
    public String createGather(String convId) {
        return cacheService.createGather(convId);
    }

    @Override
    public GatherInfoTable getGatherInfo(String gatherId, String convId) {
        return this.cacheService.getGatherInfoFor(gatherId, convId);
    }

    @Override
    public List<GatherInfoTable> listGatherInfos(String convId) {
        return this.cacheService.listGathers(convId);
    }

    @Override
    public List<GatherInfoTable> listActiveGathers(String convId) {
        return this.cacheService.listPendingGathers(convId);
    }
    
    
}

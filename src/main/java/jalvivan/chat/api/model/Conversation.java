package jalvivan.chat.api.model;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMarker;
import jalvivan.chat.api.ChatMessageOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMediaPager;
import jalvivan.chat.api.impl.ChatMediaResolver;
import jalvivan.chat.api.impl.ChatMessageFetcher;
import jalvivan.chat.api.impl.ChatOnMediaListener;
import jalvivan.chat.api.impl.MediaDownloader;
import jalvivan.chat.api.impl.MessageDbHelper;
import jalvivan.chat.api.impl.MessagePageFetcher;
import jalvivan.chat.api.impl.SelfTagFetcher;
import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.impl.UnreadMediaFetcher;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Represents a Conversation Abstraction.
 * A conversation could either be one-to-one or a group.
 * Except for conversationName in case of one-to-one, the same API holds good for a 1-to-1 chat.
 */
public class Conversation implements CursorHolder {

    /**
     * Output of this class goes through one shared logger at INFO level.
     */
    private static final ChatLogger logger = ChatLogger.create(Conversation.class.getSimpleName(), Level.INFO);
    private final String convId;
    private final String ownerId;
    private String convName;
    private final ConversationType convType;
    private final ChatContext chatContext;
    private Map<String, ChatMemberInfo> memberMap;
    private ChatMessage latestMsg;
    private long unreadMsgCount;
    private long unSeenImgCount;
    private long unAttendedTagCount;
    private String cursor;
    /**
     * Stays true until the constructor consults the stored status, so a conversation with no
     * stored status counts as having no media.
     */
    private boolean zeroMediaConv = true;
    private MessageDbHelper dbHelper;
    private ChatSender chatMgrAbstractApi;
    private ChatMessageOps chatLowLevelTxApi;
    private ChatDatabase msgLowLevelOps;
    private ChatMediaResolver chatMediaFactory;
    private MediaDownloader mediaDownloader;
    /**
     * Most collaborators are set once, in the constructor, and are reused by every pager and send
     * call, so none of them may be null.
     */
    private ChatDatabaseOps convUtilOps;

    /**
     * Constructs a conversation object from the supplied conversation entry.
     *
     * @param chatMsg the stored conversation entry
     * @param convUtilOps util class for db operations
     * @param chatMgrAbstractApi manager class for chat
     */
    public Conversation(ConversationTable chatMsg,
                        ChatDatabaseOps convUtilOps,
                        MessageDbHelper dbHelper,
                        ChatSender chatMgrAbstractApi,
                        ChatMessageOps chatLowLevelTxApi,
                        ChatDatabase msgLowLevelOps,
                        MediaDownloader mediaDownloader,
                        ChatMediaResolver chatMediaFactory) {
        // The collaborators are assigned before the counts are loaded, and convUtilOps is read
        // from the parameter, not the field, while the field is still unset.
        this.dbHelper = dbHelper;
        this.chatMgrAbstractApi = chatMgrAbstractApi;
        this.chatLowLevelTxApi = chatLowLevelTxApi;
        this.chatMediaFactory = chatMediaFactory;
        this.convId = chatMsg.getConvId();
        this.convType = chatMsg.getConvType();
        // memberMap must be filled before the one-to-one branch below, because that branch reads
        // the display name from it.
        this.memberMap = convUtilOps.getMemberInfos(chatMsg);
        this.latestMsg = convUtilOps.getLastMessage(chatMsg);
        this.unreadMsgCount = convUtilOps.getUnreadMessageCount(convId);
        this.unSeenImgCount = convUtilOps.getUnreadMediaCount(convId);
        this.unAttendedTagCount = convUtilOps.getUnattendedTagCount(convId);
        this.cursor = chatMsg.getOrderToken();
        // Only a strictly positive status clears the zero-media flag. Zero or a negative value
        // keeps the conversation marked as having no media.
        if (convUtilOps.getConversationMediaCount(convId) > 0) {
            this.zeroMediaConv = false;
        } else {
            this.zeroMediaConv = true;
        }
        this.msgLowLevelOps = msgLowLevelOps;
        this.mediaDownloader = mediaDownloader;
        this.convUtilOps = convUtilOps;
        // convType must not be null here, or equals throws a NullPointerException.
        if (convType.equals(ConversationType.GROUP)) {
            GroupInfo groupInfo = msgLowLevelOps.getGroupInfo(chatMsg.getConvId());
            // When a group has no stored group info, owner, name and context all stay null, so
            // callers of their getters must handle null for groups.
            if (groupInfo == null) {
                this.ownerId = null;
                this.convName = null;
                this.chatContext = null;
            } else {
                this.ownerId = groupInfo.getOwnerId();
                this.convName = groupInfo.getConvName();
                this.chatContext = groupInfo.getChatContext();
            }
        } else {
            // In a one-to-one chat the current user is reported as owner, and the context is
            // always NORMAL.
            this.ownerId = chatMgrAbstractApi.getSelfUserId();
            // Requires memberMap to hold an entry keyed by convId, that is, the other party.
            // Without one, this line throws a NullPointerException.
            this.convName = memberMap.get(convId).getDisplayName();
            this.chatContext = ChatContext.NORMAL;
        }
    }

    /**
     * Returns the unique identifier for the conversation
     *
     * @return conversation id
     */
    public String getConvId() {
        return convId;
    }

    /**
     * Conversation type ( GROUP or ONE-TO-ONE )
     *
     * @return conversation type
     */
    public ConversationType getConvType() {
        return convType;
    }

    /**
     * Owner Id of the group.
     *
     * @return owner id
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * converation name set by owner.
     * @return conversation name
     */
    public String getConvName() {
        return convName;
    }

    /**
     * Change conversation name.
     */
    public void setConvName(String convName) {
        this.convName = convName;
    }

    /**
     * Context defines some basic semantic info of the conversation that the library understands.
     *
     * @return chat context
     */
    public ChatContext getChatContext() {
        return chatContext;
    }

    /**
     * list of all chat members.
     *
     * @return map of member informations
     */
    public Map<String, ChatMemberInfo> getMemberMap() {
        return memberMap;
    }

    /**
     * Update the member list.
     */
    public void setMemberMap(Map<String, ChatMemberInfo> memberMap) {
        this.memberMap = memberMap;
    }

    /**
     * Returns the last message in the conversation.
     *
     * @return last message
     */
    public ChatMessage getLatestMsg() {
        return latestMsg;
    }

    /**
     * Updates the last message in the converation.
     */
    public void setLatestMsg(ChatMessage latestMsg) {
        this.latestMsg = latestMsg;
    }

    /**
     * Return the number of local unread messages.
     *
     * @return number of unread message.
     */
    public long getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /**
     * Sets the unread message count.
     */
    public void setUnreadMsgCount(long unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    /**
     * Returns the number of local unseen images.
     *
     * @return number of unseen images
     */
    public long getUnSeenImgCount() {
        return unSeenImgCount;
    }

    /**
     * Update unseen image count.
     */
    public void setUnSeenImgCount(long unSeenImgCount) {
        this.unSeenImgCount = unSeenImgCount;
    }

    /**
     * Returns the order token of the conversation.
     *
     * @return cursor information of conversation
     */
    @Override
    public String getCursor() {
        return cursor;
    }

    /**
     * Update latest cursor information.
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Check if conversation has no media.
     *
     * @return true if conversation is zero-media conversation otherwise false
     */
    public boolean isZeroMediaConv() {
        return zeroMediaConv;
    }

    /**
     * Mark this conversation zero media.
     */
    public void setZeroMediaConv(boolean zeroMediaConv) {
        this.zeroMediaConv = zeroMediaConv;
    }

    /**
     * Number of tags that have not been attended to.
     *
     * @return number of unattended tags
     */
    public long getUnAttendedTagCount() {
        return unAttendedTagCount;
    }

    /**
     * Set unattended tag count.
     */
    public void setUnAttendedTagCount(long unAttendedTagCount) {
        this.unAttendedTagCount = unAttendedTagCount;
    }

    /**
     * Adds the supplied user to this group.
     *  @param userId user id
     */
    public void addUserToGroup(String userId) {
        logger.info("enter addUserToGroup : " + userId);
        // The current time is taken at the moment of the call and becomes the invite message's
        // time.
        chatLowLevelTxApi.inviteParticipant(convId, userId, new Date());
    }

    /**
     * Not implemented; always throws.
     */
    public Conversation removeUserFromGroup(String userId) {
        logger.error("Feature is not implemented. Coming soon !!!");
        throw new RuntimeException("Feature is not implemented. Coming soon !!!");
    }

    /**
     * Returns a pager over the messages of this conversation.
     *
     * @return pager object for messages
     */
    public CursorPager<ChatMessage> getMessageFetcher() {
        // A fresh pager is built on every call, so each caller starts its own paging state.
        return new ChatMessageFetcher(dbHelper, convId, convUtilOps, chatMgrAbstractApi);
    }

    /**
     * Returns a pager over the unread media of this conversation.
     *
     * @return pager object for media messages
     */
    public CursorPager<UnreadChatMediaInfo> getUnreadMediaFetcher() {
        return new UnreadMediaFetcher(dbHelper, convId, convUtilOps);
    }

    /**
     * Returns a pager over the messages of a media conversation.
     *
     * @param mediaId mediaId of the message
     * @return media conversation pager
     */
    public CursorPager<ChatMessage> getMediaConvFetcher(String mediaId) {
        return new MessagePageFetcher(dbHelper, convId, convUtilOps, mediaId);
    }

    /**
     * Sends a new local text message in the conversation asynchronously.
     * @param text          the text to send.
     * @param listener      the listener to use.
     * @param timestamp     timestamp to set for the message
     */
    public void sendMessage(final String text, final Date timestamp, final ChatOnMediaListener listener, final String referenceId, final String userProvidedId, final TransformationBase transformations) {
        // Returns at once. The outcome is reported through the listener, not through a return
        // value.
        chatLowLevelTxApi.saveMessageAsync(convId, convType, text, timestamp, listener, referenceId, userProvidedId, transformations);
    }

    /**
     * Sends a new local text message in the conversation as a blocking call.
     * @param content          the content to send.
     * @return the message added to the conversation.
     */
    public ChatMessage sendBlockingMessage(final String content, final Date postdate, final String referenceId, final String userProvidedId, final TransformationBase transformation) {
        // Blocks until the message is created and returns the stored message.
        return chatLowLevelTxApi.newMessageWithTransformation(convId, convType, content, postdate, referenceId, userProvidedId, transformation);
    }

    /**
     * Sends a new local media message in the conversation.
     * @return the message added to the conversation.
     */
    public ChatMessage sendImage(final String relativePath, final String caption) {
        return chatLowLevelTxApi.sendImage(convId, convType, relativePath, caption);
    }

    /**
     * Forwards an image to this conversation.
     *
     * @return the message added to the conversation.
     */
    public ChatMessage forwardImage(final String mediaId, final String caption) {
        return chatLowLevelTxApi.forwardImage(convId, convType, mediaId, caption);
    }

    /**
     * Forwards a post to this conversation.
     *
     * @return the message added to the conversation.
     */
    public ChatMessage forwardPost(final String mediaId, final String caption) {
        return chatLowLevelTxApi.newForwardedMessage(convId, convType, mediaId, caption);
    }

    /**
     * Forwards a Youtube Video to this conversation.
     *
     * @return the message added to the conversation.
     */
    public ChatMessage forwardYoutube(final String mediaId, final String caption) {
        return chatLowLevelTxApi.forwardYoutube(convId, convType, mediaId, caption);
    }

    public ChatMessage sendPost(final String postMediaLinkDtls, final String caption) {
        // The postMediaLinkDtls and caption arguments are passed to sendPost in the reverse order
        // from the other send methods.
        return chatLowLevelTxApi.sendPost(convId, convType, caption, postMediaLinkDtls);
    }

    public ChatMessage sendYoutubeVideo(final String youtubeMediaLinkDtls, final String caption) {
        // As in sendPost, the caption is passed before the link details.
        return chatLowLevelTxApi.sendYoutubeVideo(convId, convType, caption, youtubeMediaLinkDtls);
    }

    /**
     * Upload image to the server.
     */
    public void uploadImage(final String messageId, final ChatMarker listener) {
        chatLowLevelTxApi.resendImage(messageId, listener);
    }

    /**
     * Exits the currently active conversation.
     */
    public void exitConversation() {
        // The exit time is taken at the moment of the call.
        chatLowLevelTxApi.exitGroup(convId, new Date());
    }

    /**
     * Not implemented; always throws.
     */
    public void exitAndDeleteConversation() {
        logger.error("Feature is not implemented. Coming soon !!!");
        throw new RuntimeException("Feature is not implemented. Coming soon !!!");
    }

    /**
     * Deletes a message from the conversation.
     */
    public void deleteMessage(final String msgId) {
        convUtilOps.deleteMessage(msgId);
    }

    /**
     * Deletes multiple messages from the conversation that have a particular mediaId.
     */
    public void deleteMessagesByMediaId(final String mediaId) {
        convUtilOps.deleteMessagesByMediaId(convId, mediaId, convType);
    }

    /**
     * Gets the local path of the image message having the supplied mediaId.
     *
     * @param mediaId the mediaId of the image message whose local path is desired.
     * @return the local path of the image message.
     */
    public String getImageLocalPath(final String mediaId) {
        return mediaDownloader.resolveLocalPath(mediaId);
    }

    /**
     * Returns a pager over the media of this conversation.
     *
     * @return pager for media object from media list
     */
    public CursorPager<ChatMediaInfo> getMediaFetcher() {
        return new ChatMediaPager(dbHelper, convId, convUtilOps, chatMgrAbstractApi, msgLowLevelOps, chatMediaFactory);
    }

    /**
     * Mark all messages in main conversation as read and refresh the unread counts.
     */
    public void markOnlyMainConvMessagesAsRead() {
        convUtilOps.markOnlyMainConvMessagesAsRead(convId);
        // Both counts are read back from the database after the update, never adjusted locally, so
        // they match what is stored.
        unreadMsgCount = convUtilOps.getUnreadMessageCount(convId);
        unSeenImgCount = convUtilOps.getUnreadMediaCount(convId);
    }

    /**
     * Mark all unread messages of a particular media conversation as read and refresh the unread counts.
     */
    public void markMediaConvMessagesAsRead(String mediaId) {
        convUtilOps.markMediaConvMessagesAsRead(convId, mediaId);
        // These are the counts for the whole conversation, not for the one media conversation.
        unreadMsgCount = convUtilOps.getUnreadMessageCount(convId);
        unSeenImgCount = convUtilOps.getUnreadMediaCount(convId);
    }

    /**
     * Returns a pager for tagged chat entries.
     *
     * @return tag pager object
     */
    public CursorPager<ChatMessage> getSelfTagFetcher() {
        return new SelfTagFetcher(dbHelper, convId, convUtilOps, true);
    }

    /**
     * @return tag pager for particular media
     */
    public CursorPager<ChatMessage> getSelfTagFetcher(String mediaId) {
        return new SelfTagFetcher(dbHelper, convId, convUtilOps, true, mediaId);
    }

    /**
     * Marks a tag as attended.
     *
     * @return number of remaining unattended tags
     */
    public long markTagAsAttended(String messageId) {
        msgLowLevelOps.markTagAsAttended(messageId);
        // The returned count is not written to unAttendedTagCount, so getUnAttendedTagCount keeps
        // its old value until it is set.
        return convUtilOps.getUnattendedTagCount(convId);
    }

    /**
     * Sends Msg to Notify about Cover Change
     */
    public void sendCoverUpdateMsg() {
        chatLowLevelTxApi.sendCoverUpdate(convId, new Date());
    }

    /**
     * Sends Msg to Update Title
     */
    public void sendGroupTitleUpdateMsg(String conversationName) {
        chatLowLevelTxApi.updateGroupName(convId, new Date(), conversationName);
    }

    /**
     * get list of ChatMessage objects for a media id
     */
    public List<ChatMessage> getChatMessageListFromMediaId(String mediaId) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        // Each stored row is converted in turn, so the result keeps the order of the rows
        // returned.
        List<MessageTable> messageList = msgLowLevelOps.listMessagesForMedia(convId, mediaId);
        for (MessageTable mesage : messageList) {
            chatMessageList.add(convUtilOps.toChatMessage(mesage));
        }
        return chatMessageList;
    }

    /**
     * Get chat media information.
     *
     * @return chat media info
     */
    public ChatMediaInfo getChatMediaInfo(String mediaId) {
        return convUtilOps.findMediaInfo(mediaId, convId);
    }

    /**
     * Find transformation objects of a message
     * @return transformation objects
     */
    public TransformationBase getTransformationFromMsgId(final String messageId) {
        return msgLowLevelOps.getTransformation(messageId);
    }

    /**
     * returns first unread tagged message
     * @return chat message object
     */
    public ChatMessage getFirstUnreadMsgTag() {
        return convUtilOps.getFirstUnreadMessage(convId);
    }

    public ChatMediaConvInfo getMediaConvInfo(String mediaId) {
        return convUtilOps.getMediaConvInfo(convId, mediaId);
    }

    /**
     * Sends missed call notification; ignored for groups.
     */
    public void sendMissedCallNotification(Date time, String remoteUserId) {
        // Only INDIVIDUAL conversations send the notification. For any other type the call is
        // logged and dropped.
        if (ConversationType.INDIVIDUAL == convType) {
            chatLowLevelTxApi.sendMissedCallNotification(convId, time, remoteUserId);
        } else {
            logger.warn("Trying to send missed call notification to group. Ignoring.");
        }
    }

    /**
     * Returns unread count from DB
     *
     * @return unread message count
     */
    public int getUnreadMessageCountOfMediaConvFromDb(String mediaId) {
        // The long result is narrowed to int. Values above Integer.MAX_VALUE wrap around.
        return (int) convUtilOps.getUnreadMediaConvMessageCount(convId, mediaId);
    }

    /**
     * @return unread count from main conversation
     */
    public int getUnreadMessageCountOfTotalMainConvFromDb() {
        // The long result is narrowed to int in the same way.
        return (int) convUtilOps.getTotalUnreadCount(convId);
    }

    /**
     * getFisrtTaggedPlainTextMessage
     *
     * @param mediaId media id
     * @return message first msg
     */
    public ChatMessage getFisrtTaggedPlainTextMessage(String mediaId) {
        return convUtilOps.getFirstTaggedPlainTextMessage(convId, mediaId);
    }

    /**
     * Builds a gather object bound to this conversation.
     */
    private Gather createGather(String gatherId, String initiatorId, Long invitationTime, boolean inviteRejected) {
        // Every Gather gets this conversation's id and type and a fresh media-ops handle taken
        // from chatLowLevelTxApi.
        return new Gather(gatherId, convId,initiatorId, convType, chatMgrAbstractApi,
                chatLowLevelTxApi.getMediaOps(), msgLowLevelOps, invitationTime, inviteRejected);
    }

    public GatherApi createGather() {
        // The gather id comes from convUtilOps and is only logged here, not checked. A new gather
        // starts with the current user as initiator, no invitation time and no rejection.
        String gatherId = convUtilOps.createGather(convId);
        logger.info("gather id returned in create gather: " + gatherId);
        // No GatherMedia is attached here, so sendInvite throws until attachMedia has been called.
        Gather gather = createGather(gatherId, chatMgrAbstractApi.getSelfUserId(), null, false);
        return gather;
    }

    public GatherApi getGather(String gatherId) {
        // A null gatherInfo makes the next line throw a NullPointerException.
        GatherInfoTable gatherInfo = convUtilOps.getGatherInfo(gatherId, convId);
        Long invitationTime = null;
        if (gatherInfo.getInviteTimestamp() != null) {
            // The invitation Date is turned into epoch milliseconds. A missing timestamp stays
            // null.
            invitationTime = gatherInfo.getInviteTimestamp().getTime();
        }
        Gather gather = createGather(gatherId, gatherInfo.getInitiatorUid(), invitationTime, gatherInfo.isInviteRejected());
        GatherMedia gatherMedia = new GatherMedia(gatherInfo.getMediaId(), gatherId,
                convId, convType, chatLowLevelTxApi.getMediaOps().getGatherMediaOps(), msgLowLevelOps);
        gather.setGatherMedia(gatherMedia);
        return gather;
    }

    /**
     * @return ongoing gathers on the media, or null if there are none
     */
    public List<GatherApi> getOnGoingGatherWithMedia(String mediaId) {
        // A null list from the database yields null rather than an empty list. The other gather
        // listings below return an empty list in that case.
        List<GatherApi> onGoingGatherList = null;
        List<GatherApi> array = new ArrayList<GatherApi>();
        List<GatherInfoTable> gatherList = msgLowLevelOps.listGathersFor(convId, mediaId);
        if (gatherList == null) {
            logger.info("no ongoing gather on media id: " + mediaId);
        } else {
            for (GatherInfoTable gather : gatherList) {
                Long invitationTime = null;
                if (gather.getInviteTimestamp() != null) {
                    invitationTime = gather.getInviteTimestamp().getTime();
                }
                Gather gatherInfo = createGather(gather.getGatherId(), gather.getInitiatorUid(), invitationTime, gather.isInviteRejected());
                GatherMedia gatherMedia = new GatherMedia(gather.getMediaId(), gather.getGatherId(),
                        convId, convType, chatLowLevelTxApi.getMediaOps().getGatherMediaOps(), msgLowLevelOps);
                gatherInfo.setGatherMedia(gatherMedia);
                array.add(gatherInfo);
            }
            onGoingGatherList = array;
        }
        return onGoingGatherList;
    }

    public List<GatherApi> getActiveInvitesGatherList() {
        // Unlike getOnGoingGatherWithMedia, this never returns null. Missing data yields an empty
        // list.
        List<GatherApi> activeGatherList = new ArrayList<GatherApi>();
        List<GatherInfoTable> gathers = convUtilOps.listActiveGathers(convId);
        if (gathers != null) {
            for (GatherInfoTable gather : gathers) {
                Long invitationTime = null;
                if (gather.getInviteTimestamp() != null) {
                    invitationTime = gather.getInviteTimestamp().getTime();
                }
                Gather gatherInfo = createGather(gather.getGatherId(), gather.getInitiatorUid(), invitationTime, gather.isInviteRejected());
                GatherMedia gatherMedia = new GatherMedia(gather.getMediaId(), gather.getGatherId(),
                        convId, convType, chatLowLevelTxApi.getMediaOps().getGatherMediaOps(), msgLowLevelOps);
                gatherInfo.setGatherMedia(gatherMedia);
                activeGatherList.add(gatherInfo);
            }
        }
        return activeGatherList;
    }

    public List<GatherApi> getOngoingGatherList() {
        // Never null. Missing data yields an empty list.
        List<GatherApi> onGoingGatherList = new ArrayList<GatherApi>();
        List<GatherInfoTable> gathers = convUtilOps.listGatherInfos(convId);
        if (gathers != null) {
            for (GatherInfoTable gather : gathers) {
                Long invitationTime = null;
                if (gather.getInviteTimestamp() != null) {
                    invitationTime = gather.getInviteTimestamp().getTime();
                }
                Gather gatherInfo = createGather(gather.getGatherId(), gather.getInitiatorUid(), invitationTime, gather.isInviteRejected());
                GatherMedia gatherMedia = new GatherMedia(gather.getMediaId(), gather.getGatherId(),
                        convId, convType, chatLowLevelTxApi.getMediaOps().getGatherMediaOps(), msgLowLevelOps);
                gatherInfo.setGatherMedia(gatherMedia);
                onGoingGatherList.add(gatherInfo);
            }
        }
        return onGoingGatherList;
    }

    @Override
    public String toString() {
        // Leaves out unSeenImgCount, zeroMediaConv and the collaborators.
        return "Conversation [convId=" + convId + ", convType=" + convType + ", ownerId=" + ownerId + ", convName="
                + convName + ", chatContext=" + chatContext + ", memberMap=" + memberMap + ", latestMsg=" + latestMsg
                + ", unreadMsgCount=" + unreadMsgCount + ", cursor=" + cursor + ", unAttendedTagCount="
                + unAttendedTagCount + "]";
    }
}

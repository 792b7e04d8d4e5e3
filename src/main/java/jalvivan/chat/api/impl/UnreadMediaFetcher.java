package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.SelfTagTable;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.UnReadChatMediaPage;
import jalvivan.chat.api.model.UnreadChatMediaInfo;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.error.LocalDbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * Pages the media of one conversation with their unread activity: unread messages in the media's
 * own conversation (messages whose mediaTag is the media id) and unattended tags of the current
 * user there. Items come newest first by the media message's order number, which is also the
 * cursor. Each page is an UnReadChatMediaPage with the conversation's totals.
 */
public class UnreadMediaFetcher implements CursorPager<UnreadChatMediaInfo> {
    private static final ChatLogger LOG = ChatLogger.create(UnreadMediaFetcher.class.getSimpleName(), Level.INFO);

    private RuntimeExceptionDao<MessageTable, String> messageDao = null;
    private RuntimeExceptionDao<SelfTagTable, String> selfTagDao = null;
    private String convId = null;
    private ChatDatabaseOps messageConverter = null;

    public UnreadMediaFetcher(MessageDbHelper helper, String convId, ChatDatabaseOps messageConverter) {
        this.messageDao = helper.getMessageDao();
        this.selfTagDao = helper.getSelfTagDao();
        this.convId = convId;
        this.messageConverter = messageConverter;
    }

    @Override
    public ItemPage<UnreadChatMediaInfo> getNextPage(CursorHolder cursor, int limit) {
        String after = (cursor == null ? null : cursor.getCursor());
        long cursorValue = (after == null ? Long.MAX_VALUE : Long.parseLong(after));
        return query(cursorValue, limit, false);
    }

    @Override
    public ItemPage<UnreadChatMediaInfo> getPreviousPage(CursorHolder cursor, int limit) {
        String before = (cursor == null ? null : cursor.getCursor());
        if (before == null) {
            throw new RuntimeException("Before cursor cannot be null");
        }
        return query(Long.parseLong(before), limit, true);
    }

    private ItemPage<UnreadChatMediaInfo> query(long cursorValue, int limit, boolean before) {
        try {
            QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
            Where<MessageTable, String> where = mediaMessages(queryBuilder).and();
            if (before) {
                where.gt(MessageTable.ORDER_NUM_FIELD_NAME, new SelectArg(Long.valueOf(cursorValue)));
            } else {
                where.lt(MessageTable.ORDER_NUM_FIELD_NAME, new SelectArg(Long.valueOf(cursorValue)));
            }
            queryBuilder.orderBy(MessageTable.ORDER_NUM_FIELD_NAME, before).limit(Long.valueOf(limit));

            List<UnreadChatMediaInfo> items = new ArrayList<UnreadChatMediaInfo>();
            for (MessageTable mediaRow : messageDao.query(queryBuilder.prepare())) {
                int unreadMsgs = (int) countUnreadMessages(mediaRow.getMediaId());
                int unreadTags = (int) countUnattendedTags(mediaRow.getMediaId());
                ChatMessage mediaMessage = messageConverter.toChatMessage(mediaRow);
                UnreadChatMediaInfo info = new UnreadChatMediaInfo(mediaMessage.getMediaInfo(), unreadMsgs, unreadTags);
                info.setCursor(Long.toString(mediaRow.getOrderNum()));
                items.add(info);
            }
            // Backward pages are read closest to the cursor first, then turned newest first.
            if (before) {
                Collections.reverse(items);
            }
            int totalMsgs = (int) countUnreadMessages(null);
            int totalTags = (int) countUnattendedTags(null);
            int totalImages = countMedia();
            LOG.info("Unread media page size: " + items.size() + ", conv id: " + convId + ", unread msgs: "
                    + totalMsgs + ", unread tags: " + totalTags + ", media: " + totalImages);
            return new UnReadChatMediaPage(items, totalMsgs, totalTags, totalImages);
        } catch (SQLException e) {
            String errMsg = "Exception in retreiving unread media for conv id: " + convId + ", cursor: " + cursorValue;
            LOG.error(errMsg, e);
            throw new LocalDbException(errMsg, e);
        }
    }

    /**
     * Messages of the media conversations of this conversation (of one media when mediaId is
     * given) that are not read yet.
     */
    private Where<MessageTable, String> mediaConvMessages(QueryBuilder<MessageTable, String> qb, String mediaId)
            throws SQLException {
        Where<MessageTable, String> where = qb.where();
        return where.and(where.eq(MessageTable.CONV_ID_FIELD_NAME, new SelectArg(convId)),
                mediaId == null ? where.isNotNull(MessageTable.MEDIA_TAG_FIELD_NAME)
                                : where.eq(MessageTable.MEDIA_TAG_FIELD_NAME, new SelectArg(mediaId)),
                where.eq(MessageTable.CONTENT_TYPE_FIELD_NAME, MessageContentType.PLAIN_TEXT),
                where.eq(MessageTable.READ_READY_FIELD_NAME, Boolean.TRUE));
    }

    private long countUnreadMessages(String mediaId) throws SQLException {
        QueryBuilder<MessageTable, String> qb = messageDao.queryBuilder();
        mediaConvMessages(qb, mediaId).and().eq(MessageTable.READ_STATUS_FIELD_NAME, MessageReadStatus.UNREAD);
        return qb.countOf();
    }

    private long countUnattendedTags(String mediaId) throws SQLException {
        QueryBuilder<MessageTable, String> msgQuery = messageDao.queryBuilder();
        mediaConvMessages(msgQuery, mediaId);
        msgQuery.selectColumns(MessageTable.MESSAGE_ID_FIELD_NAME);

        QueryBuilder<SelfTagTable, String> tagQuery = selfTagDao.queryBuilder();
        Where<SelfTagTable, String> where = tagQuery.where();
        where.and(where.eq(SelfTagTable.CONV_ID_FIELD_NAME, new SelectArg(convId)),
                where.eq(SelfTagTable.ATTENDED_FIELD_NAME, Boolean.FALSE),
                where.in(SelfTagTable.MESSAGE_ID_FIELD_NAME, msgQuery));
        return tagQuery.countOf();
    }

    /** The media messages (pictures) of this conversation. */
    private Where<MessageTable, String> mediaMessages(QueryBuilder<MessageTable, String> qb) throws SQLException {
        Where<MessageTable, String> where = qb.where();
        return where.and(where.eq(MessageTable.CONV_ID_FIELD_NAME, new SelectArg(convId)),
                where.eq(MessageTable.MESSAGE_TYPE_FIELD_NAME, MessageType.MAIN_MESSAGE),
                where.eq(MessageTable.CONTENT_TYPE_FIELD_NAME, MessageContentType.MEDIA),
                where.isNotNull(MessageTable.MEDIA_ID_FIELD_NAME),
                where.eq(MessageTable.READ_READY_FIELD_NAME, Boolean.TRUE));
    }

    private int countMedia() throws SQLException {
        QueryBuilder<MessageTable, String> qb = messageDao.queryBuilder();
        mediaMessages(qb);
        return (int) qb.countOf();
    }
}

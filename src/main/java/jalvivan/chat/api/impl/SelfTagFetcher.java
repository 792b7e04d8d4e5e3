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
import jalvivan.nettribes.api.error.LocalDbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * Pages the messages of one conversation that tag the current user (rows of SelfTagTable),
 * optionally only those not yet attended and only those on one media item. Pages are newest
 * first by order number, and the cursor is the order number, as for the other message pagers.
 */
public class SelfTagFetcher implements CursorPager<ChatMessage> {
    private static final ChatLogger LOG = ChatLogger.create(SelfTagFetcher.class.getSimpleName(), Level.INFO);

    private RuntimeExceptionDao<MessageTable, String> messageDao = null;
    private RuntimeExceptionDao<SelfTagTable, String> selfTagDao = null;
    private String convId = null;
    private ChatDatabaseOps messageConverter = null;
    private boolean unattendedOnly;
    private String mediaId = null;

    public SelfTagFetcher(MessageDbHelper helper, String convId, ChatDatabaseOps messageConverter,
                          boolean unattendedOnly) {
        this(helper, convId, messageConverter, unattendedOnly, null);
    }

    /**
     * With a media id, only the tags in messages on that media (mediaTag) are paged.
     */
    public SelfTagFetcher(MessageDbHelper helper, String convId, ChatDatabaseOps messageConverter,
                          boolean unattendedOnly, String mediaId) {
        this.messageDao = helper.getMessageDao();
        this.selfTagDao = helper.getSelfTagDao();
        this.convId = convId;
        this.messageConverter = messageConverter;
        this.unattendedOnly = unattendedOnly;
        this.mediaId = mediaId;
    }

    @Override
    public ItemPage<ChatMessage> getNextPage(CursorHolder cursor, int limit) {
        String after = (cursor == null ? null : cursor.getCursor());
        // A null cursor starts from the newest tag.
        long cursorValue = (after == null ? Long.MAX_VALUE : Long.parseLong(after));
        return query(cursorValue, limit, false);
    }

    @Override
    public ItemPage<ChatMessage> getPreviousPage(CursorHolder cursor, int limit) {
        String before = (cursor == null ? null : cursor.getCursor());
        if (before == null) {
            throw new RuntimeException("Before cursor cannot be null");
        }
        return query(Long.parseLong(before), limit, true);
    }

    private ItemPage<ChatMessage> query(long cursorValue, int limit, boolean before) {
        try {
            QueryBuilder<SelfTagTable, String> tagQuery = selfTagDao.queryBuilder();
            Where<SelfTagTable, String> tagWhere = tagQuery.where();
            tagWhere.eq(SelfTagTable.CONV_ID_FIELD_NAME, new SelectArg(convId));
            if (unattendedOnly) {
                tagWhere.and().eq(SelfTagTable.ATTENDED_FIELD_NAME, Boolean.FALSE);
            }
            tagQuery.selectColumns(SelfTagTable.MESSAGE_ID_FIELD_NAME);

            QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
            Where<MessageTable, String> where = queryBuilder.where();
            where.in(MessageTable.MESSAGE_ID_FIELD_NAME, tagQuery);
            if (mediaId != null) {
                where.and().eq(MessageTable.MEDIA_TAG_FIELD_NAME, new SelectArg(mediaId));
            }
            if (before) {
                where.and().gt(MessageTable.ORDER_NUM_FIELD_NAME, new SelectArg(Long.valueOf(cursorValue)));
            } else {
                where.and().lt(MessageTable.ORDER_NUM_FIELD_NAME, new SelectArg(Long.valueOf(cursorValue)));
            }
            // Backward pages take the rows closest to the cursor and are then reversed, so both
            // directions come newest first.
            queryBuilder.orderBy(MessageTable.ORDER_NUM_FIELD_NAME, before);
            queryBuilder.limit(Long.valueOf(limit));

            List<MessageTable> rows = messageDao.query(queryBuilder.prepare());
            if (before) {
                Collections.reverse(rows);
            }
            List<ChatMessage> list = new ArrayList<ChatMessage>();
            for (MessageTable row : rows) {
                list.add(messageConverter.toChatMessage(row));
            }
            LOG.info("Self tag page size: " + list.size() + ", conv id: " + convId + ", media id: " + mediaId);
            return new ItemPage<ChatMessage>(list);
        } catch (SQLException e) {
            String errMsg = "Exception in retreiving self tagged messages for conv id: " + convId
                    + ", cursor: " + cursorValue + ", mediaId: " + mediaId;
            LOG.error(errMsg, e);
            throw new LocalDbException(errMsg, e);
        }
    }
}

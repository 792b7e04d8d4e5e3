/*
 * Pages through stored conversations newest orderToken first, skipping rows whose latestMsgId is
 * 0. getNextPage reads rows older than a cursor in descending order, or the newest rows when there
 * is no cursor. getPreviousPage reads rows newer than a cursor in ascending order, so the limit
 * keeps the rows nearest the cursor, and executeQuery then flips them. Each row becomes a
 * Conversation that shares the pager's stores, sender and media helpers, and SQL failures are
 * logged and rethrown as LocalDbException.
 */
package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMessageOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.nettribes.api.error.LocalDbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class ConversationPager implements CursorPager<Conversation> {
    private static final ChatLogger log = ChatLogger.create(ConversationPager.class.getSimpleName(), Level.INFO);
    private MediaDownloader mediaStore = null;
    private ChatDatabase messageStore;
    private MessageDbHelper dbHelper = null;
    private ChatDatabaseOps userStore = null;
    private ChatMediaResolver requestContext = null;
    /**
     * Taken from dbHelper in the constructor; every query below is built and run through this DAO.
     */
    private RuntimeExceptionDao<ConversationTable, String> conversationDao = null;
    private ChatSender eventDispatcher;
    private ChatMessageOps chatStore;

    public ConversationPager(MessageDbHelper dbHelper, ChatDatabaseOps store, ChatSender dispatcher, ChatMessageOps chatStore, ChatDatabase messageStore, MediaDownloader mediaStore, ChatMediaResolver requestContext) {
        this.dbHelper = dbHelper;
        this.userStore = store;
        this.eventDispatcher = dispatcher;
        this.chatStore = chatStore;
        this.messageStore = messageStore;
        this.mediaStore = mediaStore;
        this.requestContext = requestContext;
        this.conversationDao = dbHelper.getConversationDao();
    }

    @Override
    public ItemPage<Conversation> getNextPage(CursorHolder after, int sizeHint) {
        // sizeHint becomes the SQL row limit, so a hint of 20 gives at most 20 conversations per
        // page.
        Long limit = Long.valueOf((long) sizeHint);
        // A null holder or a null cursor means the page starts from the newest conversation.
        return queryAfter(after != null ? after.getCursor() : null, limit);
    }

    @Override
    public ItemPage<Conversation> getPreviousPage(CursorHolder before, int sizeHint) {
        Long limit = Long.valueOf((long) sizeHint);
        // Unlike forward paging there is no start-from-the-end case, so a cursor is required here.
        if (before == null || before.getCursor() == null) {
            throw new RuntimeException("Before cursor cannot be null");
        }
        return queryBefore(before.getCursor(), limit);
    }

    private ItemPage<Conversation> queryAfter(String after, Long limit) {
        QueryBuilder<ConversationTable, String> queryBuilder = this.conversationDao.queryBuilder();
        try {
            // Strictly less than the cursor, so the cursor's own conversation is not repeated;
            // with tokens A to J, cursor E and limit 3 the page is D, C, B.
            if (after != null) {
                queryBuilder.where().lt("orderToken", after).and().ne("latestMsgId", Integer.valueOf(0));
            } else {
                queryBuilder.where().ne("latestMsgId", Integer.valueOf(0));
            }
            queryBuilder.orderBy("orderToken", false);
            queryBuilder.limit(limit);
            return executeQuery(queryBuilder, false);
        } catch (SQLException e) {
            log.error("Exception in retreiving after from conversation table", e);
            throw new LocalDbException("Exception in retreiving after from conversation table", e);
        }
    }

    private ItemPage<Conversation> queryBefore(String before, Long limit) {
        QueryBuilder<ConversationTable, String> queryBuilder = this.conversationDao.queryBuilder();
        try {
            // With tokens A to J, cursor E and limit 3, ascending order picks F, G, H, which
            // executeQuery returns as H, G, F, so both directions yield newest-first pages that
            // meet at the cursor.
            queryBuilder.where().gt("orderToken", before).and().ne("latestMsgId", Integer.valueOf(0));
            queryBuilder.orderBy("orderToken", true);
            queryBuilder.limit(limit);
            return executeQuery(queryBuilder, true);
        } catch (SQLException e) {
            log.error("Exception in retreiving before from conversation table", e);
            throw new LocalDbException("Exception in retreiving before from conversation table", e);
        }
    }

    /**
     * Runs the prepared query, reverses the rows when asked, and wraps each ConversationTable row
     * in a Conversation; an empty result gives an empty page.
     */
    private ItemPage<Conversation> executeQuery(QueryBuilder<ConversationTable, String> builder, boolean reverseResults) {
        List<ConversationTable> dbTrailRecords;
        List<Conversation> result = new ArrayList<>();
        try {
            dbTrailRecords = this.conversationDao.query(builder.prepare());
            // Pages read in ascending order are flipped back to newest-first
            if (reverseResults && dbTrailRecords.size() > 0) {
                Collections.reverse(dbTrailRecords);
            }
        } catch (SQLException e) {
            log.error("Exception in retreiving from TribeTrails table", e);
            throw new LocalDbException("Exception in retreiving from TribeTrails table", e);
        }
        log.info("List result from database. Size: " + dbTrailRecords.size());
        // Conversion keeps the query order and does no further filtering.
        for (ConversationTable ConversationEntry : dbTrailRecords) {
            log.info("ConversationEntry: " + ConversationEntry);
            result.add(new Conversation(ConversationEntry, this.userStore, this.dbHelper, this.eventDispatcher, this.chatStore, this.messageStore, this.mediaStore, this.requestContext));
        }
        return new ItemPage<>(result);
    }
}

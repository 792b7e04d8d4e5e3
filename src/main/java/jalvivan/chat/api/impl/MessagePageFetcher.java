/*
 * Pages through a conversation's plain-text messages tagged with one media id, for a CursorPager
 * caller. Both directions filter on the conversation, main or gather-update message type, plain
 * text content, media tag and the ready-to-read flag. They differ only in the order-number
 * comparison and the sort. getNextPage walks toward lower order numbers and may run several
 * queries to fill a page; getPreviousPage runs a single query toward higher numbers. toPage
 * converts the rows through the ChatDatabaseOps converter, and both directions return pages with
 * the highest order number first.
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
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.error.LocalDbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class MessagePageFetcher
    implements
        CursorPager<ChatMessage> {


    private static final ChatLogger LOG =
        ChatLogger.create(MessagePageFetcher.class.getSimpleName(), Level.INFO);

    private RuntimeExceptionDao<MessageTable, String> messageDao = null;
    private String convId = null;
    private ChatDatabaseOps messageConverter = null;
    private String mediaId = null;

    /**
     * The DAO is taken from the helper once; the conversation and media id stay fixed for the life
     * of the fetcher.
     */
    public MessagePageFetcher(MessageDbHelper helper,
                              String convoId,
                              ChatDatabaseOps messageConverter2,
                              String mediaId) {
        this.convId = convoId;
        this.messageDao = helper.getMessageDao();
        this.messageConverter = messageConverter2;
        this.mediaId = mediaId;
    }

    @Override
    public ItemPage<ChatMessage> getNextPage(CursorHolder cursor,
                                             int size) {

        Long limit = Long.valueOf(size);
        String currentCursor = null;
        if (cursor != null) {
            currentCursor = cursor.getCursor();
        }

        List<ChatMessage> resultList = new ArrayList<ChatMessage>();
        // Each pass asks for the count still missing, starting after the last collected item. For
        // size 20, a first pass returning 12 leaves 8; 12 is under 15, so a second pass runs, and
        // 8 more rows end the loop at 20. With size 30, the loop stops once 15 or more items are
        // collected, even if the page is short.
        Long iterationLimit = Long.valueOf(size);
        do {
            LOG.info("FWD: Iteration limit: " + iterationLimit + ", Iteration cursor: " + currentCursor);

            ItemPage<ChatMessage> iterationPage = queryAfter(currentCursor,
                                                             iterationLimit);
            LOG.info("FWD: Iterationpage size: " + iterationPage.getItemList().size());
            // An empty pass means no rows remain below the cursor.
            if (iterationPage == null || iterationPage.getItemList().size() == 0) {
                break;
            }
            resultList.addAll(iterationPage.getItemList());
            iterationLimit = limit - resultList.size();
            // The next pass continues below the last item collected, whose cursor must parse as a
            // long in queryAfter.
            currentCursor = resultList.get(resultList.size() - 1).getCursor();
            LOG.info("FWD: Iteration result list size: " + resultList.size());

        } while (iterationLimit > 0L && resultList.size() < 15);
        LOG.info("FWD: Final Result list size: " + resultList.size());

        return new ItemPage<ChatMessage>(resultList);
    }

    // Messages with an order number below the cursor, newest first.
    private ItemPage<ChatMessage> queryAfter(String cursor,
                                             Long limit) {

        // A null cursor becomes Long.MAX_VALUE, so the lt filter admits every lower order number
        // and the page starts at the highest one. Any other cursor must be a decimal long, or
        // parseLong throws NumberFormatException.
        long cursorValue = (cursor == null ? Long.MAX_VALUE : Long.parseLong(cursor));
        final QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
        try {

            // All six conditions are joined by AND; the two message types form a single OR term.
            Where<MessageTable, String> where = queryBuilder.where();
            where.and(where.eq("convId",
                               convId),
                      where.or(where.eq("messgeType",
                                        MessageType.MAIN_MESSAGE),
                               where.eq("messgeType",
                                        MessageType.GATHER_UPDATES)),
                      where.eq("contentType",
                               MessageContentType.PLAIN_TEXT),
                      where.eq("mediaTag",
                               mediaId),
                      where.lt("orderNum",
                               Long.valueOf(cursorValue)),
                      where.eq("readReady",
                               Boolean.valueOf(true)));

            queryBuilder.orderBy("orderNum",
                                 false);
            queryBuilder.limit(limit);

            return toPage(queryBuilder, false);
        } catch (SQLException e) {
            String errMsg = "Exception in retreiving after from message table for conversation on media with conv id: "
                + convId + ", cursor: " + cursor + ", mediaId: " + mediaId;
            LOG.error(errMsg, e);
            // SQL failures while building the query are rethrown as LocalDbException, with the
            // conversation, cursor and media id in the message.
            throw new LocalDbException(errMsg, e);
        }

    }

    @Override
    public ItemPage<ChatMessage> getPreviousPage(CursorHolder cursor,
                                                 int size) {
        Long limit = Long.valueOf(size);
        String before = null;
        if (cursor != null) {
            before = cursor.getCursor();
        }
        // Unlike getNextPage, this direction has no default starting point, so a null cursor is
        // rejected.
        if (before == null) {
            throw new RuntimeException("Before cursor cannot be null");
        }
        return queryBefore(before,
                           limit);
    }

    // Messages with an order number above the cursor, returned oldest first.
    private ItemPage<ChatMessage> queryBefore(String before,
                                              Long limit) {
        long cursorValue = Long.parseLong(before);
        final QueryBuilder<MessageTable, String> queryBuilder = messageDao.queryBuilder();
        try {

            Where<MessageTable, String> where = queryBuilder.where();
            where.and(where.eq("convId",
                               convId),
                      where.or(where.eq("messgeType",
                                        MessageType.MAIN_MESSAGE),
                               where.eq("messgeType",
                                        MessageType.GATHER_UPDATES)),
                      where.eq("contentType",
                               MessageContentType.PLAIN_TEXT),
                      where.eq("mediaTag",
                               mediaId),
                      where.gt("orderNum",
                               Long.valueOf(cursorValue)),
                      where.eq("readReady",
                               Boolean.valueOf(true)));

            // Ascending order combined with the limit picks the rows just above the cursor, and
            // toPage then reverses them. For cursor 100, limit 2 and rows 101, 102 and 103, the
            // query returns 101 and 102, and the page holds 102 then 101.
            queryBuilder.orderBy("orderNum",
                                 true);
            queryBuilder.limit(limit);

            return toPage(queryBuilder, true);

        } catch (SQLException e) {
            String errMsg = "Exception in retreiving before from message table for conversation on media with conv id: "
                + convId + ", cursor: " + before + ", mediaId: " + mediaId;
            LOG.error(errMsg, e);
            throw new LocalDbException(errMsg, e);
        }

    }

    private ItemPage<ChatMessage> toPage(QueryBuilder<MessageTable, String> queryBuilder,
                                         boolean reverseNeeded) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();

        List<MessageTable> messageResultList = null;
        try {

            PreparedQuery<MessageTable> messagePreparedQuery = queryBuilder.prepare();
            messageResultList = messageDao.query(messagePreparedQuery);
            if (reverseNeeded && messageResultList.size() > 0) {
                Collections.reverse(messageResultList);
            }

        } catch (SQLException e) {
            LOG.error("Exception in retreiving from message table", e);
            // Failures while preparing or running the query surface as
            // ChatMessageDatabaseException, not as the LocalDbException the callers use.
            throw new ChatMessageDatabaseException("Exception in retreiving from message table", e);
        }

        LOG.info("Message List result from database. Size: " + messageResultList.size());
        for (MessageTable messageEntry : messageResultList) {

            LOG.info("messageEntry: " + messageEntry);
            MessageTable result = messageEntry;

            // The converted messages keep the row order decided above.
            list.add(messageConverter.toChatMessage(result));

        }


        return new ItemPage<ChatMessage>(list);


    }
}

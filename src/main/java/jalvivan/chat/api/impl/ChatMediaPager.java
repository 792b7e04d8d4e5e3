/*
 * Serves a conversation's media items in pages across two tables in one combined order: media
 * messages from the message table by descending orderNum, then missing media rows, also by
 * descending orderNum. A cursor string names an entry and the table it sits in, and the two load
 * methods turn it into an orderNum, query forward or backward from it, and cross into the other
 * table when the first runs out. The query helpers build ORMLite queries for the collect methods,
 * which build ChatMediaInfo items with per-item cursors and record the raw row count in
 * lastQueryRowCount for the caller to check right after.
 */
package jalvivan.chat.api.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMessageDatabaseException;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.model.ChatMediaCursor;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.enums.MediaEntryPosition;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class ChatMediaPager implements CursorPager<ChatMediaInfo> {
    private static final ChatLogger logger = ChatLogger.create(ChatMediaPager.class.getSimpleName(), Level.INFO);
    /**
     * The three DAOs are fetched once from the helper in the constructor and reused for every
     * page.
     */
    private RuntimeExceptionDao<MessageTable, String> messageDao = null;
    private RuntimeExceptionDao<ChatMediaTable, String> mediaDao = null;
    private RuntimeExceptionDao<MissingMediaTable, String> missingMediaDao = null;

    /**
     * Every query below is restricted to rows whose convId equals this value.
     */
    private String convId = null;
    private ChatDatabaseOps cursorCodec;
    private ChatSender userSession;
    private ChatDatabase dataSource;
    private ChatMediaResolver mediaInfoFactory;

    private static int defaultPageSize = 10;

    // Number of rows the last collect call read from its table, before any were skipped.
    private int lastQueryRowCount = 0;

    public ChatMediaPager(MessageDbHelper dbHelper, String convId, ChatDatabaseOps cu,
                          ChatSender us, ChatDatabase ds, ChatMediaResolver cm) {
        this.convId = convId;
        this.cursorCodec = cu;
        this.userSession = us;
        this.dataSource = ds;
        this.mediaInfoFactory = cm;

        this.messageDao = dbHelper.getMessageDao();
        this.mediaDao = dbHelper.getChatMediaDao();
        this.missingMediaDao = dbHelper.getMissingMediaDao();
    }

    @Override
    public ItemPage<ChatMediaInfo> getNextPage(CursorHolder cursor, int pageSize) {
        // The page size is boxed into a Long because the query limits and the remaining-count
        // arithmetic below take Long.
        Long ps = (long)pageSize;
        // A null holder or a null cursor string starts from the top of the message table.
        return loadAfterFromDatabase(cursor != null ? cursor.getCursor() : null, ps);
    }

    @Override
    public ItemPage<ChatMediaInfo> getPreviousPage(CursorHolder cursor, int pageSize) {
        Long ps = (long)pageSize;
        // Unlike getNextPage, a backward page has no default starting point, so a cursor is
        // required.
        if (cursor == null || cursor.getCursor() == null) {
            throw new RuntimeException("Before cursor cannot be null");
        }

        return  loadBeforeFromDatabase(cursor.getCursor(), ps);
    }

    /**
     * Adds every item of nextPage to the end of result's own list and returns result, so the first
     * argument's items come first; loadBeforeFromDatabase passes the message page first to put it
     * ahead of missing media items.
     */
    private ItemPage<ChatMediaInfo> appendPage(ItemPage<ChatMediaInfo> result, ItemPage<ChatMediaInfo> nextPage) {
        for(ChatMediaInfo i : nextPage.getItemList()) {
            result.getItemList().add(i);
        }

        return result;
    }

    private ItemPage<ChatMediaInfo> loadAfterFromDatabase(String cursor, Long cnt) {
        logger.info("Message getAfterFromDatabase: Cursor: " + cursor);

        // Long.MAX_VALUE with the strict less-than filter in queryMessagesAfter selects every
        // orderNum, which is how a null cursor starts at the beginning.
        long cursorSeed = Long.MAX_VALUE;
        boolean mainMessageCursor = true;
        if (cursor != null) {
            ChatMediaCursor cm = ChatMessageUtils.parseMediaCursor(cursor);
            if (cm == null || cm.getPosition() == null
                    || cm.getCursorSeed() == null) {
                String errMsg = "Invalid cursor string format. Cursor: " + cursor;
                logger.warn(errMsg);
                throw new ApiRuntimeException(errMsg);
            }

            if (MediaEntryPosition.MESSAGE_ENTRY_TABLE == cm.getPosition()) {
                // A message cursor stores the message id; the row's orderNum is what the query
                // compares against.
                MessageTable messageEntry = dataSource.getMessageById(cm.getCursorSeed());
                if (messageEntry == null) {
                    String errMsg = "Invalid cursor: Msg entry not found. Id: " + cm.getCursorSeed();
                    logger.warn(errMsg);
                    throw new ApiRuntimeException(errMsg);
                }

                cursorSeed = messageEntry.getOrderNum();
            } else {
                // A missing media cursor stores a media id, resolved with convId to a missing
                // media row whose orderNum is used; such a cursor keeps paging within the missing
                // media table only.
                MissingMediaTable missingMedia = dataSource.addMissingMedia(convId, cm.getCursorSeed());
                if (missingMedia == null) {
                    String errMsg = "Invalid cursor: Missing media entry not found. Media Id: " + cm.getCursorSeed();
                    logger.warn(errMsg);
                    throw new ApiRuntimeException(errMsg);
                }

                cursorSeed = missingMedia.getOrderNum();
                mainMessageCursor = false;
            }
        }

        logger.info("Message table: " + mainMessageCursor + ", orderNum: " + cursorSeed);
        ItemPage<ChatMediaInfo> firstPage = null;

        if (mainMessageCursor) {
            firstPage = queryMessagesAfter(cursorSeed, cnt);
            logger.info("Part 1: Get after from messsage table: List size" + firstPage.getItemList().size());

            // lastQueryRowCount holds the rows the message query returned, not the items kept, so
            // the missing media table is read only when fewer than cnt matching messages were
            // left. The new limit counts kept items: with cnt 10, 6 rows read and 1 skipped leave
            // 5 items, so 5 more are asked for from the top of the missing media table.
            if (lastQueryRowCount < cnt) {
                ItemPage<ChatMediaInfo> nextPage = queryMissingMediaAfter(Long.MAX_VALUE, cnt - firstPage.getItemList().size());
                logger.info("Part 2: Get after from missing media table: List size" + nextPage.getItemList().size());
                firstPage = appendPage(firstPage, nextPage);
            }
        } else {
            firstPage = queryMissingMediaAfter(cursorSeed, cnt);
            logger.info("Only part: Get after from missing media table: List size" + firstPage.getItemList().size());
        }

        return firstPage;
    }

    /**
     * Walks backward through the combined order; the cursor was already checked non-null by
     * getPreviousPage.
     */
    private ItemPage<ChatMediaInfo> loadBeforeFromDatabase(String cursor, Long cnt) {
        logger.info("Message getBeforeFromDatabase: Cursor: " + cursor);
        ChatMediaCursor cm = ChatMessageUtils.parseMediaCursor(cursor);

        if (cm == null || cm.getPosition() == null || cm.getCursorSeed() == null) {
            String errMsg = "Invalid cursor string format. Cursor: " + cursor;
            logger.warn(errMsg);
            throw new ApiRuntimeException(errMsg);
        }

        long cursorSeed = 0;
        boolean mainMessageCursor = true;
        if (MediaEntryPosition.MESSAGE_ENTRY_TABLE == cm.getPosition()) {
            MessageTable messageEntry = dataSource.getMessageById(cm.getCursorSeed());
            if (messageEntry == null) {
                String errMsg = "Invalid cursor: Msg entry not found. Id: " + cm.getCursorSeed();
                logger.warn(errMsg);
                throw new ApiRuntimeException(errMsg);
            }

            cursorSeed = messageEntry.getOrderNum();
        } else {
            MissingMediaTable missingMedia = dataSource.addMissingMedia(convId, cm.getCursorSeed());
            if (missingMedia == null) {
                String errMsg = "Invalid cursor: Missing media entry not found. Media Id: " + cm.getCursorSeed();
                logger.warn(errMsg);
                throw new ApiRuntimeException(errMsg);
            }

            cursorSeed = missingMedia.getOrderNum();
            mainMessageCursor = false;
        }

        logger.info("Message table: " + mainMessageCursor + ", orderNum: " + cursorSeed);
        ItemPage<ChatMediaInfo> firstPage = null;
        // Going backward from a missing media entry can leave that table and continue into the
        // tail of the message table.
        if (!mainMessageCursor) {
            firstPage = queryMissingMediaBefore(cursorSeed, cnt);
            logger.info("Part 1: Get before from missing media table: List size" + firstPage.getItemList().size());

            // The same raw-row check as in loadAfterFromDatabase: a short read means the start of
            // the missing media table was reached.
            if (lastQueryRowCount < cnt) {
                // Long.MIN_VALUE with greater-than selects the lowest orderNums of the message
                // table, which after reversal are the messages just before the first missing media
                // entry in the combined order.
                ItemPage<ChatMediaInfo> nextPage = queryMessagesBefore(Long.MIN_VALUE, cnt - firstPage.getItemList().size());
                logger.info("Part 2: Get before from message table: List size" + nextPage.getItemList().size());
                // The message items are placed ahead of the missing media items so the page keeps
                // the combined order across both tables.
                firstPage = appendPage(nextPage, firstPage);
            }
        } else {
            firstPage = queryMessagesBefore(cursorSeed, cnt);
            logger.info("Only part: Get before from messsage media table: List size" + firstPage.getItemList().size());
        }

        return firstPage;
    }

    private ItemPage<ChatMediaInfo> queryMessagesAfter(long cursorSeed, Long cnt) {
        logger.info("Get after from message table. Order num: " + cursorSeed);
        QueryBuilder<MessageTable, String> qb = messageDao.queryBuilder();

        try {
            Where<MessageTable, String> wh = qb.where();

            // Only read-ready main messages with media content in this conversation qualify,
            // strictly below the seed so the cursor's own entry is not returned again.
            wh.and(wh.eq("messgeType", MessageType.MAIN_MESSAGE),
                    wh.lt("orderNum", cursorSeed),
                    wh.eq("convId", convId),
                    wh.eq("contentType", MessageContentType.MEDIA),
                    wh.eq("readReady", true));

            // Descending order with the limit yields the cnt entries nearest the cursor on the
            // forward side.
            qb.orderBy("orderNum", false);
            qb.limit(cnt);

            return collectMediaMessages(qb, false);
        } catch (SQLException e) {
            String errorMsg = "Exception in retreiving after from message table for conversation with conv id: "
                    + convId + ", OrderNum: " + cursorSeed;
            logger.error(errorMsg, e );
            throw new LocalDbException(errorMsg, e);
        }
    }

    private ItemPage<ChatMediaInfo> queryMessagesBefore(long cursorSeed, Long cnt) {
        logger.info("Get before from message table. Order num: " + cursorSeed);
        QueryBuilder<MessageTable, String> qb = messageDao.queryBuilder();

        try {
            Where<MessageTable, String> wh = qb.where();

            // Same filter as queryMessagesAfter but strictly above the seed, so again the cursor's
            // own entry is excluded.
            wh.and(wh.eq("messgeType", MessageType.MAIN_MESSAGE),
                    wh.gt("orderNum", cursorSeed),
                    wh.eq("convId", convId),
                    wh.eq("contentType", MessageContentType.MEDIA),
                    wh.eq("readReady", true));

            // Ascending order with the limit picks the cnt entries nearest the cursor, and
            // collectMediaMessages then reverses them; for example, cursor orderNum 10, rows 11 to
            // 20 and cnt 3 give 11, 12, 13, returned as 13, 12, 11.
            qb.orderBy("orderNum", true);
            qb.limit(cnt);

            return collectMediaMessages(qb, true);

        } catch (SQLException e) {
            String errorMsg = "Exception in retreiving before from message table for conversation with conv id: "
                    + convId + ", OrderNum: " + cursorSeed;
            logger.error(errorMsg, e );
            throw new LocalDbException(errorMsg, e);
        }
    }

    /**
     * Runs the prepared query, reverses the rows when asked, and turns each row into a
     * ChatMediaInfo.
     */
    private ItemPage<ChatMediaInfo> collectMediaMessages(QueryBuilder<MessageTable, String> qb, boolean needReverse) {
        List<ChatMediaInfo> result = new ArrayList<>();
        List<MessageTable> messageList;

        try {
            PreparedQuery<MessageTable> pq = qb.prepare();
            messageList = messageDao.query(pq);
            if (needReverse && messageList.size() > 0) {
                Collections.reverse(messageList);
            }

        } catch (SQLException e) {
            logger.error("Exception in retreiving from message table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from message table", e);
        }

        logger.info("Image List result from database. Size: " + messageList.size());
        // Recorded before any row is skipped, so callers can tell whether the table was exhausted
        // even when items were dropped.
        lastQueryRowCount = messageList.size();
        for (MessageTable entry : messageList) {
            logger.info("messageEntry: " + entry);
            // Rows without a media id, or whose media row is not found, are left out, so a page
            // can hold fewer items than the limit.
            if (entry.getMediaId() == null) {
                logger.warn("Message with id: " + entry.getMessageId() + " media Id is null");
                continue;
            }

            ChatMediaTable media = mediaDao.queryForId(entry.getMediaId());
            if (media == null) {
                logger.warn("Message with id: " + entry.getMessageId()
                        + " media with Id: " + entry.getMediaId() + " is not found");

                continue;
            }

            // Each item carries a cursor naming its own message entry, so any item's cursor can be
            // passed back to continue from it.
            String nextCursor = ChatMessageUtils.toMessageEntryCursorJson(entry.getMessageId());
            // Message-table items pass false for the flag along with the row's sender and text;
            // collectMissingMedia passes true, the current user and no text.
            ChatMediaInfo m = mediaInfoFactory.loadMediaInfo(entry.getMediaId(), entry.getConvId(),
                    entry.getFromId(), false, nextCursor, entry.getMessage());

            result.add(m);
        }

        return new ItemPage<>(result);
    }

    private ItemPage<ChatMediaInfo> queryMissingMediaAfter(long cursorSeed, Long cnt) {
        logger.info("Get after from missing media table. Order num: " + cursorSeed);
        QueryBuilder<MissingMediaTable, String> qb = missingMediaDao.queryBuilder();

        try {
            Where<MissingMediaTable, String> wh = qb.where();

            // Missing media rows are filtered only by conversation and strictly below the seed.
            wh.and(wh.lt("orderNum", cursorSeed),
                    wh.eq("convId", convId));

            qb.orderBy("orderNum", false);
            qb.limit(cnt);

            return collectMissingMedia(qb, false);
        } catch (SQLException e) {
            String errorMsg = "Exception in retreiving after from missing media table for conversation with conv id: "
                    + convId + ", OrderNum: " + cursorSeed;
            logger.error(errorMsg, e );
            throw new LocalDbException(errorMsg, e);
        }
    }

    private ItemPage<ChatMediaInfo> queryMissingMediaBefore(long cursorSeed, Long cnt) {
        logger.info("Get before from missing media table. Order num: " + cursorSeed);
        QueryBuilder<MissingMediaTable, String> qb = missingMediaDao.queryBuilder();

        try {
            Where<MissingMediaTable, String> wh = qb.where();

            // Strictly above the seed, so the cursor's own entry is excluded; the rows are
            // reversed by collectMissingMedia as in queryMessagesBefore.
            wh.and(wh.gt("orderNum", cursorSeed),
                    wh.eq("convId", convId));

            qb.orderBy("orderNum", true);
            qb.limit(cnt);

            return collectMissingMedia(qb, true);
        } catch (SQLException e) {
            String errorMsg = "Exception in retreiving before from missing media table for conversation with conv id: "
                    + convId + ", OrderNum: " + cursorSeed;
            logger.error(errorMsg, e );
            throw new LocalDbException(errorMsg, e);
        }
    }

    /**
     * Follows collectMediaMessages for the missing media table; here rows are skipped only when
     * their media row is not found.
     */
    private ItemPage<ChatMediaInfo> collectMissingMedia(QueryBuilder<MissingMediaTable, String> qb, boolean needReverse) {
        List<ChatMediaInfo> result = new ArrayList<>();
        List<MissingMediaTable> missingMediaList;

        try {
            logger.info("query: " + qb.prepare());
            // qb.query() runs the query through the builder's own DAO.
            missingMediaList = qb.query();
            if (needReverse && missingMediaList.size() > 0) {
                Collections.reverse(missingMediaList);
            }

        } catch (SQLException e) {
            logger.error("Exception in retreiving from missing media table", e);
            throw new ChatMessageDatabaseException("Exception in retreiving from missing media table", e);
        }

        logger.info("Missing media List result from database. Size: " + missingMediaList.size());
        // Overwritten here too, so the field reflects whichever collect method ran last.
        lastQueryRowCount = missingMediaList.size();
        for (MissingMediaTable entry : missingMediaList) {
            logger.info("entry: " + entry);

            // The cursor key is the media id, which is passed to addMissingMedia together with
            // convId when the cursor is read back.
            String nextCursor = ChatMessageUtils.toMissingMediaCursorJson(entry.getMediaId());
            ChatMediaTable media = mediaDao.queryForId(entry.getMediaId());
            if (media == null) {
                logger.warn("Missing media: Media with id: " + entry.getMediaId() + " is not found");
                continue;
            }

            ChatMediaInfo m = mediaInfoFactory.loadMediaInfo(entry.getMediaId(), entry.getConvId(),
                    userSession.getSelfUserId(), true, nextCursor, null);

            result.add(m);
        }

        return new ItemPage<>(result);
    }
}

package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.c57server.api.model.WorldNotificationType;
import jalvivan.c57server.api.model.WorldNotificationsList;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.MissedTribeNotification;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.client.NotificationService;

import belneto.nettribes.uicontroller.UiConstants;
import belneto.nettribes.logging.Log2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Caches world notifications locally, keeping at most UiConstants.PADDING rows, and tracks unread
 * counts for world and connection notifications.
 */
public class WorldNotificationManager extends ApiBase implements jalvivan.nettribes.api.NotificationApi {

    private jalvivan.nettribes.api.AppSession api2;
    private jalvivan.remote.client.ServiceRegistry client = null;
    private CacheDatabaseHelper daoProvider;
    private NotificationCount notificationCount = null;
    private RuntimeExceptionDao<WorldNotificationStd, Integer> notificationDao;
    private jalvivan.nettribes.convert.TribeInfoMapper converter = null;

    public WorldNotificationManager(jalvivan.nettribes.api.AppSession appApi, jalvivan.nettribes.api.Availability apiReady) {
        super(apiReady);
        this.api2 = appApi;
        // Storage, local store and DAO are fetched once here; every later query uses this DAO.
        client = this.api2.getStorage();
        daoProvider = this.api2.getLocalStore();
        notificationDao = daoProvider.getWorldNotificationStdDao();
        converter = jalvivan.nettribes.convert.TribeInfoMapper.getInstance();
        notificationCount = new NotificationCount();
        notificationCount.setConnection(0);
        // The world count starts from unread missed tribe rows only, with no server call.
        this.notificationCount.setWorld(getUnseenCount());
    }

    @Override
    public void addMissedTribe(MissedTribeNotification missedTribeNotification) {
        // Missed tribe notifications are created locally, start unread and bump the world count
        // through saveNotification.
        WorldNotificationStd notification = new WorldNotificationStd();
        notification.setNotificationType(WorldNotificationType.MISSED_TRIBE);
        notification.setTribeTitle(missedTribeNotification.getTribeTitle());
        notification.setAdminMessage(missedTribeNotification.getMessage());
        notification.setTimestamp(missedTribeNotification.getTimeStamp());
        notification.setTribeType(missedTribeNotification.getTribeType());
        notification.setUserName(missedTribeNotification.getUserName());
        notification.setTribeId(missedTribeNotification.getTribeId());
        notification.setUserId(missedTribeNotification.getUserId());
        notification.setIsRead(C57Boolean.FALSE);
        saveNotification(notification);
    }

    @Override
    public WorldNotificationPager getNotificationStore() {
        Log2.logError("C57LOGModule07NotificationMgmtOpsTemplate", "Getting world notifications list fetcher");
        WorldNotificationPager pager = new WorldNotificationPager(api2, this);
        return pager;
    }

    @Override
    public List<WorldNotificationStd> getNotifications() {
        List<WorldNotificationStd> notifications = new ArrayList<WorldNotificationStd>();
        NotificationService notificationService = client.getSearchApi();
        // The newest cached server notification decides whether to page back from it or to fetch a
        // first page.
        String beforeCursor = getLastCursor();
        if(beforeCursor != null) {
            // Page backwards from the newest cached notification until the server returns an empty page
            WorldNotificationsList worldNotificationsList;
            do {
                Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Getting notifications beforeCursor: " + beforeCursor);
                try {
                    worldNotificationsList = notificationService.getWorldNotifications(UiConstants.PADDING, null, beforeCursor);
                } catch (C57ServerErrorException e) {
                    // A bad request status is reported as an invalid cursor; any other server
                    // error is rethrown unchanged.
                    if (org.springframework.http.HttpStatus.BAD_REQUEST == e.getStatusCode()) {
                        throw new ApiRuntimeException("Invalid after cursor", e);
                    } else {
                        throw e;
                    }
                }
                Log2.logError("C57LOGModule07NotificationMgmtOpsTemplate", "Num of notifications received from server: " + worldNotificationsList.getItems().size());
                List<WorldNotificationStd> notificationStdList = converter.mapNotificationList(worldNotificationsList);
                notifications.addAll(notificationStdList);
                // Each page is stored as it arrives, and the table is trimmed after every page.
                saveNotifications(notificationStdList);
                // The next request continues from this page's before cursor; the loop stops on the
                // first empty page.
                beforeCursor = worldNotificationsList.getCursor().getBefore();
            } while(worldNotificationsList.getItems().size() > 0);
        } else {
            WorldNotificationsList worldNotificationsList = null;
            try {
                worldNotificationsList = notificationService.getWorldNotifications(UiConstants.PADDING, null, null);
            } catch (C57ServerErrorException e) {
                if (org.springframework.http.HttpStatus.BAD_REQUEST == e.getStatusCode()) {
                    throw new ApiRuntimeException("Invalid after cursor", e);
                } else {
                    throw e;
                }
            }
            Log2.logError("C57LOGModule07NotificationMgmtOpsTemplate", "Num of notifications received from server: " + worldNotificationsList.getItems().size());
            // The first fetch replaces the result list and is stored through saveBatch, which
            // stops at the first item not newer than the oldest cached one.
            notifications = converter.mapNotificationList(worldNotificationsList);
            saveBatch(notifications);
        }
        // Refreshes the cached unread count after new notifications were stored.
        getNotificationCount();
        return notifications;
    }

    private String getLastCursor() {

        QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();

        try {
            // Missed tribe rows are excluded because they have no server id to page from.
            queryBuilder.where().ne("notificationType", WorldNotificationType.MISSED_TRIBE);
            // Descending order with a limit of one returns the newest row, whose id is used as the
            // cursor.
            queryBuilder.orderBy("timestamp", Boolean.FALSE);
            queryBuilder.limit(1L);
            PreparedQuery<WorldNotificationStd> query = queryBuilder.prepare();
            List<WorldNotificationStd> worldNotificationStdList = notificationDao.query(query);
            if(worldNotificationStdList != null && worldNotificationStdList.size() > 0) {
                return worldNotificationStdList.get(0).getNotificationId();
            } else {
                return null;
            }
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }
    }

    private void saveBatch(List<WorldNotificationStd> notifications) {
        Date lastReceived = null;
        QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();
        for (int i = 0; i < notifications.size(); i++) {
            // Below capacity every item is inserted; the count is read again each time since
            // inserts change it.
            if (UiConstants.PADDING > getTotalCount()) {
                insertNotification(notifications.get(i));
            } else {

                try {
                    // Ascending order with a limit of one yields the oldest cached timestamp.
                    queryBuilder.orderBy("timestamp", Boolean.TRUE);
                    queryBuilder.limit(1L);
                    PreparedQuery<WorldNotificationStd> query = queryBuilder.prepare();
                    List<WorldNotificationStd> worldNotificationStdList = notificationDao.query(query);
                    if(worldNotificationStdList != null && worldNotificationStdList.size() > 0) {
                        lastReceived = worldNotificationStdList.get(0).getTimestamp();
                    }
                } catch (SQLException e) {
                    Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
                    throw new LocalDbException("Exception in retreiving from notification table", e);
                }

                // Once the cache is full, only notifications newer than the oldest cached one are stored
                if (lastReceived.getTime() < notifications.get(i).getTimestamp().getTime()) {
                    insertNotification(notifications.get(i));
                } else {
                    break;
                }
            }
        }
        // Trimming afterwards brings the table back to at most PADDING rows.
        trimOldNotifications();
    }

    // Keeps only the newest PADDING notifications in the local table
    private void trimOldNotifications() {
        int size = getTotalCount();

        if (UiConstants.PADDING > size) {
            Log2.logError("C57LOGModule07NotificationMgmtOpsTemplate", "size less: " + size);
            return;
        }

        QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();
        Date threshold = null;
        try {
            // The PADDING newest rows are read, and the oldest of them becomes the cut-off.
            queryBuilder.orderBy("timestamp", Boolean.FALSE);
            queryBuilder.limit(Long.valueOf(UiConstants.PADDING));
            PreparedQuery<WorldNotificationStd> query = queryBuilder.prepare();
            List<WorldNotificationStd> worldNotificationStdList = notificationDao.query(query);
            if(worldNotificationStdList != null && worldNotificationStdList.size() > 0) {
                threshold = worldNotificationStdList.get(worldNotificationStdList.size() - 1).getTimestamp();
            }
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }

        DeleteBuilder<WorldNotificationStd, Integer> deleteBuilder = notificationDao.deleteBuilder();
        try {
            // Rows strictly older than the cut-off are removed, so rows sharing the cut-off
            // timestamp all stay; for example, with PADDING 20 and two rows tied at the twentieth
            // position, 21 rows remain.
            deleteBuilder.where().lt("timestamp", threshold);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }
    }

    @Override
    public int getTotalCount() {
        long size = notificationDao.countOf();
        // The row count is narrowed to int.
        return (int) size;
    }

    @Override
    public void saveNotifications(List<WorldNotificationStd> notifications) {
        for(int i=0; i<notifications.size(); i++){
            insertNotification(notifications.get(i));
        }
        trimOldNotifications();
    }

    @Override
    public void saveNotification(WorldNotificationStd notification) {
        insertNotification(notification);
        // Only a single saved notification adds to the world count; batch saves leave it
        // unchanged.
        this.notificationCount.setWorld(this.notificationCount.getWorld()+1);
        trimOldNotifications();
    }

    @Override
    public NotificationCount getUnreadCount() {
        return this.notificationCount;
    }

    @Override
    public jalvivan.c57server.api.model.BasicSuccessResponse markReadBefore(Date timestamp) {
        NotificationService notificationService = client.getSearchApi();
        // The local connection count is reset before the server call is made.
        notificationCount.setConnection(0);
        return notificationService.clearConnectionNotifications(timestamp);
    }

    @Override
    public jalvivan.c57server.api.model.BasicSuccessResponse dismissBefore(Date timestamp) {

        Log2.logError("C57LOGModule07NotificationMgmtOpsTemplate", "clearWorldNotification: ENTER ");
        jalvivan.c57server.api.model.BasicSuccessResponse deleteResult = null;
        NotificationService notificationService = client.getSearchApi();
        // The world count is zeroed and local rows marked read even when the server call is
        // skipped or fails.
        notificationCount.setWorld(0);
        UpdateBuilder<WorldNotificationStd, Integer> updateBuilder = notificationDao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("isRead", C57Boolean.TRUE);
            // All missed tribe rows are marked read whatever their time, together with every row
            // up to and including the given timestamp.
            updateBuilder.where().eq("notificationType", WorldNotificationType.MISSED_TRIBE).or().le("timestamp", timestamp);
            updateBuilder.update();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }
        // The server is asked to clear only when a timestamp is given.
        if(timestamp != null) {
            deleteResult = notificationService.clearWorldNotifications(timestamp);
        }
        Log2.logError("C57LOGModule07NotificationMgmtOpsTemplate", "this.notificationCount.setWorld(0)");
        return deleteResult;
    }

    @Override
    public NotificationCount getNotificationCount() {
        NotificationCount notificationCount = null;
        NotificationService notificationService = client.getSearchApi();

        try {
            notificationCount = notificationService.getUnreadCount();
            int unseenCount = getUnseenCount();
            // The server world count is combined with local unread missed tribe rows, which the
            // server does not hold.
            notificationCount.setWorld(unseenCount + notificationCount.getWorld());
        } catch (RuntimeException e) {
            if (notificationCount == null) {
                notificationCount = new NotificationCount();
            }
        }
        // Missing fields become zero so callers never see null counts.
        if(notificationCount.getConnection() == null) {
            notificationCount.setConnection(0);
        }
        if(notificationCount.getWorld() == null) {
            notificationCount.setWorld(0);
        }
        this.notificationCount = notificationCount;
        return this.notificationCount;
    }

    @Override
    public int getUnseenCount() {

        QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();

        try {
            // Counts only missed tribe rows that are unread.
            long count = queryBuilder.where().eq("notificationType", WorldNotificationType.MISSED_TRIBE).and().eq("isRead", C57Boolean.FALSE).countOf();
            return (int) count;
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }
    }

    @Override
    public int getNewCount() {
        QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();

        try {
            // Counts unread rows that came from the server, that is, everything except missed
            // tribes.
            long count = queryBuilder.where().ne("notificationType", WorldNotificationType.MISSED_TRIBE).and().eq("isRead", C57Boolean.FALSE).countOf();
            return (int) count;
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }
    }

    @Override
    public WorldNotificationStd getNotification(String tribeId) {

        QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();
        try {
            // Returns the first missed tribe row for the tribe, or null when none exists.
            queryBuilder.where().eq("notificationType", WorldNotificationType.MISSED_TRIBE).and().eq("tribeId", tribeId);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Log2.logException("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving missed tribe notification from table", e);
            throw new LocalDbException("Exception in retreiving missed tribe notification from table", e);
        }
    }

    private void insertNotification(WorldNotificationStd notification) {
        // Server notifications already stored under the same id are skipped
        if(WorldNotificationType.MISSED_TRIBE != notification.getNotificationType()) {
            QueryBuilder<WorldNotificationStd, Integer> queryBuilder = notificationDao.queryBuilder();
            int countAfterInsert;
            try {
                // Counts existing rows with the same notification id; any match means the
                // notification is already stored.
                queryBuilder.where().eq("notificationId", notification.getNotificationId());
                PreparedQuery<WorldNotificationStd> query = queryBuilder.prepare();

                countAfterInsert = notificationDao.query(query).size();
            } catch (SQLException ex) {
                Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + ex.getMessage());
                throw new LocalDbException("Exception in retreiving from notification table", ex);
            }
            if (0 != countAfterInsert) {
                return;
            }
        }
        // Unread notifications are stored highlighted so they stand out until dismissed.
        if(C57Boolean.FALSE == notification.getIsRead()) {
            notification.setIsHighlighted(C57Boolean.TRUE);
        }
        notificationDao.create(notification);
    }

    @Override
    public void deleteNotification(WorldNotificationStd notification) {
        UpdateBuilder<WorldNotificationStd, Integer> updateBuilder = notificationDao.updateBuilder();
        // Missed tribe rows have no server id, so they are matched by timestamp, which clears
        // every missed tribe row with that exact time.
        if(WorldNotificationType.MISSED_TRIBE == notification.getNotificationType()) {
            try {
                updateBuilder.updateColumnValue("isHighlighted", C57Boolean.FALSE);
                updateBuilder.where().eq("timestamp", notification.getTimestamp());
                updateBuilder.update();
            } catch (SQLException e) {
                Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
                throw new LocalDbException("Exception in retreiving from notification table", e);
            }
        } else {
            try {
                // Rows are not deleted, only unhighlighted, so they still count toward the table
                // limit.
                updateBuilder.updateColumnValue("isHighlighted", C57Boolean.FALSE);
                updateBuilder.where().eq("notificationId", notification.getNotificationId());
                updateBuilder.update();
            } catch (SQLException e) {
                Log2.logDebug("C57LOGModule07NotificationMgmtOpsTemplate", "Exception in retreiving from notification table" + e.getMessage());
                throw new LocalDbException("Exception in retreiving from notification table", e);
            }
        }

    }

}

/*
 * Holds the signed-in user's messages, group members and room-list fetch state in one SQLite file,
 * and keeps a second file, externalDbName, as a copy. Both files have the same four tables,
 * created from CREATE_STATEMENTS with a schema prefix, so the copy can be attached as ext and
 * filled with INSERT … SELECT. The dbOwner table records whose rows a file holds. The constructor
 * compares it with the user to set isDatabaseNew, and recoverFromBackup copies back only a backup
 * owned by that same user. Backup, recovery and the room-list write are synchronized on the
 * instance, and the static instance is guarded by the class lock.
 */
package belneto.nettribes.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.MessageStatus2;
import belneto.nettribes.messages.MessageType2;

import java.io.File;

/*
	Page Cache: the local message database of the signed-in user (chat and tribe messages, group
	members and the room list fetch state). One instance is open at a time: getOrCreate opens it for
	a user at sign-in and getInstance hands it out afterwards (null before sign-in).
	The working database is dbName; a backup copy of it is kept in externalDbName, written after
	sign-in and every 5 hours by DbBackupService and read back when a user signs in again.
*/
public class PageCache extends SQLiteOpenHelper {

	public static final String dbName = "nettribes_msg.db";
	public static final String externalDbName = "nettribes_msg_backup.db";

	private static final int DB_VERSION = 1;
	private static final String LOG_MODULE_ID = "C57LOGModule07PageCache";

	private static final String TABLE_MESSAGES = "messages";
	private static final String TABLE_GROUP_MEMBERS = "groupMembers";
	private static final String TABLE_ROOM_LIST = "roomListFetchStatus";
	private static final String TABLE_OWNER = "dbOwner";
	private static final String[] TABLES = {TABLE_MESSAGES, TABLE_GROUP_MEMBERS, TABLE_ROOM_LIST, TABLE_OWNER};

	/**
	 * Each statement has a %s before the table name, which createTables fills with "" for the
	 * working database or "ext." for the attached copy. copyTables uses SELECT *, so both files
	 * must have the same columns in the same order.
	 */
	private static final String[] CREATE_STATEMENTS = {
		"CREATE TABLE IF NOT EXISTS %s" + TABLE_MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "ownerId TEXT, fromId TEXT, convId TEXT, isBroadcast INTEGER DEFAULT 0, msgType INTEGER, "
				+ "chatMsg TEXT, messageSync INTEGER DEFAULT 0, timestamp INTEGER, svrTimestamp INTEGER, "
				+ "showMsgStatus INTEGER DEFAULT 0, inTribeGroupChat INTEGER DEFAULT 0, messageStatus INTEGER, "
				+ "sequenceNum INTEGER DEFAULT 0, callId TEXT)",
		"CREATE TABLE IF NOT EXISTS %s" + TABLE_GROUP_MEMBERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "convId TEXT, userID TEXT, userName TEXT)",
		"CREATE TABLE IF NOT EXISTS %s" + TABLE_ROOM_LIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "roomListFetchStatus INTEGER)",
		"CREATE TABLE IF NOT EXISTS %s" + TABLE_OWNER + " (userId TEXT)"
	};

	/**
	 * Guarded by the class lock: getInstance and getOrCreate are static synchronized, and
	 * onUserSignedOut locks the class.
	 */
	private static PageCache instance = null;

	private final Context context;
	private final String userId;
	private boolean databaseNew;

	private PageCache(Context context, String userId) {
		super(context, dbName, null, DB_VERSION, new DbCorruptionHandler(context));
		this.context = context;
		this.userId = userId;
		// Opening the file runs onCreate on a fresh file, so dbOwner exists before readOwner
		// queries it.
		SQLiteDatabase db = getWritableDatabase();
		String owner = readOwner(db, "");
		// An empty dbOwner (a fresh file) and another user's id both count as new. The owner row
		// is then rewritten, but the earlier rows stay until recoverFromBackup or a clear removes
		// them.
		databaseNew = owner == null || !owner.equals(userId);
		if (databaseNew) {
			writeOwner(db, "", userId);
		}
	}

	public static synchronized PageCache getInstance() {
		return instance;
	}

	/**
	 * Opens the message database for the user, or returns the open one when it already belongs to
	 * that user. A database open for another user is closed first.
	 */
	public static synchronized PageCache getOrCreate(Context context, String userId) {
		// For the same user the open helper is reused, so isDatabaseNew keeps the value it had
		// when the file was first opened.
		if (instance != null && instance.userId != null && instance.userId.equals(userId)) {
			return instance;
		}
		if (instance != null) {
			// The previous user's helper is closed before the new helper opens the same file name.
			instance.close();
		}
		// The application context is used so that the static instance does not hold on to an
		// activity.
		instance = new PageCache(context.getApplicationContext(), userId);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db, "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only creates tables that are missing; existing tables and their rows are left as they
		// are.
		createTables(db, "");
	}

	/** True when the database was empty or held another user's messages when it was opened. */
	public boolean isDatabaseNew() {
		return databaseNew;
	}

	/*=============================================================================================
		Backup
	=============================================================================================*/

	/**
	 * Copies the working database into the backup (externalDbName).
	 * @param clearWorkingCopy empty the working tables afterwards
	 * @param closeAfter close this helper afterwards
	 */
	public synchronized boolean backupDatabase(Context ctx, boolean clearWorkingCopy, boolean closeAfter) {
		// The working tables are cleared only after a successful copy, so a failed backup never
		// loses working rows.
		boolean copied = copyToBackup(ctx);
		if (copied && clearWorkingCopy) {
			clearTables(getWritableDatabase());
		}
		if (closeAfter) {
			close();
		}
		return copied;
	}

	/**
	 * Refreshes the backup copy; DbBackupService runs it every 5 hours and at sign-out. The code
	 * has no cipher of its own, so the copy is written as it stands.
	 */
	public synchronized boolean encryptDatabase() {
		return copyToBackup(context);
	}

	/**
	 * Used when the database did not belong to the signing-in user: reads the user's messages back
	 * from the backup when the backup is theirs.
	 * @param clearIfNoBackup empty the working tables when there is no backup of this user
	 * @param deleteBackup delete the backup file once it has been read
	 */
	public synchronized boolean recoverFromBackup(Context ctx, boolean clearIfNoBackup, boolean deleteBackup) {
		File backup = ctx.getDatabasePath(externalDbName);
		boolean recovered = false;
		if (backup.exists()) {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("ATTACH DATABASE ? AS ext", new Object[]{backup.getPath()});
			try {
				// Ensures the copy has all four tables before readOwner and SELECT * touch them,
				// so reading a partial copy does not fail on a missing table.
				createTables(db, "ext.");
				String backupOwner = readOwner(db, "ext.");
				// When the backup belongs to another user or has no owner row, nothing is read and
				// recovered stays false.
				if (backupOwner != null && backupOwner.equals(userId)) {
					recovered = copyTables(db, "ext.", "");
				}
			} finally {
				// Detach runs even if a step above throws, so later ATTACH … AS ext calls do not
				// fail on an alias that is still in use.
				db.execSQL("DETACH DATABASE ext");
			}
		}
		Log2.logAtLevel(LOG_MODULE_ID, "recoverFromBackup: recovered = " + recovered, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Example: the backup is owned by user A and user B signs in with clearIfNoBackup true.
		// Nothing is copied, the tables are emptied, and dbOwner is set back to B, because
		// clearTables also empties dbOwner.
		if (!recovered && clearIfNoBackup) {
			SQLiteDatabase db = getWritableDatabase();
			clearTables(db);
			writeOwner(db, "", userId);
		}
		// The backup is deleted even when it belonged to someone else or recovery failed.
		if (deleteBackup && backup.exists()) {
			SQLiteDatabase.deleteDatabase(backup);
		}
		return recovered;
	}

	/** The user has signed out (after the backup was written): their rows leave the working database. */
	public void onUserSignedOut() {
		// The class lock guards the instance field, and the instance lock keeps the clear from
		// overlapping a backup or recovery on this helper.
		synchronized (PageCache.class) {
			synchronized (this) {
				clearTables(getWritableDatabase());
				// Only the current instance is dropped. An older helper already replaced by
				// getOrCreate leaves instance alone.
				if (instance == this) {
					instance = null;
				}
			}
		}
	}

	/*=============================================================================================
		Room list
	=============================================================================================*/

	public Cursor getRoomListFetchStatus() {
		// Returns only the newest row, with the highest _id.
		return getReadableDatabase().query(TABLE_ROOM_LIST, null, null, null, null, null, "_id DESC", "1");
	}

	/** Keeps a single row: the latest fetch state. */
	public synchronized void insertRoomListFetchStatus(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// Delete and insert share one transaction, so if the insert fails the previous row is
		// kept.
		db.beginTransaction();
		try {
			db.delete(TABLE_ROOM_LIST, null, null);
			db.insert(TABLE_ROOM_LIST, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/*=============================================================================================
		Messages
	=============================================================================================*/

	public long insertGeneralChatMsg(ContentValues msg, String selfId) {
		// Works on a copy, so adding ownerId does not change the caller's ContentValues.
		ContentValues values = new ContentValues(msg);
		values.put("ownerId", selfId);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert(TABLE_MESSAGES, null, values);
	}

	/** Received messages still unread, outside tribes (the menu badge count). */
	public Cursor getUnreadNonTribeMessages() {
		// Tribe messages are excluded both by the inTribeGroupChat flag and by message type; a row
		// marked either way is left out.
		return getReadableDatabase().query(TABLE_MESSAGES, null,
				"messageStatus = ? AND inTribeGroupChat = 0 AND msgType != ?",
				new String[]{String.valueOf(MessageStatus2.UNREAD.getCode()),
						String.valueOf(MessageType2.INTRIBE_GROUP.getCode())},
				null, null, "svrTimestamp ASC");
	}

	public Cursor getMessageById(String id) {
		return getReadableDatabase().query(TABLE_MESSAGES, null, "_id = ?", new String[]{id}, null, null, null);
	}

	public int setCallIdForMessage(String id, String callId) {
		ContentValues values = new ContentValues();
		values.put("callId", callId);
		// Returns the number of rows changed, which is 0 when no row has that _id.
		return getWritableDatabase().update(TABLE_MESSAGES, values, "_id = ?", new String[]{id});
	}

	public Cursor getMessageByCallId(String callId) {
		return getReadableDatabase().query(TABLE_MESSAGES, null, "callId = ?", new String[]{callId}, null, null, null);
	}

	public int updateMessageStatusByCallId(Integer status, String callId) {
		ContentValues values = new ContentValues();
		values.put("messageStatus", status);
		return getWritableDatabase().update(TABLE_MESSAGES, values, "callId = ?", new String[]{callId});
	}

	public Cursor getMessageBySvrTimestamp(String fromId, long svrTimestamp) {
		return getReadableDatabase().query(TABLE_MESSAGES, null, "fromId = ? AND svrTimestamp = ?",
				new String[]{fromId, String.valueOf(svrTimestamp)}, null, null, null);
	}

	public int markDeliveredByTimestamp(long svrTimestamp, String fromId) {
		ContentValues values = new ContentValues();
		// Every row with this sender and server timestamp becomes delivered, whatever its previous
		// status.
		values.put("messageStatus", MessageStatus2.DELIVERED_TO_RECIPIENT.getCode());
		return getWritableDatabase().update(TABLE_MESSAGES, values, "fromId = ? AND svrTimestamp = ?",
				new String[]{fromId, String.valueOf(svrTimestamp)});
	}

	public Cursor getMessagesByFromTimestampType(String fromId, long timestamp, int msgType) {
		return getReadableDatabase().query(TABLE_MESSAGES, null, "fromId = ? AND timestamp = ? AND msgType = ?",
				new String[]{fromId, String.valueOf(timestamp), String.valueOf(msgType)}, null, null, null);
	}

	/** The conversation is being opened: its unread messages become read. */
	public int prepareConversation(String convId) {
		// Two separate updates: UNREAD becomes READ, and UPDATES_UNREAD becomes UPDATES_READ;
		// other statuses are untouched. For example, 3 unread messages and 1 unread update give a
		// return value of 4.
		ContentValues read = new ContentValues();
		read.put("messageStatus", MessageStatus2.READ.getCode());
		SQLiteDatabase db = getWritableDatabase();
		int count = db.update(TABLE_MESSAGES, read, "convId = ? AND messageStatus = ?",
				new String[]{convId, String.valueOf(MessageStatus2.UNREAD.getCode())});
		ContentValues updatesRead = new ContentValues();
		updatesRead.put("messageStatus", MessageStatus2.UPDATES_READ.getCode());
		count += db.update(TABLE_MESSAGES, updatesRead, "convId = ? AND messageStatus = ?",
				new String[]{convId, String.valueOf(MessageStatus2.UPDATES_UNREAD.getCode())});
		return count;
	}

	/** The conversation's messages, oldest first (the chat list stacks from the bottom). */
	public Cursor getMessageCursor(String convId) {
		// _id breaks ties between messages with the same server timestamp and keeps them in
		// insertion order.
		return getReadableDatabase().query(TABLE_MESSAGES, null, "convId = ?", new String[]{convId},
				null, null, "svrTimestamp ASC, _id ASC");
	}

	/*=============================================================================================
		Group members
	=============================================================================================*/

	public Cursor getGroupMembersExcept(String convId, String userId) {
		// userID != ? also drops rows whose userID is NULL, because an SQL comparison with NULL is
		// never true.
		return getReadableDatabase().query(TABLE_GROUP_MEMBERS, null, "convId = ? AND userID != ?",
				new String[]{convId, userId}, null, null, "userName ASC");
	}

	public int updateSelfName(String userId, String displayName) {
		ContentValues values = new ContentValues();
		values.put("userName", displayName);
		// Renames the user in every conversation they belong to.
		return getWritableDatabase().update(TABLE_GROUP_MEMBERS, values, "userID = ?", new String[]{userId});
	}

	/*=============================================================================================
		Helpers
	=============================================================================================*/

	private static void createTables(SQLiteDatabase db, String schema) {
		for (String statement : CREATE_STATEMENTS) {
			db.execSQL(String.format(statement, schema));
		}
	}

	private static void clearTables(SQLiteDatabase db) {
		for (String table : TABLES) {
			// This includes dbOwner, so a caller that keeps using the file must write the owner
			// again.
			db.delete(table, null, null);
		}
	}

	private static String readOwner(SQLiteDatabase db, String schema) {
		Cursor cursor = db.rawQuery("SELECT userId FROM " + schema + TABLE_OWNER + " LIMIT 1", null);
		try {
			// Returns null when the table has no row, which callers treat as a file owned by no
			// one.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static void writeOwner(SQLiteDatabase db, String schema, String userId) {
		// Deleting first keeps exactly one owner row in the table.
		db.execSQL("DELETE FROM " + schema + TABLE_OWNER);
		db.execSQL("INSERT INTO " + schema + TABLE_OWNER + " (userId) VALUES (?)", new Object[]{userId});
	}

	/** Working database into the backup file. */
	private boolean copyToBackup(Context ctx) {
		File backup = ctx.getDatabasePath(externalDbName);
		SQLiteDatabase db = getWritableDatabase();
		try {
			// If the attach fails, the method returns false and the working database is untouched.
			db.execSQL("ATTACH DATABASE ? AS ext", new Object[]{backup.getPath()});
		} catch (RuntimeException e) {
			Log2.logException(LOG_MODULE_ID, "Cannot open the backup database", e);
			return false;
		}
		try {
			// A new backup file starts empty, so its tables are created before the copy.
			createTables(db, "ext.");
			return copyTables(db, "", "ext.");
		} finally {
			db.execSQL("DETACH DATABASE ext");
		}
	}

	private static boolean copyTables(SQLiteDatabase db, String from, String to) {
		db.beginTransaction();
		try {
			for (String table : TABLES) {
				// Each target table is emptied and then refilled, all inside one transaction, so
				// on any failure the target keeps its old rows. _id values are copied unchanged.
				db.execSQL("DELETE FROM " + to + table);
				db.execSQL("INSERT INTO " + to + table + " SELECT * FROM " + from + table);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (RuntimeException e) {
			Log2.logException(LOG_MODULE_ID, "Copying the message tables failed", e);
			return false;
		} finally {
			db.endTransaction();
		}
	}
}

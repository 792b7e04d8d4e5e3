/*
 * Opens the message SQLite database through OrmLite, creates its tables for a new file, migrates
 * older schema versions, and hands out DAOs for each entity table. Android's open helper calls
 * onCreate when the database file is new and onUpgrade when the stored version is below 3; both
 * receive the same ConnectionSource. Each getter creates its RuntimeExceptionDao on the first call
 * and caches it in a field, so later calls return the same object. These DAOs report database
 * errors as unchecked exceptions.
 */
package jalvivan.chat.api.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.GatherParticipantsTable;
import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.Entity.P2pChatInfoTable;
import jalvivan.chat.api.Entity.PendingMediaDetails;
import jalvivan.chat.api.Entity.SelfTagTable;
import jalvivan.chat.api.Entity.TransformationMapTable;
import jalvivan.chat.api.Entity.TransformationTable;

import java.sql.SQLException;
import java.util.logging.Level;

public class MessageDbHelper extends OrmLiteSqliteOpenHelper {
	private static final ChatLogger logger = ChatLogger.create(MessageDbHelper.class.getSimpleName()+"New Message DB", Level.INFO);
	/**
	 * Each DAO field stays null until its getter is first called, so code in this class reads DAOs
	 * through the getters, as addGatherColumns does.
	 */
	RuntimeExceptionDao<GroupInfo, String> groupInfoDao = null;
	RuntimeExceptionDao<ConversationTable,String> conversationDao = null;
	RuntimeExceptionDao<GroupChatMemberTable, String> groupChatMemberDao = null;
	RuntimeExceptionDao<MessageTable, String> messageDao = null;
	RuntimeExceptionDao<P2pChatInfoTable, String> p2pChatInfoDao = null;
	RuntimeExceptionDao<MessageFragmentTable, Integer> messageFragmentDao = null;
	RuntimeExceptionDao<ChatMediaTable, String> chatMediaDao = null;
	RuntimeExceptionDao<ChatMediaSrcTable, String> chatMediaSrcDao = null;
	RuntimeExceptionDao<SelfTagTable, String> selfTagDao = null;
	RuntimeExceptionDao<TransformationTable, String> transformationDao = null;
	RuntimeExceptionDao<TransformationMapTable, String> transformationMapDao = null;
	RuntimeExceptionDao<MissingMediaTable, String> missingMediaDao = null;
	RuntimeExceptionDao<PendingMediaDetails, Integer> pendingMediaDetailsDao = null;
	RuntimeExceptionDao<GatherInfoTable, String> gatherInfoDao = null;
	RuntimeExceptionDao<GatherParticipantsTable, String> gatherParticipantsDao = null;
	
	
	public MessageDbHelper(Context context,String dbName) {
		// The file name is the caller's name plus "_msg2", so "user1" opens "user1_msg2". Schema
		// version 3 decides whether onCreate or onUpgrade runs.
		super(context, dbName+"_msg2", null, 3);
		logger.info("Databse helper constructor");
		
		
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		
		logger.info("onCreate");
		// A new database gets all fifteen tables at once, including the two gather tables, so none
		// of the upgrade steps apply to it.
		createAllTables(connectionSource);
	}


	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		logger.info("onUpgrade");
		// oldVersion 1 creates the gather tables and, having no break, falls through into case 2.
		// oldVersion 2 goes straight to the break. Any other value, including 3 or above, throws
		// before this method changes anything.
		switch (oldVersion) {
		case 1:
			createGatherTables(connectionSource);
		case 2:
			
			break;

		default:
			 throw new IllegalStateException(
                     " Database upgrade logic not handled, current version-" + oldVersion+" new version-"+newVersion);
		}
		// Runs for both handled versions: an upgrade from 1 and an upgrade from 2 both end by
		// adding the two invite columns to the gather info table.
		addGatherColumns(connectionSource);
		
	}

	private void createGatherTables(ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, GatherInfoTable.class);
			TableUtils.createTableIfNotExists(connectionSource, GatherParticipantsTable.class);
		} catch (SQLException e) {
			
			// The SQLException is only printed, so the upgrade continues to the column step even
			// if table creation failed.
			e.printStackTrace();
		}
		
	}
	/**
	 * Both statements share one try block. If the first ALTER TABLE fails, for example because the
	 * column already exists, the second is not attempted. The unchecked exception from the DAO is
	 * printed and the upgrade still completes.
	 */
	private void addGatherColumns(ConnectionSource connectionSource){
		try {
			// The table name comes from the entity class's OrmLite mapping instead of being
			// written out here.
			getGatherInfoDao().executeRaw("ALTER TABLE " 
					+ DatabaseTableConfig.extractTableName(GatherInfoTable.class) 
					+ " ADD COLUMN inviteTimestamp LONG DEFAULT NULL;");
			getGatherInfoDao().executeRaw("ALTER TABLE " 
					+ DatabaseTableConfig.extractTableName(GatherInfoTable.class) 
					+ " ADD COLUMN inviteRejected BOOLEAN DEFAULT 0;");
		} catch (RuntimeException e) {
			
			e.printStackTrace();
		}
		
	}
	@Override
	public void close() {
		super.close();
	}
	
	/**
	 * Each call skips a table that already exists. The first SQLException stops the remaining
	 * creations and is logged, then rethrown as RuntimeException, so onCreate fails.
	 */
	private void createAllTables(ConnectionSource connectionSource) {
	    try {
	    	logger.info("Creating tables");
	        TableUtils.createTableIfNotExists(connectionSource, GroupInfo.class);
	        TableUtils.createTableIfNotExists(connectionSource, ConversationTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, GroupChatMemberTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, MessageTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, P2pChatInfoTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, MessageFragmentTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, ChatMediaTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, ChatMediaSrcTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, SelfTagTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, TransformationTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, TransformationMapTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, MissingMediaTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, PendingMediaDetails.class);
	        TableUtils.createTableIfNotExists(connectionSource, GatherInfoTable.class);
	        TableUtils.createTableIfNotExists(connectionSource, GatherParticipantsTable.class);
	    } catch (SQLException e) {
	    	logger.info("Unable to create database tables", e);
	        throw new RuntimeException("Unable to create database tables", e);
	    }
	}


	/**
	 * Every getter below follows the same pattern: on the first call it asks the helper for a
	 * RuntimeExceptionDao and stores it, and on later calls it returns the stored instance.
	 */
	public RuntimeExceptionDao<GroupInfo, String> getGroupInfoDao() {
		if(groupInfoDao == null) {
			groupInfoDao = getRuntimeExceptionDao(GroupInfo.class);
		}
		return groupInfoDao;
	}

	public RuntimeExceptionDao<ConversationTable,String> getConversationDao() {
		if(conversationDao == null) {
			conversationDao = getRuntimeExceptionDao(ConversationTable.class);
		}
		return conversationDao;
	}


	public RuntimeExceptionDao<GroupChatMemberTable, String> getGroupChatMemberDao() {
		if(groupChatMemberDao == null) {
			groupChatMemberDao = getRuntimeExceptionDao(GroupChatMemberTable.class);
		}
		return groupChatMemberDao;
	}
	
	public RuntimeExceptionDao<MessageTable, String> getMessageDao() {
		if(messageDao == null) {
			messageDao = getRuntimeExceptionDao(MessageTable.class);
		}
		return messageDao;
	}
	
	public RuntimeExceptionDao<P2pChatInfoTable, String> getP2pChatInfoDao() {
		if(p2pChatInfoDao == null) {
			p2pChatInfoDao = getRuntimeExceptionDao(P2pChatInfoTable.class);
		}
		return p2pChatInfoDao;
	}

	public RuntimeExceptionDao<MessageFragmentTable, Integer> getMessageFragmentDao() {
		if(messageFragmentDao == null) {
			messageFragmentDao = getRuntimeExceptionDao(MessageFragmentTable.class);
		}
		return messageFragmentDao;
	}
	
	public RuntimeExceptionDao<ChatMediaTable, String> getChatMediaDao() {
		if(chatMediaDao == null) {
			chatMediaDao = getRuntimeExceptionDao(ChatMediaTable.class);
		}
		return chatMediaDao;
	}
	
	public RuntimeExceptionDao<ChatMediaSrcTable, String> getChatMediaSrcDao() {
		if(chatMediaSrcDao == null) {
			chatMediaSrcDao = getRuntimeExceptionDao(ChatMediaSrcTable.class);
		}
		return chatMediaSrcDao;
	}

	public RuntimeExceptionDao<SelfTagTable, String> getSelfTagDao() {
		if(selfTagDao == null) {
			selfTagDao = getRuntimeExceptionDao(SelfTagTable.class);
		}
		return selfTagDao;
	}
	
	public RuntimeExceptionDao<TransformationTable, String> getTransformationDao() {
		if(transformationDao == null) {
			transformationDao = getRuntimeExceptionDao(TransformationTable.class);
		}
		return transformationDao;
	}

	public RuntimeExceptionDao<TransformationMapTable, String> getTransformationMapDao() {
		if(transformationMapDao == null) {
			transformationMapDao = getRuntimeExceptionDao(TransformationMapTable.class);
		}
		return transformationMapDao;
	}	
	
	public RuntimeExceptionDao<MissingMediaTable, String> getMissingMediaDao() {
		if(missingMediaDao == null) {
			missingMediaDao = getRuntimeExceptionDao(MissingMediaTable.class);
		}
		return missingMediaDao;
	}
	
	public RuntimeExceptionDao<PendingMediaDetails, Integer> getPendingMediaDetailsDao() {
		if(pendingMediaDetailsDao == null) {
			pendingMediaDetailsDao = getRuntimeExceptionDao(PendingMediaDetails.class);
		}
		return pendingMediaDetailsDao;
	}
	
	public RuntimeExceptionDao<GatherInfoTable, String> getGatherInfoDao() {
		if(gatherInfoDao == null) {
			gatherInfoDao = getRuntimeExceptionDao(GatherInfoTable.class);
		}
		return gatherInfoDao;
	}	
	
	public RuntimeExceptionDao<GatherParticipantsTable, String> getGatherParticipantsDao() {
		if(gatherParticipantsDao == null) {
			gatherParticipantsDao = getRuntimeExceptionDao(GatherParticipantsTable.class);
		}
		return gatherParticipantsDao;
	}	
	
}

package belneto.nettribes.contentprovider;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;

/*
	Database Corruption Handler: Handles database corruption if it ever occurs. 
	Whenever we try to open a connection to the DB, the corresponding Error Handler registered already with the Database
	will automatically be called in case of a DB corruption.
*/

public class DbCorruptionHandler implements DatabaseErrorHandler{

	/**
	 * Holds the application context. The constructor casts it, so it must be an NApplication.
	 */
	private NApplication app = null;
	
	public DbCorruptionHandler(Context con){
		this.app = (NApplication)con;
	}

	@Override
	public void onCorruption(SQLiteDatabase dbObj) {
		Log2.logAtLevel(LOG_MODULE_ID, "ENTER: onCorruption", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		
		String path = null;
		
		// With no database object, the external database name is used as the path.
		if(dbObj == null)
			path = this.app.getDatabasePath(belneto.nettribes.contentprovider.PageCache.externalDbName).toString();
		else
			path = dbObj.getPath();
		
		//delete the whole database
		deleteDatabaseFile(path);
		
		this.app.setDatabaseCorrupted(true);
		
		
	}
	
	/**
	 * Closes the database if one is given and deletes its files. With null, the path comes from
	 * dbName, not externalDbName.
	 */
	public void closeAndDeleteDatabase(SQLiteDatabase dbObj){
		String path = null;
		
		if(dbObj == null)
			path = this.app.getDatabasePath(belneto.nettribes.contentprovider.PageCache.dbName).toString();
		else{
			path = dbObj.getPath();
			dbObj.close();
		}
		
		// In-memory and blank paths have no file to delete.
		if(!path.equalsIgnoreCase(":memory:") && path.trim().length()!=0){
			Log2.logError(LOG_MODULE_ID, "deleting the database file: " + path);
			boolean result = SQLiteDatabase.deleteDatabase(new File(path));
			Log2.logError(LOG_MODULE_ID, "deleting the database file returned: " + result);
		}
		
		
	}
	
	private void deleteDatabaseFile(String path){
		if(path.equalsIgnoreCase(":memory:") || path.trim().length()==0)
			return;
			
		Log2.logAtLevel(LOG_MODULE_ID, "deleting the database file: " + path, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		try {
			SQLiteDatabase.deleteDatabase(new File(path));
		}
		catch(Exception e){
			Log2.logAtLevel(LOG_MODULE_ID, "delete failed: " + e.getMessage(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}
	
	private static final String LOG_MODULE_ID = "C57LOGModule07DatabaseCorruptionHandler";
}

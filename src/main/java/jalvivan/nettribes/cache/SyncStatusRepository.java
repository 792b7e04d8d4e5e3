package jalvivan.nettribes.cache;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.SyncApi;
import jalvivan.nettribes.api.model.ServerSyncReqd;
import jalvivan.nettribes.api.model.SyncClasses;

import java.util.Date;
import java.util.List;

/**
 * Repository to read or write the ServerSyncReqd table.
 * Implements SyncApi</br>
 * 
 * Users may call </br> - get existing status </br> - create a new status
 * request </br> - set status as successfully synced to server
 */

public class SyncStatusRepository implements SyncApi {

	private AppSession appComponent;
	private CacheDatabaseHelper daos;
	private RuntimeExceptionDao<ServerSyncReqd, String> syncReqdDao = null;

	public SyncStatusRepository(Context context, AppSession appComponent) {
		this.appComponent = appComponent;
		this.daos = this.appComponent.getLocalStore();
		this.syncReqdDao = this.daos.getServerSyncReqdDao();
	}

	/**
	 * Return pending sync requests
	 */
	@Override
	public List<ServerSyncReqd> getPendingSyncs() {
		List<ServerSyncReqd> serverSyncReqdList = queryAll();
		// The table is expected to hold one row per SyncClasses value. A count mismatch makes
		// initDefaults insert the missing rows; existing rows are left as they are.
		if (serverSyncReqdList == null
				|| SyncClasses.values().length != serverSyncReqdList.size()) {
			// Some of the default values are not there - create them
			initDefaults();
			serverSyncReqdList = queryAll();
		}

		return serverSyncReqdList;
	}

	/**
	 * Create sync requests. If already created, return it
	 */
	@Override
	public ServerSyncReqd createSyncRequest(SyncClasses syncClass ) {
		// Rows are keyed by the sync class name, so each class has at most one row.
		ServerSyncReqd serverSyncReqd = syncReqdDao.queryForId(syncClass.toString());

		if (serverSyncReqd == null) {
			// A new row starts with syncReqd TRUE.
			createDefault(syncClass);
			serverSyncReqd = syncReqdDao.queryForId(syncClass.toString());
		}

		return serverSyncReqd;
	}

	/**
	 * Mark an object as synced now, so no sync is required for it.
	 * If the row was not created - creates a new one
	 */
	@Override
	public void scheduleSync(SyncClasses syncClass) {
		Date date = new Date();
		ServerSyncReqd serverSyncReqd = createSyncRequest(syncClass);

		serverSyncReqd.setLastSynced(date);
		serverSyncReqd.setSyncReqd(C57Boolean.FALSE);
		save(serverSyncReqd);
	}

	/**
	 * Schedule a sync for an object.  if the row was not created - creates a new one 
	 * @param syncClass - Sync class for which sync is being requested
	 * @param syncFlag - True(sync required) or False(no sync required)
	 */
	@Override
	public void scheduleSyncWithFlag(SyncClasses syncClass, C57Boolean syncFlag) {
		
		// lastSynced is left unchanged here; only the flag is set.
		ServerSyncReqd serverSyncReqd = createSyncRequest(syncClass);

		serverSyncReqd.setSyncReqd(syncFlag);
		save(serverSyncReqd);
	}

	/**
	 * Perform query a database to get Sync requests
	 */
	private List<ServerSyncReqd> queryAll() {

		return syncReqdDao.queryForAll();
	}

	/**
	 * Create the default sync requests
	 */
	private void initDefaults() {
		createSyncRequest(SyncClasses.PRIVACY_SETTINGS);
		createSyncRequest(SyncClasses.MISC_SETTINGS);
		createSyncRequest(SyncClasses.ACCOUNT_SETTINGS);
		createSyncRequest(SyncClasses.DISPLAY_ADD_FRIENDS_SETTINGS);
	}

	private void createDefault(SyncClasses syncClass) {

		ServerSyncReqd serverSyncReqd = new ServerSyncReqd();

		serverSyncReqd.setRowId(syncClass.toString());
		serverSyncReqd.setSyncClass(syncClass);
		serverSyncReqd.setSyncReqd(C57Boolean.TRUE);
		
		save(serverSyncReqd);
	}

	private void save(ServerSyncReqd serverSyncReqd) {

		// createOrUpdate makes save an upsert on the rowId key.
		this.syncReqdDao.createOrUpdate(serverSyncReqd);
	}

}

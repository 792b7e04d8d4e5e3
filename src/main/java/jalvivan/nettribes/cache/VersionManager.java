/*
 * Decides whether the app needs an update by comparing a cached CURRENT and LATEST VersionInfo
 * pair. Both are refetched from the client software service when either is missing or the current
 * one is stale, and the answer is kept for getRequiredUpdateType. A refetch also flushes the
 * session cache. Separately, a small standalone SQLite file named version_db is kept in the app's
 * Version directory: getBuildNumber and getVersionNotes delete and recreate it with the fixed
 * version string 0.1.8, and getVersionName reads that string back. getBuildNumber also renames two
 * older folders under tribeway on external storage.
 */
package jalvivan.nettribes.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import jalvivan.c57server.api.model.ClientSoftwareDetailsOutput;
import jalvivan.c57server.api.model.ClientSoftwareDetailsUi;
import jalvivan.client.ClientSoftwareService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.VersionApi;
import jalvivan.nettribes.api.model.UpdateType;
import jalvivan.nettribes.api.model.VersionInfo;
import jalvivan.nettribes.api.model.VersionType;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.util.Date;

/**
 * Version Ops Component
 */
public class VersionManager implements VersionApi {
	private CacheDatabaseHelper daoFactory;
	private RuntimeExceptionDao<VersionInfo, String> versionDao = null;
	private ClientSoftwareService versionApi;
	private AppSession client;
	/**
	 * Result of the last checkUpdateType call. It is UNKNOWN until a check completes and is set to
	 * UNKNOWN again after a failed server request.
	 */
	private UpdateType updateType;
	private Context context;

	public VersionManager(final Context context, final AppSession client) {
		this.client = client;
		versionApi = this.client.getStorage().getFriendApi();
		daoFactory = this.client.getLocalStore();
		versionDao = daoFactory.getVersionInfoDao();
		updateType = UpdateType.UNKNOWN;
		this.context = context;
	}

	@Override
	public UpdateType checkUpdateType() {
		ClientSoftwareDetailsOutput swVersionDetailsOp;
		Log2.logInfo("VersionOpsTemplate", "Checking for Updates");

		boolean fetchFreshData = false;

		// Both records live in the same table, keyed by the VersionType name.
		VersionInfo currentVersionInfo = versionDao.queryForId(VersionType.CURRENT.toString());
		VersionInfo latestVersionInfo = versionDao.queryForId(VersionType.LATEST.toString());

		// If there is no info or the client software details are stale reload
		// info
		if (currentVersionInfo == null || latestVersionInfo == null || isVersionStale(currentVersionInfo)) {
			fetchFreshData = true;

			// If version details are stale then we broadly invalidate all
			// cache.
			client.flush();

			// Check webserver for version
			try {
				// The queried version is the fixed string 0.1.8, the same value isVersionStale and
				// version_db use. If the call fails, the stored records stay as they were and
				// UNKNOWN is returned.
				swVersionDetailsOp = versionApi.getClientSoftwareDetails("0.1.8");
			} catch (RuntimeException e) {
				Utils.toErrorCode(e);
				updateType = UpdateType.UNKNOWN;

				return updateType;
			}

			// The server's record for the queried version is stored as CURRENT, replacing any
			// stale one.
			currentVersionInfo = mapToVersionInfo(swVersionDetailsOp.getQueried(), new VersionInfo());
			currentVersionInfo.setVersionType(VersionType.CURRENT.toString());
			versionDao.createOrUpdate(currentVersionInfo);

			if (swVersionDetailsOp.getLatest() != null) {
				latestVersionInfo = mapToVersionInfo(swVersionDetailsOp.getLatest(), new VersionInfo());
				Log2.logInfo("VersionOpsTemplate",
						"A new version is available. Version : " + latestVersionInfo.getClientVersion());
			} else {
				Log2.logInfo("VersionOpsTemplate", "Current Version is the latest version of App");
				// With no newer release, the same object is reused for LATEST. Its type is
				// switched to LATEST only after the CURRENT row has been written, and the two
				// versions then compare equal below, giving NO_UPDATE.
				latestVersionInfo = currentVersionInfo;
			}

			latestVersionInfo.setVersionType(VersionType.LATEST.toString());
			versionDao.createOrUpdate(latestVersionInfo);
		}

		// An update applies only when the versions differ and the latest deployment date has
		// passed. An expired current version then forces the update. Otherwise the update is
		// optional only on a call that just fetched fresh data, so a cached check reports
		// NO_UPDATE. For example, current expired yesterday and latest deployed last week gives
		// FORCE_UPDATE; with expiry next month, it gives OPTIONAL_UPDATE right after a fetch and
		// NO_UPDATE on later cached calls.
		updateType = UpdateType.NO_UPDATE;
		if (!currentVersionInfo.getClientVersion().equals(latestVersionInfo.getClientVersion())
				&& latestVersionInfo.getDeploymentDate().before(new Date())) {
			if (currentVersionInfo.getExpiryDate().before(new Date())) {
				updateType = UpdateType.FORCE_UPDATE;
			} else {
				updateType = fetchFreshData ? UpdateType.OPTIONAL_UPDATE : UpdateType.NO_UPDATE;
			}
		}

		return updateType;
	}

	@Override
	public UpdateType getRequiredUpdateType() {
		return updateType;
	}

	/**
	 * Copies the server fields onto the given record and stamps lastCheckedAt with the current
	 * time, which is what isVersionStale measures against. A null argument, including a missing
	 * queried entry, raises IllegalArgumentException.
	 */
	private VersionInfo mapToVersionInfo(ClientSoftwareDetailsUi clientSoftwareDetailsUi, VersionInfo versionInfo) {
		if (versionInfo == null || clientSoftwareDetailsUi == null) {
			throw new IllegalArgumentException("Null Input Args given while mapping software version info");
		}

		versionInfo.setAddedAt(clientSoftwareDetailsUi.getAddedAt());
		versionInfo.setClientVersion(clientSoftwareDetailsUi.getClientVersion());
		versionInfo.setDeploymentDate(clientSoftwareDetailsUi.getDeploymentDate());
		versionInfo.setExpiryDate(clientSoftwareDetailsUi.getExpiryDate());
		versionInfo.setMaintenanceFrom(clientSoftwareDetailsUi.getMaintenanceFrom());
		versionInfo.setMaintenanceTo(clientSoftwareDetailsUi.getMaintenanceTo());
		versionInfo.setModifiedAt(clientSoftwareDetailsUi.getModifiedAt());
		versionInfo.setSipServiceUri(clientSoftwareDetailsUi.getSipServiceUri());
		versionInfo.setStatus(clientSoftwareDetailsUi.getStatus());
		versionInfo.setWebServiceUri(clientSoftwareDetailsUi.getWebServiceUri());
		versionInfo.setLastCheckedAt(new Date());

		return versionInfo;
	}

	/**
	 * Stale when the record is for a version other than 0.1.8 or was last checked more than two
	 * days ago; 1000*60*60*24*2 = 172,800,000 ms. A check 49 hours ago gives 176,400,000, so it is
	 * stale; exactly two days is not stale, because the test is strict.
	 */
	private boolean isVersionStale(VersionInfo versionInfo) {
		final long Two_days_in_ms = 1000 * 60 * 60 * 24 * 2;

		if (versionInfo == null || !versionInfo.getClientVersion().equals("0.1.8")) {
			return true;
		}

		long timeSinceLastUpdate = new Date().getTime() - versionInfo.getLastCheckedAt().getTime();

		return Two_days_in_ms < timeSinceLastUpdate;
	}

	@Override
	public VersionInfo getVersionInfo() {
		return versionDao.queryForId(VersionType.CURRENT.toString());
	}

	/**
	 * Reads appVersion from the first row of version_db. Returns null when the file cannot be
	 * opened, the table has no rows, or the query throws SQLiteException.
	 */
	@Override
	public String getVersionName() {
		String appVersion = null;
		SQLiteDatabase db = openVersionDb();
		if (db != null) {
			try {
				Cursor build = db.rawQuery("SELECT * FROM version_db", null);
				if (build.moveToFirst()) {
					appVersion = build.getString(build.getColumnIndex("appVersion"));
					build.close();
					db.close();
					return appVersion;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return appVersion;
	}

	@Override
	public String getBuildNumber() {

		// Moves folders from older names under tribeway on external storage to the current ones
		// before rebuilding version_db. If renameTo returns false, the old folder stays where it
		// is.
		File oldDir = new File(Environment.getExternalStorageDirectory() + "/tribeway", "Received");
		File newDir = new File(Environment.getExternalStorageDirectory() + "/tribeway", "TribewaySaved");
		if (oldDir.exists()) {
			oldDir.renameTo(newDir);
		}

		File oldliveDir = new File(Environment.getExternalStorageDirectory() + "/tribeway", "LiveTribePics");
		File newliveDir = new File(Environment.getExternalStorageDirectory() + "/tribeway", "TribewayLive");
		if (oldliveDir.exists()) {
			oldliveDir.renameTo(newliveDir);
		}

		return rebuildVersionDb();
	}

	@Override
	public String getVersionNotes(String buildnum) {
		// The result does not depend on buildnum; each call rebuilds version_db and returns the
		// fixed version string.
		return rebuildVersionDb();
	}

	/**
	 * Deletes the file, reopens it empty and writes one row. It returns 0.1.8 whether or not those
	 * steps succeed; SQLite errors are only printed.
	 */
	private String rebuildVersionDb() {
		String serverVersion = "0.1.8";
		try {
			this.deleteVersionDb();
			SQLiteDatabase db = openVersionDb();

			if (db != null) {
				this.createVersionTable(db);
				db.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return serverVersion;
	}

	private void deleteVersionDb() {
		File tribewayDir = Utils.getTribewayDirectory(this.context, "Version");
		// Same path as openVersionDb, so deleting and reopening act on the same file.
		File dbPath = new File(tribewayDir, File.separator + "version_db");
		try {
			SQLiteDatabase.deleteDatabase(dbPath);
		} catch (Exception e) {
			Log2.logAtLevel("VersionOpsTemplate", "delete failed: " + e.getMessage(),
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}

	private SQLiteDatabase openVersionDb() {
		File tribewayDir = Utils.getTribewayDirectory(this.context, "Version");
		File dbPath = new File(tribewayDir, File.separator + "version_db");
		SQLiteDatabase sqloadDB = null;

		try {
			// If opening fails, the file is deleted so a later call can create it again, and null
			// is returned.
			sqloadDB = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		} catch (SQLException e) {
			e.printStackTrace();
			dbPath.delete();
		}

		return sqloadDB;
	}

	/**
	 * UNIQUE(appVersion) makes insert return -1 rather than add a second row with the same value.
	 * This method closes the database it was given.
	 */
	private void createVersionTable(SQLiteDatabase sqLiteDb) {
		sqLiteDb.execSQL(
				"CREATE TABLE IF NOT EXISTS version_db (_id "
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, appVersion TEXT, UNIQUE (appVersion));");
		ContentValues cv = new ContentValues();

		cv.put("appVersion", "0.1.8");
		sqLiteDb.insert("version_db", null, cv);
		sqLiteDb.close();
	}

}

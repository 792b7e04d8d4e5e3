/*
 * Keeps a local ORMLite cache of the signed-in user's account and connection list in step with the
 * server. Facebook or Google sign-in calls the server, resets cache tables, stores the self
 * profile and auth row, and then syncs the address book. Connections are stored as
 * ConnectionStream rows ordered by seqNum, with paging cursors kept only on page boundary rows. A
 * full refresh pages forward from seqNum 0, and later syncs page backward from the lowest row's
 * cursor using descending seqNums. Profile rows are shared by the connection, others, full-profile
 * and tribe tables, so every delete ends in an orphan check. The others and full-profile caches
 * are capped by evicting the least recently accessed profile.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.error.ConnectionException;
import jalvivan.c57server.api.model.FacebookSignInRequest;
import jalvivan.c57server.api.model.Gender;
import jalvivan.c57server.api.model.GoogleSignInRequest;
import jalvivan.c57server.api.model.InstallLogReportReason;
import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserLocationLog;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.CachedTimestamps;
import jalvivan.nettribes.api.model.ConnectionStream;
import jalvivan.nettribes.api.model.EmailIdItem;
import jalvivan.nettribes.api.model.SelfUserProfile;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeLikeInfo;
import jalvivan.nettribes.api.model.UserAuthDetails;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileFullCache;
import jalvivan.nettribes.api.model.UserProfileOthers;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.client.ConnectionService;
import jalvivan.client.SignInService;
import jalvivan.client.UserProfileService;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements UserApi using the local DAOs and the remote services reached through the registry.
 * Every DAO and the sign-in service are fetched once in the constructor, so the session's local
 * store must be ready before this object is built.
 */
public class AddressBookManager extends ApiBase implements UserApi {

	private static final String LOG_TAG_C57 = "C57LOGModule07UserMgmtOpsTemplate";

	/**
	 * The ServiceRegistry returned by session.getStorage(). It supplies the sign-in, connection
	 * and profile services and also the current user name and auth token.
	 */
	private ServiceRegistry appSession = null;
	private AppSession session = null;
	private CacheDatabaseHelper cacheDatabase = null;
	private RuntimeExceptionDao<TribeInfoStd, String> tribeInfoDao = null;

	private RuntimeExceptionDao<UserAuthDetails, String> userAuthDao = null;
	private RuntimeExceptionDao<UserProfileCache, String> userProfileCacheDao = null;

	/**
	 * Connection rows are keyed by user id. Each row holds a seqNum, an optional paging cursor and
	 * the cached profile it points to.
	 */
	private RuntimeExceptionDao<ConnectionStream, String> connectionStreamDao = null;
	private RuntimeExceptionDao<TribeLikeInfo, String> tribeLikeInfoDao = null;

	private RuntimeExceptionDao<SelfUserProfile, String> selfProfileDao = null;
	/**
	 * Only row id 0 of this table is read by this class; it holds the last connections refresh
	 * time.
	 */
	private RuntimeExceptionDao<CachedTimestamps, Integer> timestampsDao = null;
	private RuntimeExceptionDao<UserProfileFullCache, String> fullProfileCacheDao = null;
	private RuntimeExceptionDao<UserProfileOthers, String> othersProfileDao = null;

	/**
	 * Email rows have their own Integer key and are found or deleted through their userId column.
	 */
	private RuntimeExceptionDao<EmailIdItem, Integer> emailIdDao = null;

	/**
	 * Captured once at construction. signOut looks the service up again instead of using this
	 * field.
	 */
	private SignInService serverApi;
	private MediaFileStore callback;	
	/**
	 * Creates the manager and looks up the cache tables and the sign-in service.
	 */
	public AddressBookManager(AppSession commonSession,
							 Availability availability,
							 MediaFileStore callback)
	{
		super(availability);
		
		Log2.logError(LOG_TAG_C57,"Constructor");
		
		this.session = commonSession;
		appSession = commonSession.getStorage();
		
		cacheDatabase = session.getLocalStore();
		
		userAuthDao = cacheDatabase.getUserAuthDetailsDao();
		userProfileCacheDao = cacheDatabase.getUserProfileCacheDao();
		
		connectionStreamDao = cacheDatabase.getConnectionStreamDao();

		selfProfileDao = cacheDatabase.getSelfUserProfileDao();
		timestampsDao = cacheDatabase.getCachedTimestampsDao();
		fullProfileCacheDao = cacheDatabase.getUserProfileFullCacheDao();

		emailIdDao = cacheDatabase.getEmailIdItemDao();
		othersProfileDao = cacheDatabase.getUserProfileOthersDao();
		tribeInfoDao = cacheDatabase.getTribeInfoStdDao();
		tribeLikeInfoDao = cacheDatabase.getTribeLikeInfoDao();
		
		// Later calls to signIn, signInWithGoogle, reportInstallLog and reportLocation all go
		// through this one service instance.
		serverApi = appSession.getUserApi();
		this.callback = callback;
	}

	@Override
	public SignInResponse signIn(
		final String authToken, 
		final boolean forceLogin,
		final String gcmRegId, 
		final boolean forceLogInSource , 
		final String androidDeviceId) 
	{

		FacebookSignInRequest signInReq = 	new FacebookSignInRequest (
			authToken,
			forceLogin,
			gcmRegId,
			forceLogInSource ,
			androidDeviceId);
		
		// A live session is only logged here; the sign-in still goes ahead and replaces the cached
		// state.
		if(checkApiAvailable()==true) {
			Log2.logWarning(LOG_TAG_C57,
				"User is already logged in. However going ahead with login request as requested by " +
					"application - Unexpected. This may have happened due" +
					" to some function calls in sign in process have failed after successful sign in");
		}

		// If the server call throws, the method exits before any cache table is touched.
		SignInResponse signInResp = serverApi.signInWithFacebook(signInReq);
		
		// This must run before the sync. It picks a partial or full reset based on whether the
		// user id changed, then stores the self profile and auth row. The sync that follows then
		// fills the connection tables for that user.
		resetCacheForSignIn(signInResp);

		// Sync the address book into the local cache
		syncAddressBook();

		return signInResp;
	}

	@Override
	public SignInResponse signInWithGoogle(
		final String authToken, 
		final boolean forceLogin,
		final String gcmRegId, 
		final boolean forceLogInSource , 
		final String androidDeviceId) 
	{

		GoogleSignInRequest signInReq = 	new GoogleSignInRequest (
			authToken,
			forceLogin,
			gcmRegId,
			forceLogInSource ,
			androidDeviceId);
		
		if(checkApiAvailable()==true) {
			Log2.logWarning(LOG_TAG_C57,
				"User is already logged in. However going ahead with login request as requested by " +
					"application - Unexpected. This may have happened due" +
					" to some function calls in sign in process have failed after successful sign in");
		}

		// Same flow as the Facebook path; only the request type and server endpoint differ.
		SignInResponse signInResp = serverApi.signInWithGoogle(signInReq);
		
		resetCacheForSignIn(signInResp);
		
		// Sync the address book into the local cache
		syncAddressBook();

		return signInResp;
	}

	@Override
	public void signOut() {
		// A fresh lookup that shadows the field of the same name.
		SignInService serverApi = appSession.getUserApi();
		try {
			serverApi.signOut();
		} catch(RuntimeException ex) {
			// Only connection failures are passed on; other errors are ignored
			if (ex instanceof ConnectionException)
			{
				throw ex;
			}
		}
		
		// Reached when the server call succeeded or failed with any runtime error other than
		// ConnectionException.
		session.onForeground();
		
		Log2.logError(LOG_TAG_C57,
			" Reset UserAuth table due to signOut");

	}
	
	@Override
	public void reportInstallLog(
			final String deviceId, 
			final String campaignName, 
			final String campaignSource, 
			final String campaignMedium,
			final InstallLogReportReason reason){

		// Passes the values straight to the server, with no local caching.
		serverApi.reportInstallLog(
				deviceId, 
				campaignName, 
			campaignSource, 
			campaignMedium,
			reason);
	}
	
	@Override
	public boolean isSignedIn() {
 
		return session.isLoggedIn();
		
	}
	
	@Override
	public String getUserId2() {
		return appSession.getUserName();
	}

	@Override
	public String getAccessToken() {
		return appSession.getAuthToken();
	}
	
	/**
	 * Calls syncStep repeatedly until it returns false. A true result means invalid rows were
	 * trimmed and another pass is needed. false follows either a full refresh of an empty table or
	 * a completed backward fetch. Exceptions from syncStep end the loop and propagate to the
	 * caller.
	 */
	@Override
	public void syncAddressBook() {
		// Get the address book updated to localDb
		do
		{
			Log2.logError(LOG_TAG_C57,"Syncing address book");
		} while(true== syncStep());
		Log2.logError(LOG_TAG_C57,"Successfully updated AddressBook");
	}
	
	@Override
	public boolean saveFacebookId(String facebookId) {
		
		// Works on the first auth row only. It stores the given Facebook id and clears the
		// Google id. It returns false when no auth row exists.
		boolean added = false;
		List<UserAuthDetails> userAuthDetails;
		UserAuthDetails newUserAuthDetails;

		// All auth rows are loaded, but only the first one is read or changed.
		userAuthDetails = userAuthDao.queryForAll();
		if (userAuthDetails == null || userAuthDetails.size() == 0) {
			Log2.logAtLevel(LOG_TAG_C57,"User authentication details are not found in database", LogLevel.APP_LOG_LEVEL_INFORMATION);
		} else {
			newUserAuthDetails = userAuthDetails.get(0);
			newUserAuthDetails.setFacebookId(facebookId);
			newUserAuthDetails.setGoogleId(null);

			// update only rewrites the existing row found above. When the table is empty, nothing
			// is created and false is returned.
			userAuthDao.update(newUserAuthDetails);
			Log2.logAtLevel(LOG_TAG_C57,"Updated User authentication details = "+newUserAuthDetails, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			added = true;
		}
		return added;
	}

	@Override
	public boolean saveGoogleId(String googleId) {
		
		// Mirror of saveFacebookId: it stores the given Google id and clears the Facebook
		// id.
		boolean added = false;
		List<UserAuthDetails> userAuthDetails;
		UserAuthDetails newUserAuthDetails;

		userAuthDetails = userAuthDao.queryForAll();
		if (userAuthDetails == null || userAuthDetails.size() == 0) {
			Log2.logAtLevel(LOG_TAG_C57,"User authentication details are not found in database", LogLevel.APP_LOG_LEVEL_INFORMATION);
		} else {
			newUserAuthDetails = userAuthDetails.get(0);
			newUserAuthDetails.setFacebookId(null);
			newUserAuthDetails.setGoogleId(googleId);
			
			userAuthDao.update(newUserAuthDetails);
			Log2.logAtLevel(LOG_TAG_C57,"Updated User authentication details = "+newUserAuthDetails, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			added = true;
		}
		return added;
	}

	/**
	 * Returns null when there is no auth row or the first row has no Facebook id.
	 */
	@Override
	public String getFacebookId() {

		String facebookId = null;
		List<UserAuthDetails> userAuthDetails;

		userAuthDetails = userAuthDao.queryForAll();
		if (userAuthDetails == null || userAuthDetails.size() == 0) {
			Log2.logAtLevel(LOG_TAG_C57,"User authentication details are not found in database", LogLevel.APP_LOG_LEVEL_INFORMATION);
		} else {
			facebookId = userAuthDetails.get(0).getFacebookId();
		}
		return facebookId;			
	}

	/**
	 * Returns null when there is no auth row or the first row has no Google id.
	 */
	@Override
	public String getGoogleId() {

		String googleId = null;
		List<UserAuthDetails> userAuthDetails;

		userAuthDetails = userAuthDao.queryForAll();
		if (userAuthDetails == null || userAuthDetails.size() == 0) {
			Log2.logAtLevel(LOG_TAG_C57,"User authentication details are not found in database", LogLevel.APP_LOG_LEVEL_INFORMATION);
		} else {
			googleId = userAuthDetails.get(0).getGoogleId();
		}
		return googleId;			
	}
	
	/**
	 * Reads the self profile keyed by the session id and subtracts birth year from the current
	 * year, ignoring month and day. For example, a dob of 31 Dec 2000 gives 20 on 1 Jan 2020. A
	 * missing dob gives 0.
	 */
	@Override
	public int getAccountAge() {
		
		int age = 0;
		Date date = selfProfileDao.queryForId(session.getSessionId()).getDob();

		Calendar today = Calendar.getInstance();  
		Calendar dob = Calendar.getInstance(); 		
		if(date == null)
		{
			age = 0;
		}
		else
		{
			dob.setTimeInMillis(date.getTime());
			age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
			Log2.logError(LOG_TAG_C57,"Age is : "+age);
		}
		return age;
	}
	
	/**
	 * Uses the same self profile row, keyed by the session id, as getAccountAge.
	 */
	@Override
	public Gender getGender2(){
		return selfProfileDao.queryForId(session.getSessionId()).getGender();
	}
	
	/**
	 * Rebuilds the connection stream from the start by paging forward in pages of 30. Rows get
	 * seqNums 0, 1, 2 and so on. For example, server pages of 30, 30 and 5 items followed by an
	 * empty page give seqNums 0 to 64, and the final log shows 64.
	 */
	private void refreshConnections() {

		String	afterCursor = null; 
		
		UserProfileList userProfiles;
		
		Integer seqNum = 0;

		UserProfileMapper mapper = UserProfileMapper.getInstance();		
		ConnectionService connectionService = appSession.getConnectionService();
		
		do {

			Log2.logDebug(LOG_TAG_C57, "Getting connections afterCursor: " + afterCursor);
			
			try {
				// Retrieve the user Profiles
				userProfiles = connectionService.listConnections(UserIdentity.SOCIAL, Integer.valueOf(30),
						afterCursor, null, mapper.getStandardFields());
			} catch (C57ServerErrorException ex) {
				// A 400 response becomes ApiRuntimeException; other server errors propagate
				// unchanged. syncStep does not catch these when it calls this method, so they
				// leave syncAddressBook.
				if (org.springframework.http.HttpStatus.BAD_REQUEST == ex.getStatusCode()) {
					throw new ApiRuntimeException("Invalid after cursor", ex);
				}

				throw ex;
			}

			Log2.logError(LOG_TAG_C57,
					"Num of connection received from server: " + userProfiles.getItems().size());

			// The old rows are cleared only once the first page has items. An empty server list
			// therefore leaves the existing cache in place.
			if ((afterCursor == null) && (userProfiles != null)
					&& (userProfiles.getItems().size() > 0)) {
				Log2.logAtLevel(LOG_TAG_C57,"resetting connections database", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				
				clearConnections();

				session.close();
			}

			// addConnections returns the next unused seqNum, so numbering continues across pages.
			seqNum = addConnections(userProfiles, seqNum);

			// The loop stops only when a page comes back with no items.
			afterCursor = userProfiles.getCursor().getAfter();

		} while (userProfiles.getItems().size() > 0);

		Log2.logError(LOG_TAG_C57,
				"updated AddressBook. Last SeqNum: " + (seqNum - 1));

		//Set the connection table refreshed in cache database
		setConnectionRefreshedTimestamp(new Date());		
	}

	private void setConnectionRefreshedTimestamp(Date connectionRefreshedAt)
	{
		Log2.logAtLevel(LOG_TAG_C57,"entered setConnectionRefreshedTimestamp: Date = "+
				connectionRefreshedAt, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		int rowId = 0;
		
		// Loads row 0, or starts a new object when the row is absent, and then upserts it.
		CachedTimestamps timestamps = timestampsDao.queryForId(rowId);
		if(timestamps == null) {
			
			Log2.logAtLevel(LOG_TAG_C57,"cachedTimestamps is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			
			timestamps = new CachedTimestamps();
		}
		timestamps.setConnectionsLastRefreshed(connectionRefreshedAt);
		
		timestampsDao.createOrUpdate(timestamps);
	}
	
	
	/**
	 * Deletes stale rows at the low end of the stream after the lowest row had no cursor or the
	 * server rejected its cursor. Up to 30 rows are read in ascending seqNum order. The first row
	 * is always deleted, and the rows after it are deleted until one with a cursor is found. For
	 * example, with rows -3 (cursor), -2, -1 and 0 (cursor), rows -3, -2 and -1 go and row 0
	 * becomes the lowest. If none of the 30 rows has a cursor, all 30 are deleted.
	 */
	private void trimInvalidEntries()
	{
		try {
			
			String rowId = null;

			QueryBuilder<ConnectionStream, String> queryBuilder = connectionStreamDao
					.queryBuilder();
			queryBuilder.orderBy("seqNum", true)
					.limit(Long.valueOf(30L));

			PreparedQuery<ConnectionStream> preparedQuery = queryBuilder
					.prepare();

			CloseableIterator<ConnectionStream> iterator = connectionStreamDao
					.iterator(preparedQuery);

			if (iterator.hasNext()) {

				Log2.logError(LOG_TAG_C57,
						"Deleting first entry (seq num wise) from database");
				
				// Remove the first cursor.
				ConnectionStream undoConnectionProfile = null;
				undoConnectionProfile = iterator.next();
				rowId = undoConnectionProfile.getRowId();
				
				// Deleting through deleteConnectionStream also removes the shared profile when
				// nothing else refers to it.
				deleteConnectionStream(rowId);
				
				Log2.logError(LOG_TAG_C57,
						"Deleted first entry (seq num wise) from database");
			}

			// Loop through the iterator and the rest of the seq num, remove
			// the cursors till cursor is not null.
			try {
				while (iterator.hasNext()) {
					ConnectionStream other = iterator.next();

					if (other.getCursor() != null) {

						Log2.logError(LOG_TAG_C57,
								"Cursor found for entry. UserId: "
										+ other.getRowId() + "Seq Num: "
										+ other.getSeqNum());
						
						// Returning here still closes the iterator through the finally block.
						return;
					} else {
						rowId = other.getRowId();
						//Remove the cursor
						deleteConnectionStream(rowId);
						Log2.logError(LOG_TAG_C57,
								"Deleted entry (seq num wise) from database. UserId: "
										+ other.getRowId() + "Seq Num: "
										+ other.getSeqNum());					
					}
				}
			} finally {
				iterator.close();
			}
		} catch (SQLException e) {
			Log2.logDebug(LOG_TAG_C57,
					"Error while handling invalid cursor" + e.getMessage());
			// A failure to prepare the query surfaces as LocalDbException.
			throw new LocalDbException("Exception in preparing SQL query", e);
		}
	}


	/**
	 * Sync the address book from before cursor step
	 * 
	 * @return repeat
	 */
	private boolean syncStep() {

		ConnectionStream firstEntryConnectionProfile;

		// The method has three outcomes. An empty table triggers a full refresh and returns false.
		// A lowest row without a cursor is trimmed and returns true. Otherwise older connections
		// are fetched from that row's cursor; a rejected cursor is trimmed and returns true.
		boolean repeat = false;
		Integer minSeqNum = 0;
		List<ConnectionStream> connectionProfileList;

		try {
			QueryBuilder<ConnectionStream, String> queryBuilder = connectionStreamDao
					.queryBuilder();

			// Up to 30 rows are fetched, but only the first one, which has the lowest seqNum, is
			// used.
			queryBuilder.orderBy("seqNum", true).limit(
					Long.valueOf(30L));

			PreparedQuery<ConnectionStream> preparedQueryBuilder = queryBuilder
					.prepare();

			connectionProfileList = connectionStreamDao
					.query(preparedQueryBuilder);
			if (connectionProfileList == null
					|| connectionProfileList.size() == 0) {

				Log2.logError(LOG_TAG_C57,
						"Address book is empty. Trying to repopulate");
				// DB is cleared or not yet initialized.
				refreshConnections();
				repeat = false;
			} else {

				Log2.logError(LOG_TAG_C57,
						"Address book is not empty. Number of entries in result: "
								+ connectionProfileList.size());
				firstEntryConnectionProfile = connectionProfileList.get(0);
				minSeqNum = firstEntryConnectionProfile.getSeqNum();
				String beforeCursor = firstEntryConnectionProfile.getCursor();

				Log2.logError(LOG_TAG_C57,
						"Address book is not empty. Minimum seq Num: "
								+ connectionProfileList.get(0).getSeqNum()
								+ "Cursor at minimum seq num : "
								+ connectionProfileList.get(0).getCursor());

				if (beforeCursor == null) {
					Log2.logWarning(LOG_TAG_C57,
							"Cusrsor at mim seq num is null. Unexpected condition");
					trimInvalidEntries();

					repeat = true;
				} else {

					// Got valid data. update address book with order
					Log2.logError(LOG_TAG_C57,
							"Cusrsor at min seq num is not null. Updating address book");
					try {
						// Only the ApiRuntimeException thrown for a 400 response is caught here;
						// other errors leave this method.
						fetchOlderConnections(beforeCursor, minSeqNum);
					} catch (ApiRuntimeException ex) {
						// Possibly server has deleted this entry. So delete
						// from local database.
						Log2.logError(LOG_TAG_C57,
								"Invalid cursor error from server. Server may have deleted the entry at cursor");
											
						trimInvalidEntries();

						repeat = true;
					}
				}
			}
		} catch (SQLException e) {
			Log2.logDebug(LOG_TAG_C57,
					"SQL Error in syncing address book" + e.getMessage());
			throw new LocalDbException("SQL Error in syncing address book", e);
		}

		return repeat;
	}

	@Override
	public void refreshConnectionsTable() {

		Log2.logAtLevel(LOG_TAG_C57, "connections table are stale so refreshing",LogLevel.APP_LOG_LEVEL_INFORMATION);
		
		refreshConnections();	
	}
	
	
	/**
	 * Pages backward from beforeCursor and gives each new row a seqNum below minSeqNum. For
	 * example, with minSeqNum 0 and one page of three items, the items get -3, -2 and -1. The
	 * count ends at -4, and the closing log prints -3 as the new minimum.
	 */
	public void fetchOlderConnections(String beforeCursor, Integer minSeqNum) {

		UserProfileList userProfiles;		

		UserProfileMapper mapper = UserProfileMapper.getInstance();
		Integer seqNumToUse = minSeqNum - 1;
		
		ConnectionService connectionService = appSession.getConnectionService();
		
	    Log2.logError(LOG_TAG_C57,"updateAddressBook "
				+"beforeCursor: " +beforeCursor
				+" minSeqNum: " + minSeqNum
				+" seqNumToUse: " + seqNumToUse
				);		
		
		do {
			
			Log2.logDebug(LOG_TAG_C57,"Getting updaed connections from server. beforeCursor: " + beforeCursor);
			
			try {
			// Retrieve the user Profiles
			userProfiles = connectionService.listConnections(UserIdentity.SOCIAL, Integer.valueOf(30),
					null, beforeCursor, mapper.getStandardFields());
			} catch(C57ServerErrorException ex) {
				
				// The 400 status becomes ApiRuntimeException, and syncStep catches that type to
				// trim invalid entries and retry.
				if (org.springframework.http.HttpStatus.BAD_REQUEST == ex.getStatusCode()) {
					Log2.logDebug(LOG_TAG_C57,"Invalid cursor from server" + ex.getMessage());
					throw new ApiRuntimeException("Invalid before cursor", ex);
				}
				
				throw ex;
			}

			// updateConnections walks the page in reverse and returns the next lower seqNum to
			// use.
			seqNumToUse = updateConnections(userProfiles, seqNumToUse);
			
			// Paging continues with each page's before cursor until an empty page is returned.
			beforeCursor = userProfiles.getCursor().getBefore(); 
			
		} while (userProfiles.getItems().size() > 0);
		
		Log2.logError(LOG_TAG_C57, "updated AddressBook. minSeqNum: " + (seqNumToUse + 1));
	}



	/**
	 * Stores one forward page with ascending seqNums. Only the two boundary rows keep a cursor:
	 * the last item gets the page's after cursor and the first gets its before cursor. For a
	 * one-item page, the after-cursor check wins. For example, a 30-item page starting at 0 uses
	 * seqNums 0 to 29 and returns 30.
	 */
	private Integer addConnections(UserProfileList userProfiles, Integer seqNumToUse) {

		List<UserProfile> connectionInfo = userProfiles.getItems();
		for (int i = 0; i < connectionInfo.size(); i++) {
			String afterCursor = null;
			if (connectionInfo.size() - 1 == i) {
				afterCursor = userProfiles.getCursor().getAfter();
			} else if (i == 0) {
				afterCursor = userProfiles.getCursor().getBefore();
			}
			try {
				addConnectionEntry(connectionInfo.get(i), afterCursor,
						seqNumToUse);
			} catch (RuntimeException ex) {
				// A failed item is logged and skipped, but its seqNum is still used, which leaves
				// a gap in the numbering.
				Log2.logDebug(LOG_TAG_C57,"Failed to add connection Info with userId: " + connectionInfo.get(i).getUserId() + ". But continuing with remianing set of connections" + ex.getMessage());
			}

			seqNumToUse = seqNumToUse + 1;
		}
		return seqNumToUse;
	}

	/**
	 * Walks the page from last to first with descending seqNums. The first item therefore gets the
	 * lowest seqNum and carries the page's before cursor, which the next syncStep reads. The last
	 * item gets the after cursor, and a one-item page keeps the after cursor.
	 */
	private Integer updateConnections(UserProfileList userProfiles, Integer seqNumToUse) {
		// Adding the other connections updated now.
		List<UserProfile> connectionInfo = userProfiles.getItems();
		for (int i = connectionInfo.size() - 1; i >= 0; i--) {
			String beforeCursor = null;
			if (connectionInfo.size() - 1 == i) {
				beforeCursor = userProfiles.getCursor().getAfter();
			} else if (i == 0) {
				beforeCursor = userProfiles.getCursor().getBefore();
			}
			try {
				addConnectionEntry(connectionInfo.get(i), beforeCursor,
						seqNumToUse);
			} catch (RuntimeException ex) {
				Log2.logDebug(LOG_TAG_C57,"Failed to update connection Info with userId: " + connectionInfo.get(i).getUserId() + ". But continuing with remianing set of connections" + ex.getMessage());
			}

			// As in addConnections, a failed item still consumes its seqNum.
			seqNumToUse = seqNumToUse - 1;
		}
		return seqNumToUse;
	}
	
	
	/**
	 * Builds a fresh profile from the standard fields and keys the stream row by the user's id. A
	 * user already in the stream is therefore overwritten with the new seqNum and cursor rather
	 * than duplicated.
	 */
	private void addConnectionEntry(UserProfile userProfile, String cursor, Integer seqNum)
	{
		UserProfileMapper mapper = UserProfileMapper.getInstance();
		
		UserProfileCache profile = new UserProfileCache();
		ConnectionStream connectionProfile = new ConnectionStream();
		
		mapper.mapProfileStd(userProfile, (UserProfileStd) profile);
		
		
		connectionProfile.setRowId(profile.getUserId());
		connectionProfile.setCursor(cursor);
		connectionProfile.setSeqNum(seqNum);
		connectionProfile.setUserProfileCache(profile);
		
		saveConnectionStream(connectionProfile);

		Log2.logError(LOG_TAG_C57,
				"Added entry to address book and connection stream. userId: "
						+ profile.getUserId() + ", "
						+ "Row Id: " + connectionProfile.getRowId() + ", "
						+ "Seq Num:" + seqNum + ", "
						+ "Cursor: " + cursor);
	}
	
	/**
	 * Fetches the signed-in user's own profile from the server with the self field set and maps it
	 * into a new SelfUserProfile.
	 */
	private SelfUserProfile buildSelfProfile()
	{
		UserProfileService profileService = appSession.getProfileService();
		UserProfileMapper mapper = UserProfileMapper.getInstance();
		
		UserProfile userProfile = profileService.getUserProfile(
				UserIdentity.SOCIAL, mapper.getSelfFields());

		SelfUserProfile profile = new SelfUserProfile();
		mapper.mapSelfProfile(userProfile, profile);
		
		return profile;
	}
	
	/**
	 * Upserts the self profile. getSelfUserId expects exactly one self profile row.
	 */
	private void saveSelfProfile(SelfUserProfile profile)
	{
		selfProfileDao.createOrUpdate(profile);
	}
	
	private UserAuthDetails saveAuthDetails(SignInResponse signInResp)
	{
		// The auth row is built from the response's user id and session id, and createOrUpdate
		// replaces any row with the same key.
		UserAuthDetails userAuthDetails = new UserAuthDetails(signInResp.getUserId(), 
				signInResp.getSessionId());

		Log2.logError(LOG_TAG_C57,
				" userAuthDetails " + userAuthDetails.toString());

		userAuthDao.createOrUpdate(userAuthDetails);		
		
		Log2.logError(LOG_TAG_C57,
				" Added user authentication details to database");
		
		return userAuthDetails;
	}

	private void resetCacheForSignIn(SignInResponse signInResp) {

		// A null id, returned when there is not exactly one self profile row, is treated like a
		// user change.
		String selfUserId = getSelfUserId();
		if ((selfUserId != null)
				&& (signInResp.getUserId().equals(selfUserId))) {
			boolean selfProfileWillBeAdded = true;
			// The same user signed in again, so only the tribe tables are reset. The rows they
			// referenced then go through the orphan check.
			resetTribeTables(selfProfileWillBeAdded);

			Log2.logError(LOG_TAG_C57,
					" Reset only temp cache tables");
		} else {

			// A different or unknown user goes through the session's full reset instead.
			session.reset();
			Log2.logError(LOG_TAG_C57,
					" Reset All tables due to user Id change");
		}

		// The self profile is fetched and stored after the reset, so whichever reset path ran
		// cannot remove the new row.
		saveSelfProfile(buildSelfProfile());
		saveAuthDetails(signInResp);
	}

	private String getSelfUserId() {
		String selfUserId = null;

		List<SelfUserProfile> userProfiles = selfProfileDao.queryForAll();

		// Both zero rows and several rows fall through to a null id.
		if (1 != userProfiles.size()) {

			Log2.logDebug(LOG_TAG_C57,
					"More than one self user profiles found. Correcting cache" +
					" by deleting all tables");
		
		} else {		
			selfUserId = userProfiles.get(0).getUserId();
		}

		return selfUserId;
	}

	@Override
	public void updateProfileCache(UserProfileCache userProfileStd) {

		// The shared profile row is saved first, so the others entry refers to a row that exists.
		saveProfileCache(userProfileStd);
		saveOthersProfile(userProfileStd);
	}

	@Override
	public void saveOthersProfile(UserProfileCache userProfileStd) {
		
		// Refreshes the shared row only when it already exists; this call never creates one.
		updateExistingProfileCache(userProfileStd);

		UserProfileOthers newUserProfileOthers = new UserProfileOthers();
		newUserProfileOthers.setRowId(userProfileStd.getUserId());
		newUserProfileOthers.setUserProfile(userProfileStd);

		// Keyed by user id, so saving the same user again replaces the entry instead of adding
		// one.
		othersProfileDao.createOrUpdate(newUserProfileOthers);
		trimOthersCache();
	}

	/**
	 * Caps the others cache. When the count exceeds 100, one entry is evicted: the joined profile
	 * with the oldest lastAccessedAt. Because each save removes at most one entry, the count
	 * settles back at 100.
	 */
	private void trimOthersCache() {
		long totalrows = othersProfileDao.countOf();

		if (100L < totalrows) {

			PreparedQuery<UserProfileCache> cacheProfilePreparedQuery;
			QueryBuilder<UserProfileOthers, String> otherProfileQueryBuilder = othersProfileDao
					.queryBuilder();
			QueryBuilder<UserProfileCache, String> cacheProfileQqueryBuilder = userProfileCacheDao
					.queryBuilder();

			try {
				cacheProfileQqueryBuilder.join(otherProfileQueryBuilder)
						.orderBy("lastAccessedAt",
								true).limit((long) 1);
				cacheProfilePreparedQuery = cacheProfileQqueryBuilder
						.prepare();
				List<UserProfileCache> cacheProfiles = userProfileCacheDao
						.query(cacheProfilePreparedQuery);

				UserProfileCache profile = null;
				if (cacheProfiles != null && cacheProfiles.size() > 0) {
					profile = cacheProfiles.get(0);
				}

				// deleteOthersProfile also drops the shared profile row when no other table still
				// refers to it.
				deleteOthersProfile(profile.getUserId());
			} catch (SQLException e) {
				Log2.logDebug(LOG_TAG_C57,
						"Exception in retreiving from notification table"
								+ e.getMessage());
				throw new LocalDbException(
						"Exception in retreiving from notification table",
						e);
			}
		}
	}

	public void saveConnectionStream(ConnectionStream connStream) 
	{
		UserProfileCache profile = connStream.getUserProfileCache();
		// The profile is saved before the stream row so the stream points at an existing profile
		// row.
		saveProfileCache(profile);
		
		connectionStreamDao.createOrUpdate(connStream);
	}

	@Override
	public void saveProfileFull(UserProfileFull userProfile) {

		// Creating or refreshing the shared row first lets updateExistingProfileCache, inside
		// updateProfileFull, find it.
		saveProfileCache(userProfile);
		updateProfileFull(userProfile);
	}

	/**
	 * Copies the full-profile fields into a row keyed by user id. It then replaces the user's
	 * email rows as a set and finally trims the full-profile cache to 20 entries.
	 */
	@Override
	public void updateProfileFull(UserProfileFull userProfile) {

		updateExistingProfileCache(userProfile);
		UserProfileFullCache newUserProfileFull = new UserProfileFullCache();

		newUserProfileFull.setDob(userProfile.getDob());
		newUserProfileFull.setFirstName(userProfile.getFirstName());
		newUserProfileFull.setGender(userProfile.getGender());
		newUserProfileFull.setLastName(userProfile.getLastName());
		newUserProfileFull.setMiddleName(userProfile.getMiddleName());
		newUserProfileFull.setNumberOfMutualConnections(userProfile.getNumberOfMutualConnections());
		newUserProfileFull.setNumberOfConnections(userProfile.getNumberOfConnections());
		newUserProfileFull.setMemberSince(userProfile.getMemberSince());
		newUserProfileFull.setRowId(userProfile.getUserId());
		newUserProfileFull.setUserProfile(userProfile);
		newUserProfileFull.setnumFollowers(userProfile.getNumFollowers());
		newUserProfileFull.setnumFollowing(userProfile.getNumFollowing());

		// Update User full profile.
		fullProfileCacheDao.createOrUpdate(newUserProfileFull);

		// A null list leaves the stored emails untouched. An empty list deletes them all and adds
		// none.
		if (userProfile.getEmailIds() != null) {

			DeleteBuilder<EmailIdItem, Integer> emailDeleteBuilder = emailIdDao.deleteBuilder();
			try {
				emailDeleteBuilder.where().eq("userId", userProfile.getUserId());
				emailDeleteBuilder.delete();
			} catch (SQLException e) {
				Log2.logDebug(LOG_TAG_C57,
						"Exception in deleting from EmailIds table"
								+ e.getMessage());
				throw new LocalDbException(
						"Exception in deleting from EmailIds table", e);
			}

			for (int i = 0; i < userProfile.getEmailIds().size(); i++) {

				EmailIdItem newEmailIdItem = new EmailIdItem();
				newEmailIdItem.setUserId(userProfile.getUserId());
				newEmailIdItem.setAddedAt(userProfile.getEmailIds().get(i)
						.getDateAdded());
				newEmailIdItem.setIdentity(userProfile.getEmailIds().get(i)
						.getIdentity());
				newEmailIdItem.setIsPrimary(userProfile.getEmailIds().get(i)
						.getIsPrimary());
				newEmailIdItem.setMailId(userProfile.getEmailIds().get(i)
						.getMailId());
				newEmailIdItem.setStatus(userProfile.getEmailIds().get(i)
						.getStatus());
				newEmailIdItem.setVisibility(userProfile.getEmailIds().get(i)
						.getVisibility());
				emailIdDao.create(newEmailIdItem);
			}
		}
		// Trimming runs after the save, so the profile just written has a fresh lastAccessedAt and
		// is unlikely to be the one evicted.
		trimFullProfileCache();
	}

	/**
	 * Refreshes a shared profile row that already exists and logs when it does not. It copies more
	 * fields than saveProfileCache, including follower, following and presence state.
	 */
	@Override
	public void updateExistingProfileCache(UserProfileCache newProfileStd) {

		UserProfileCache existingProfileStd;

		existingProfileStd = userProfileCacheDao.queryForId(newProfileStd.getUserId());

		if (existingProfileStd == null) {
			Log2.logAtLevel(LOG_TAG_C57,"Not exists : userId = " + newProfileStd.getUserId(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		} else {
			// The row was found just above, so the touch can load it again and set both
			// timestamps.
			touchProfileCache(newProfileStd.getUserId(), true);

			existingProfileStd.setCanConnect(newProfileStd.getCanConnect());
			existingProfileStd.setConnectionStatus(newProfileStd.getConnectionStatus());
			existingProfileStd.setFollower(newProfileStd.isFollower());
			existingProfileStd.setFollowing(newProfileStd.isFollowing());
			existingProfileStd.setConnectionType(newProfileStd.getConnectionType());
			existingProfileStd.setDisplayName(newProfileStd.getDisplayName());
			existingProfileStd.setPictureUri(newProfileStd.getPictureUri());
			existingProfileStd.setPresence(newProfileStd.getPresence());
			existingProfileStd.setPresenceMessage(newProfileStd.getPresenceMessage());
			existingProfileStd.setUseDefaultPicture(newProfileStd.getUseDefaultPicture());

			userProfileCacheDao.update(existingProfileStd);
		}
	}

	/**
	 * Same eviction rule as trimOthersCache, but with a cap of 20 rows and joined through the
	 * full-profile table.
	 */
	private void trimFullProfileCache() {
		long totalrows = fullProfileCacheDao.countOf();

		if (20L < totalrows) {

			PreparedQuery<UserProfileCache> cacheProfilePreparedQuery;
			QueryBuilder<UserProfileFullCache, String> otherProfileQueryBuilder = fullProfileCacheDao
					.queryBuilder();
			QueryBuilder<UserProfileCache, String> cacheProfileQqueryBuilder = userProfileCacheDao
					.queryBuilder();

			try {
				cacheProfileQqueryBuilder.join(otherProfileQueryBuilder)
						.orderBy("lastAccessedAt",
								true).limit((long) 1);
				cacheProfilePreparedQuery = cacheProfileQqueryBuilder
						.prepare();
				List<UserProfileCache> cacheProfiles = userProfileCacheDao
						.query(cacheProfilePreparedQuery);

				UserProfileCache profile = null;
				if (cacheProfiles != null && cacheProfiles.size() > 0) {
					profile = cacheProfiles.get(0);
				}

				// deleteFullProfile removes the email rows too before running the orphan check.
				deleteFullProfile(profile.getUserId());
			} catch (SQLException e) {
				Log2.logDebug(LOG_TAG_C57,
						"Exception in retreiving from notification table"
								+ e.getMessage());
				throw new LocalDbException(
						"Exception in retreiving from notification table",
						e);
			}
		}
	}

	/**
	 * Creates the shared profile row when it is missing. Otherwise it copies only the connection
	 * and display fields, leaving presence and follow state as stored.
	 */
	@Override
	public void saveProfileCache(UserProfileCache newProfileStd) {

		UserProfileCache existingProfileStd = userProfileCacheDao.queryForId(newProfileStd.getUserId());

		if (existingProfileStd == null) {
			userProfileCacheDao.create(newProfileStd);
		} else {

			existingProfileStd.setCanConnect(newProfileStd.getCanConnect());
			existingProfileStd.setConnectionStatus(newProfileStd.getConnectionStatus());
			existingProfileStd.setConnectionType(newProfileStd.getConnectionType());
			existingProfileStd.setDisplayName(newProfileStd.getDisplayName());
			existingProfileStd.setPictureUri(newProfileStd.getPictureUri());
			existingProfileStd.setUseDefaultPicture(newProfileStd.getUseDefaultPicture());

			userProfileCacheDao.update(existingProfileStd);
		}

		// The row exists at this point because it was either found or just created, which
		// touchProfileCache needs.
		touchProfileCache(newProfileStd.getUserId(), true);
	}

	/**
	 * The row must already exist; callers create it or check for it first. lastAccessedAt always
	 * becomes now and drives cache eviction. fetchedAt changes only when forcedRefresh is true.
	 */
	@Override
	public void touchProfileCache(String userId, boolean forcedRefresh) {

		UserProfileCache existingProfileStd;

		existingProfileStd = userProfileCacheDao.queryForId(userId);
		existingProfileStd.setLastAccessedAt(new Date());
		if (forcedRefresh == true) {
			existingProfileStd.setFetchedAt(new Date());
		}
		userProfileCacheDao.update(existingProfileStd);
	}

	// Deletes the cached profile when no other table refers to it
	public void deleteProfileIfOrphaned(String userId) {

		UserProfileFullCache fullProfile = fullProfileCacheDao.queryForId(userId);
		UserProfileOthers otherProfile = othersProfileDao.queryForId(userId);
		ConnectionStream connection = connectionStreamDao.queryForId(userId);

		// The tribe tables are searched through their userId column. Only existence matters, so
		// each query is capped at one row.
		QueryBuilder<TribeInfoStd, String> tribeInfoQueryBuilder = tribeInfoDao.queryBuilder();
		List<TribeInfoStd> tribeInfo = null;
		try {
			tribeInfoQueryBuilder.where().eq("userId",
					userId);
			tribeInfoQueryBuilder.limit(Long.valueOf(1L));
			PreparedQuery<TribeInfoStd> preparedTribeInfoQuery = tribeInfoQueryBuilder.prepare();
			tribeInfo = tribeInfoDao.query(preparedTribeInfoQuery);
		} catch (SQLException e) {

			Log2.logDebug(LOG_TAG_C57,
					"Exception in retreiving from notification table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in retreiving from notification table", e);
		}

		QueryBuilder<TribeLikeInfo, String> tribeLikeInfoQueryBuilder = tribeLikeInfoDao.queryBuilder();
		List<TribeLikeInfo> tribeLikeInfo = null;
		try {
			tribeLikeInfoQueryBuilder.where().eq("userId",
					userId);
			tribeLikeInfoQueryBuilder
					.limit(Long.valueOf(1L));
			PreparedQuery<TribeLikeInfo> preparedTribeLikeQuery = tribeLikeInfoQueryBuilder
					.prepare();
			tribeLikeInfo = tribeLikeInfoDao.query(preparedTribeLikeQuery);
		} catch (SQLException e) {

			Log2.logDebug(LOG_TAG_C57,
					"Exception in retreiving from TribeLikeInfo table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in retreiving from TribeLikeInfo table",
					e);
		}

		// The profile is deleted only when none of the five tables refers to the user.
		if (connection == null
				&& fullProfile == null
				&& otherProfile == null
				&& (tribeInfo == null || tribeInfo.size() == 0)
				&& (tribeLikeInfo == null || tribeLikeInfo.size() == 0)) {
			userProfileCacheDao.deleteById(userId);
		}
	}

	public void deleteFullProfile(String userId) {
		// The full row and its emails are deleted before the orphan check, so the check does not
		// count them as references.
		fullProfileCacheDao.deleteById(userId);
		DeleteBuilder<EmailIdItem, Integer> deleteBuilder = emailIdDao.deleteBuilder();
		try {
			deleteBuilder.where().eq("userId", userId);
			deleteBuilder.delete();
		} catch (SQLException e) {

			Log2.logDebug(LOG_TAG_C57,
					"Exception in deleting from EmailIds table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in deleting from EmailIds table", e);
		}
		deleteProfileIfOrphaned(userId);
	}

	public void deleteOthersProfile(String userId) {
		// The others row is deleted before the check for the same reason.
		othersProfileDao.deleteById(userId);
		deleteProfileIfOrphaned(userId);

	}

	public void deleteConnectionStream(String userId) {
		// The stream row is deleted first, so the check that follows no longer sees it.
		connectionStreamDao.deleteById(userId);
		deleteProfileIfOrphaned(userId);
	}

	@Override
	public void deleteTribeLike(String userId, String tribeId)
	{
		// The tribe-like key is the tribe and user ids joined with no separator. For example, "g1"
		// and "u5" give "g1u5".
		tribeLikeInfoDao.deleteById(tribeId+userId);
		// Runs after the like row is gone, so that like no longer keeps the profile alive.
		deleteProfileIfOrphaned(userId);
	}
	
	@Override
	public void deleteTribeInfo(String tribeId)	
	{
		// The row is read before the delete so the host's user id is still available for the
		// orphan check.
		TribeInfoStd profile = tribeInfoDao.queryForId(tribeId);
		tribeInfoDao.deleteById(tribeId);
		
		if(profile == null) {

			Log2.logError(LOG_TAG_C57, "tribeInfoStd is null");
		
		} else if(profile.getHostProfile() == null) {

			Log2.logError(LOG_TAG_C57, "tribeInfoStd.hostProfile  is null");
		
		} else {
			deleteProfileIfOrphaned(profile.getHostProfile().getUserId());
		}
	}

	/**
	 * Reads every tribe-like and tribe info row into memory. It then calls session.resume() when
	 * withTempCacheTables is true, or session.onBackground() otherwise. Finally it runs the orphan
	 * check for each host and liker from those in-memory lists.
	 */
	@Override 
	public void resetTribeTables(boolean withTempCacheTables)
	{

		Log2.logAtLevel(LOG_TAG_C57, "Resetting all user tribe tables", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		
		List<TribeLikeInfo> tribeLikeInfo = null;
		QueryBuilder<TribeLikeInfo, String> tribeLikeProfileQueryBuilder = tribeLikeInfoDao
				.queryBuilder();

		try {
			PreparedQuery<TribeLikeInfo> preparedTribeLikeQuery = tribeLikeProfileQueryBuilder
					.prepare();
			tribeLikeInfo = tribeLikeInfoDao.query(preparedTribeLikeQuery);
		} catch (SQLException e) {
			Log2.logDebug(LOG_TAG_C57,
					"Exception in retreiving from notification table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in retreiving from notification table",
					e);
		}

		List<TribeInfoStd> tribeInfo = null;
		QueryBuilder<TribeInfoStd, String> tribeInfoQueryBuilder = tribeInfoDao.queryBuilder();

		try {
 
			PreparedQuery<TribeInfoStd> preparedTribeInfoQuery = tribeInfoQueryBuilder.prepare();

			tribeInfo = tribeInfoDao.query(preparedTribeInfoQuery);
		} catch (SQLException e) {
			Log2.logDebug(LOG_TAG_C57,
					"Exception in retreiving from notification table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in retreiving from notification table",
					e);
		}

		if (withTempCacheTables) {

			session.resume();
		} else {
			session.onBackground();
		}

		Log2.logError(LOG_TAG_C57,
				"START TribeInfoStd table from UserProfileCache table");
		// These checks use the lists read before the session call, not a new query.
		for (int i = 0; i < tribeInfo.size(); i++) {
			deleteProfileIfOrphaned(tribeInfo.get(i).getHostProfile()
					.getUserId());
		}
		Log2.logError(LOG_TAG_C57,
				"END TribeInfoStd table from UserProfileCache table");

		for (int i = 0; i < tribeLikeInfo.size(); i++) {
			deleteProfileIfOrphaned(tribeLikeInfo.get(i).getUserProfileCache()
					.getUserId());
		}

		Log2.logError(LOG_TAG_C57, "Number of entries in User profile cache table: " + userProfileCacheDao.countOf());

	}

	// Removes every connection stream entry and its orphaned profile
	public void clearConnections() {

		List<ConnectionStream> connectionProfile = null;

		QueryBuilder<ConnectionStream, String> connectionQueryBuilder = connectionStreamDao
				.queryBuilder();

		try {

			PreparedQuery<ConnectionStream> preparedConnectionQuery = connectionQueryBuilder
					.prepare();

			connectionProfile = connectionStreamDao.query(preparedConnectionQuery);
		} catch (SQLException e) {
			Log2.logDebug(LOG_TAG_C57,
					"Exception in retreiving from notification table"
							+ e.getMessage());
			throw new LocalDbException(
					"Exception in retreiving from notification table",
					e);
		}

		// The embedded profile's user id matches the row id, because addConnectionEntry sets the
		// row id from it.
		for (int i = 0; i < connectionProfile.size(); i++) {

			deleteConnectionStream(connectionProfile.get(i)
					.getUserProfileCache().getUserId());
		}
	}
	
	
	@Override
	public void reportLocation(UserLocationLog userLocLog){
		
		// Sends the location log straight to the server, with nothing stored locally.
		serverApi.reportLocation(userLocLog);
		
	}
}

/*
 * Serves user profiles and profile pictures from a local ORMLite cache, and falls back to the
 * profile service when a row is missing or expired. Profile reads go through getValidProfileCache,
 * which treats a row as fresh for two hours unless the user is connected, and then choose among
 * the standard, others and full cache tables. Rows fetched from the server are handed to the
 * UserApi notifier to save, update or touch. Pictures take a separate path: loadProfilePicture
 * checks a per-type table, refetches entries that are a day old, and evicts the least recently
 * accessed rows so each type stays within its row limit. Presence is written straight to the self
 * and standard cache tables, and getMyProfile and getProfileCompact need the self profile row to
 * exist already.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.nettribes.api.model.EmailIdItem;
import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.ProfilePicture;
import jalvivan.nettribes.api.model.ProfilePictureType;
import jalvivan.nettribes.api.model.SelfUserProfile;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileFullCache;
import jalvivan.nettribes.api.model.UserProfileOthers;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.client.UserProfileService;
import jalvivan.remote.client.ServiceRegistry;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ProfileApi on top of ApiBase, which receives the Availability given to the
 * constructor; every field is set in the constructor and only read afterwards.
 */
public class UserProfileOps extends ApiBase implements ProfileApi {
	private ServiceRegistry session = null;
	private AppSession client = null;
	private CacheDatabaseHelper dbHelper = null;
	private UserProfileService serverApi = null;
	/**
	 * Shared converter between server UserProfile objects and the local model types; it also
	 * supplies the field lists sent to the server and the picture size mapping.
	 */
	private UserProfileMapper mapper;
	
	private RuntimeExceptionDao<SelfUserProfile, String> selfProfileDao;
	private RuntimeExceptionDao<ProfilePicture, String> pictureDao;
	private RuntimeExceptionDao<UserProfileCache, String> profileCacheDao;
	private RuntimeExceptionDao<UserProfileFullCache, String> fullCacheDao;
	private RuntimeExceptionDao<EmailIdItem, Integer> emailIdDao;
	
	private RuntimeExceptionDao<UserProfileOthers, String> othersProfileDao;
	/**
	 * Receives profiles fetched from the server or served from cache so it can save, update or
	 * touch the cached rows; profile rows obtained here are stored through it rather than through
	 * the DAOs.
	 */
	private UserApi notifier;

	/**
	 * Order matters here: the registry must come from the session before the profile service is
	 * taken from it, and the database helper must be set before any DAO is obtained.
	 */
	public UserProfileOps(AppSession c,
			Availability online, UserApi notifier) {
		super(online);
		client = c;
		session = client.getStorage();
		dbHelper = client.getLocalStore();
		serverApi = session.getProfileService();
		mapper = UserProfileMapper.getInstance();
		selfProfileDao = dbHelper.getSelfUserProfileDao();
		pictureDao = dbHelper.getProfilePictureDao();
		profileCacheDao = dbHelper.getUserProfileCacheDao();
		fullCacheDao = dbHelper.getUserProfileFullCacheDao();
		emailIdDao = dbHelper.getEmailIdItemDao();
		othersProfileDao = dbHelper.getUserProfileOthersDao();
		this.notifier = notifier;
	}

	@Override
	public UserProfileStd getMyProfile() {

		// The self row is keyed by the session user name, and a missing row is an error rather
		// than a cache miss, since this method has no server fallback.
		UserProfileStd userProfile = selfProfileDao.queryForId(session.getUserName());
		if (userProfile == null) {
			Log2.logDebug("C57LOGModule07UserProfileOps", "Self user profile is not found in local DB");
			throw new RuntimeException("Self user profile is not found in local DB");
		}
		return userProfile;
	}

	@Override
	public UserProfileFull getFullProfile(String userId) {

		UserProfileFull result ;
		UserProfileCache cache = getValidProfileCache(userId);
		if (cache == null) {
			result = fetchFullProfileFromServer(userId);
			notifier.saveProfileFull(result);
		} else {
			UserProfileFullCache fullProfile = getFullProfileCache(userId);
			if (fullProfile == null) {
				result = fetchFullProfileFromServer(userId);
				notifier.updateProfileFull(result);
			} else {
				// Email ids are kept in their own table and are converted back to the server model
				// type that UserProfileFull holds.
				List<jalvivan.c57server.api.model.EmailIdItem> emailIdItemList = getEmailIds(userId);
				result = new UserProfileFull(fullProfile.getUserProfile());
				result.setEmailIds(emailIdItemList);
				result.setLastName(fullProfile.getLastName());
				result.setMiddleName(fullProfile.getMiddleName());
				result.setFirstName(fullProfile.getFirstName());
				result.setDob(fullProfile.getDob());
				result.setGender(fullProfile.getGender());
				result.setNumberOfMutualConnections(fullProfile.getNumberOfMutualConnections());
				result.setNumberOfConnections(fullProfile.getNumberOfConnections());
				result.setMemberSince(fullProfile.getMemberSince());
				result.setNumFollowers(fullProfile.getnumFollowers());
				result.setNumFollowing(fullProfile.getnumFollowing());

				// Served from cache, so only the cached profile's access time is touched here.
				notifier.touchProfileCache(result.getUserId(), false);
			}
		}
		return result;
	}

	@Override
	public UserProfileFull fetchFullProfile(String userId) {

		UserProfileFull result = fetchFullProfileFromServer(userId);
		notifier.saveProfileFull(result);

		return result;
	}

	@Override
	public UserProfileStd getProfile(String userId) {
		UserProfileStd result = null;

		try {
			if (userId.equals(session.getUserName())) {
				result = getMyProfile();	
				return result;
			} 
			else {				
				UserProfileCache cache = getValidProfileCache(userId);
				result = cache;
				if (cache == null) {
					result = fetchStandardProfile(userId);
					// The cast holds because fetchStandardProfile returns a UserProfileCache.
					notifier.updateProfileCache((UserProfileCache) result);

				} else if (cache.getConnectionStatus() != ConnectionStatus.CONNECTED) {
					UserProfileOthers cacheOthers = getOthersProfileCache(userId);
					if (cacheOthers == null) {
						result = fetchStandardProfile(userId);
						notifier.saveOthersProfile((UserProfileCache) result);
					} else {
						result = cacheOthers.getUserProfile();
						notifier.touchProfileCache(result.getUserId(), false);
					}
				}
				return result;
			}
		}
		catch(RuntimeException e) {

			Log2.logDebug("C57LOGModule07UserProfileOps", "Unable to get user profile for user Id: " + userId + e.getMessage());
			throw e;
		}
	}

	private UserProfileFullCache getFullProfileCache(String userId) {
		return fullCacheDao.queryForId(userId);
	}

	private UserProfileOthers getOthersProfileCache(String userId) {
		return othersProfileDao.queryForId(userId);
	}

	/**
	 * Returns the row only while it is fresh. A row fetched 90 minutes ago gives 5,400,000 ms,
	 * which is below 7,200,000, so it is returned; at three hours it is returned only for a
	 * connected user, and otherwise null comes back as if the row were absent.
	 */
	private UserProfileCache getValidProfileCache(String userId) {
		UserProfileCache cache = profileCacheDao.queryForId(userId);
		if (cache != null) {
			Date fetchedAt = cache.getFetchedAt();
			long timeElapsed = new Date().getTime() - fetchedAt.getTime();
			// Entries of connected users never expire; others are valid for two hours
			if( (timeElapsed < 7200000L) || cache.getConnectionStatus() == ConnectionStatus.CONNECTED) {
				return cache;
			} else {
				cache = null;
			}

		}

		return cache;

	}


	/**
	 * Reads every EmailIdItem row whose userId column equals the id and copies six fields into
	 * server-model items, so no matching rows yields an empty list. A SQLException from building
	 * the query is wrapped in LocalDbException.
	 */
	private List<jalvivan.c57server.api.model.EmailIdItem> getEmailIds(String id) {

		QueryBuilder<EmailIdItem, Integer> emailIdQb = emailIdDao.queryBuilder();
		List<EmailIdItem> l;
		try {
			emailIdQb.where().eq("userId", id);
			PreparedQuery<EmailIdItem> query = emailIdQb.prepare();
			l = emailIdDao.query(query);
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07UserProfileOps", "Exception in retreiving from Participant table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from Participant table", e);	
		}

		List<jalvivan.c57server.api.model.EmailIdItem> emailIdItemList;
		emailIdItemList = new ArrayList<jalvivan.c57server.api.model.EmailIdItem>();
		for (int index = 0; index < l.size(); index++) {
			jalvivan.c57server.api.model.EmailIdItem emailIdItem = new jalvivan.c57server.api.model.EmailIdItem();

			emailIdItem.setDateAdded(l.get(index).getAddedAt());
			emailIdItem.setIdentity(l.get(index).getIdentity());
			emailIdItem.setIsPrimary(l.get(index).getIsPrimary());
			emailIdItem.setMailId(l.get(index).getMailId());
			emailIdItem.setStatus(l.get(index).getStatus());
			emailIdItem.setVisibility(l.get(index).getVisibility());
			emailIdItemList.add(emailIdItem);

		}
		return emailIdItemList;
	}

	

	/**
	 * Requests the full field set for the SOCIAL identity and maps it into a new UserProfileFull;
	 * nothing is stored here, because callers pass the result to the notifier.
	 */
	private UserProfileFull fetchFullProfileFromServer(String userId) {
		
		UserProfile profile = serverApi.getUserProfileWithFields(userId, UserIdentity.SOCIAL, mapper.getFullFields());
		Log2.logInfo("C57LOGModule07UserProfileOps", "User profile of userId(full): " + userId + " is: " + profile.toString());

		UserProfileFull fullprofile = new UserProfileFull();
		fullprofile = mapper.mapProfileFull(profile, fullprofile);
		return fullprofile;

	}

	@Override
	public byte[] loadProfilePicture(String userId, ProfilePictureType picType) {

		if(!hasCachedPicture(userId, picType)) {
			fetchAndCachePicture(userId, picType);
		} 

		return getCachedPicture(userId, picType);
	}

	@Override
	public UserSearch getProfileStats(String userId) {
		return new UserSearch(userId, session);
	}

	@Override
	public UserLocalSearchFetcher getProfileDetails(String userId) {
		return new UserLocalSearchFetcher(userId, session, client);
	}

	/*
	 * Local DB operations for self user profile
	 */
	public void updateSelfPresence(PresenceStatus newStatus) {

		UpdateBuilder<SelfUserProfile, String> updateBuilder = selfProfileDao.updateBuilder();
		PresenceStatus realStatus = newStatus;

		if (newStatus == null) {
			realStatus = PresenceStatus.OFFLINE;
		}

		try {
			updateBuilder.updateColumnValue("presence", realStatus);
			updateBuilder.where().idEq(session.getUserName());
			PreparedUpdate<SelfUserProfile> prepareUpdate = updateBuilder.prepare();
			selfProfileDao.update(prepareUpdate);
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07UserProfileOps", "Exception in updating presence status for self user" + e.getMessage());
			throw new LocalDbException("Exception in updatigng presence status for self user", e);
		}
	}

	@Override
	public void setPresence(String userId, PresenceStatus newStatus) {

		PresenceStatus realStatus = newStatus;

		if (newStatus == null) {
			realStatus = PresenceStatus.OFFLINE;
		}

		if (userId.equals(session.getUserName())) {

			updateSelfPresence(realStatus);
		} 
		else {

			UpdateBuilder<UserProfileCache, String> updateBuilder = profileCacheDao.updateBuilder();

			try {
				updateBuilder.updateColumnValue("presence", realStatus);
				updateBuilder.where().idEq(userId);
				PreparedUpdate<UserProfileCache> prepareUpdate = updateBuilder.prepare();
				profileCacheDao.update(prepareUpdate);
			} catch (SQLException e) {
				Log2.logDebug("C57LOGModule07UserProfileOps", "Exception in updatigng presence status for user with Id: " + userId + e.getMessage());
				throw new LocalDbException("Exception in updatigng presence status for user with Id: " + userId, e);
			}

		}

	}
	/*===========================================================================*/

	/* 
	 * Clears the presence of the self user and of all cached users.
	 */
	@Override
	public void refreshProfile() {

		// Purge presence columns

		UpdateBuilder<UserProfileCache, String> updateBuilder = profileCacheDao.updateBuilder();
		// Self presence is cleared first. Unlike setPresence, a SQL failure in either step is only
		// logged, so this method does not throw for it.
		clearSelfPresence();

		try {
			// With no where clause, the update sets presence to null on every row of the standard
			// cache table.
			updateBuilder.updateColumnValue("presence", null);
			PreparedUpdate<UserProfileCache> prepareUpdate = updateBuilder.prepare();
			profileCacheDao.update(prepareUpdate);
		} catch (SQLException e) {
			Log2.logDebug("C57LOGModule07UserProfileOps", "Failed to clear presence of all users" + e.getMessage());
		}

	}

	@Override
	public UserProfileStd getProfileCompact(String userId) {
		
		UserProfileStd profile = null;		
		UserProfile profilefromServer = serverApi.getProfileById(userId);
		Log2.logAtLevel("C57LOGModule07UserProfileOps","ResyncProfile :self userprofile returned by server  = " + profilefromServer, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		
		if (profilefromServer == null){
			Log2.logAtLevel("C57LOGModule07UserProfileOps", "ResyncProfile :self userprofile returned by server is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
			return null;
		}
		profile = selfProfileDao.queryForId(session.getUserName());
		Log2.logAtLevel("C57LOGModule07UserProfileOps","ResyncProfile :self userprofile in db = " + profile, LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		if (profile == null) {
			Log2.logDebug("C57LOGModule07UserProfileOps", "Self user profile is not found in local DB");
			throw new RuntimeException("Self user profile is not found in local DB");
		}

		// Server values are mapped onto the row read from the self table; saveSelfProfile later
		// casts the result to SelfUserProfile.
		profile = mapper.mapProfileStd(profilefromServer, profile);
		Log2.logAtLevel("C57LOGModule07UserProfileOps","ResyncProfile :self userprofile after mapping = " + profile, LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		
		updateSelfProfileCaches(profile);		
		
		return profile;
	}

	/**
	 * Saves the merged self row, pushes the new display name to the page cache, and drops the self
	 * pictures so the next loadProfilePicture fetches them again. It then passes a
	 * UserProfileCache built from the profile to the notifier to update the existing cache row.
	 */
	private void updateSelfProfileCaches(UserProfileStd profile) {
		
		Log2.logAtLevel("C57LOGModule07UserProfileOps", "entered updateSelfUserProfileRelatedCache", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		saveSelfProfile(profile);
		updateContentProvider(profile);
				
		clearSelfPictures();
		UserProfileCache  cacheProfile = toProfileCache(profile);
		notifier.updateExistingProfileCache(cacheProfile);
		
	}
	
	private UserProfileCache toProfileCache(UserProfileStd profile) {
		if (profile == null) {
			return null;
		}
		UserProfileCache cacheProfile  = new UserProfileCache(profile);
		return cacheProfile;		
	}

	private void saveSelfProfile(UserProfileStd profile) {		

		// Updates an existing row and does not create one; getProfileCompact has already required
		// that the row exist.
		selfProfileDao.update((SelfUserProfile)profile);
	}

	private void updateContentProvider(UserProfileStd profile) {
		
		// update the content provider page cache
		PageCache cache = PageCache.getInstance();
		cache.updateSelfName(profile.getUserId(), profile.getDisplayName());
	}

	private void clearSelfPictures() {
		
		deleteSelfPictureEntries();

	}

	private void deleteSelfPictureEntries() {

		String userId = session.getUserName();
		int numOfRowsDeleted;
		
		// Picture rows are keyed by user id, a hyphen and the picture type, the same key that
		// getCachedPicture and fetchAndCachePicture build. Each of the three types is deleted, and
		// a type with no row deletes zero rows.
		numOfRowsDeleted = pictureDao.deleteById(userId + "-" + ProfilePictureType.PIC_ONE);
		Log2.logAtLevel("C57LOGModule07UserProfileOps","deleted PIC_ONE : numOfRowsDeleted = " + numOfRowsDeleted,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		
		numOfRowsDeleted = pictureDao.deleteById(userId + "-" + ProfilePictureType.PIC_TWO);
		Log2.logAtLevel("C57LOGModule07UserProfileOps","deleted PIC_TWO : numOfRowsDeleted = " + numOfRowsDeleted,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		
		numOfRowsDeleted = pictureDao.deleteById(userId + "-" + ProfilePictureType.PIC_THREE);
		Log2.logAtLevel("C57LOGModule07UserProfileOps","deleted PIC_THREE : numOfRowsDeleted = " + numOfRowsDeleted,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);			
		

	}

	/**
	 * When a valid cache row exists, the profile is fetched from the server and passed to
	 * updateExistingProfileCache. Otherwise it falls back to getProfile.
	 */
	@Override
	public UserProfileStd getProfileSummary(String userId) {

		UserProfileStd result;
		// getProfile would answer a valid row from the cache, so the valid case calls the server
		// directly to force fresh data.
		if(getValidProfileCache(userId) == null) {
			result = getProfile(userId);
		} else {
			result = fetchStandardProfile(userId);
			notifier.updateExistingProfileCache((UserProfileCache) result);
		}
		return result;
	}

	/*
	 * Local Private methods
	 */
	private void clearSelfPresence() {

		UpdateBuilder<SelfUserProfile, String> updateBuilder = selfProfileDao.updateBuilder();

		try {
			updateBuilder.updateColumnValue("presence", null);
			PreparedUpdate<SelfUserProfile> prepareUpdate = updateBuilder.prepare();
			selfProfileDao.update(prepareUpdate);
		} catch (SQLException e) {			
			Log2.logDebug("C57LOGModule07UserProfileOps", "Failed to clear self presence" + e.getMessage());

		}

	}

	/**
	 * Requests only the standard field set, mapped into a new UserProfileCache that callers hand
	 * to the notifier.
	 */
	private UserProfileCache fetchStandardProfile(String userId) {

		UserProfileCache standardProfile = new UserProfileCache();
		UserProfile profile = serverApi.getUserProfileWithFields(userId, UserIdentity.SOCIAL, mapper.getStandardFields());
		Log2.logInfo("C57LOGModule07UserProfileOps", "User profile of userId(standard): " + userId + " is: " + profile.toString());

		standardProfile = mapper.mapProfileCache(profile, standardProfile);

		return standardProfile;
	}

	/**
	 * A RuntimeException from the service is logged and becomes a null result instead of
	 * propagating; callers treat null as nothing to store.
	 */
	private byte[] fetchProfilePicture(String userId,  ProfilePictureType pictureSize) {
		
		byte[] profilePictureAsBytes = null;
		try {
			profilePictureAsBytes = serverApi.getProfilePicture(userId, UserIdentity.SOCIAL, mapper.toPictureSize(pictureSize) );
		} catch (RuntimeException e) {
			Log2.logAtLevel("C57LOGModule07UserProfileOps","Unable to get profile picture for user Id: " + userId + "Exception=" + e,LogLevel.APP_LOG_LEVEL_ERROR );
		}
		return profilePictureAsBytes;
	}
	/**
	 * Stamps lastAccessedAt and writes the row back on each read, which makes eviction follow the
	 * last access rather than the fetch time.
	 */
	private byte[] getCachedPicture(String userId, ProfilePictureType picType) {

		byte[] pictureAsBytes = null;
		ProfilePicture profilePicture = pictureDao.queryForId(userId + "-" + picType);

		if (profilePicture != null) {
			profilePicture.setLastAccessedAt(new Date());
			pictureDao.update(profilePicture);
			pictureAsBytes = profilePicture.getProfilePicture();
		} 
		return pictureAsBytes;
	}

	/**
	 * Reports whether a row exists and refreshes it from the server when it is a day old. A row
	 * fetched 25 hours ago gives 90,000,000 ms, at least 86,400,000, so it is refetched; if that
	 * fetch fails, the old bytes stay in place. A stale row returns true either way.
	 */
	private boolean hasCachedPicture(String userId, ProfilePictureType picType) {
		boolean result = false;
		ProfilePicture profilePictureInCache = pictureDao.queryForId(userId + "-" + picType);

		if (profilePictureInCache != null) {
			result = true;
		
			Log2.logAtLevel("C57LOGModule07UserProfileOps","profilePicture is present in local cache",LogLevel.APP_LOG_LEVEL_DEBUG_2 );

			Date fetchedAt = profilePictureInCache.getFetchedAt();
			long timeElapsed = new Date().getTime() - fetchedAt.getTime();

			// Pictures older than one day are fetched again
			if(86400000L <= timeElapsed) {
				
				Log2.logAtLevel("C57LOGModule07UserProfileOps","profilePicture is obsolete so calling fetchPictureAndUpdateCache",LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
				fetchAndCachePicture(userId, picType);
			}

		}

		return result;
	}

	/**
	 * Only a successful fetch changes the table, and room is made first so the new row does not
	 * push its type over the limit.
	 */
	private void fetchAndCachePicture(String userId, ProfilePictureType pictureType) {

		byte[] pictureAsBytes = fetchProfilePicture(userId, pictureType);
		boolean result = (pictureAsBytes != null);

		if (result) {
			/*
			 * Profile Picture was retrieved from the server successfully. 
			 * If the Cache is full. The LRU entry is deleted from the cache.
			 * Logic for finding the LRU entry is based on Last accessed At.
			 */
			trimPictureCache(pictureType);

			ProfilePicture profilePictureFetched = new ProfilePicture();
			profilePictureFetched.setRowId(userId + "-" + pictureType);
			profilePictureFetched.setUserId(userId);
			profilePictureFetched.setProfilePictureType(pictureType);
			profilePictureFetched.setProfilePicture(pictureAsBytes);
			profilePictureFetched.setFetchedAt( new Date() );
			profilePictureFetched.setLastAccessedAt( new Date() );
			profilePictureFetched.setValid(true);

			// createOrUpdate replaces an older row with the same key instead of failing on a
			// duplicate id.
			pictureDao.createOrUpdate(profilePictureFetched);
		}
	}

	/**
	 * Evicts one row at a time until the count for this type is under its limit. With 300 PIC_ONE
	 * rows, one eviction leaves 299, and the new row brings the count back to 300.
	 */
	private void trimPictureCache(ProfilePictureType pictureType) {
		while (isPictureCacheFull(pictureType)) {
			deleteLruPicture(pictureType);
		}
		
	}

	private boolean deleteLruPicture(ProfilePictureType pictureType) {
		
		boolean result = false;
		Log2.logAtLevel("C57LOGModule07UserProfileOps", "entered deleteLRUEntryFromPictureCache", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		
		ProfilePicture entryToDelete = getLruPicture(pictureType);
		
		if (entryToDelete == null) {
			Log2.logAtLevel("C57LOGModule07UserProfileOps", "deleteLRUEntryFromPictureCache : profilePicture is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		} else {
			String rowId = entryToDelete.getRowId();
			int deleteRowCount = pictureDao.deleteById(rowId);
			if (deleteRowCount > 0) {
				result = true;
			}
			
		}
		return result;
	}

	/**
	 * Orders rows of the type by lastAccessedAt ascending and keeps only the first, the least
	 * recently accessed one.
	 */
	private ProfilePicture getLruPicture(ProfilePictureType pictureType) {

		List<ProfilePicture> l;		
		QueryBuilder<ProfilePicture, String> qbEntryToDelete = pictureDao.queryBuilder();

		try {
			qbEntryToDelete.where().eq("profilePictureType", pictureType);
			qbEntryToDelete.orderBy("lastAccessedAt", true);
			qbEntryToDelete.limit(1L);
			PreparedQuery<ProfilePicture> query = qbEntryToDelete.prepare();
			l = pictureDao.query(query);
		} catch (SQLException e) {
			Log2.logAtLevel("C57LOGModule07UserProfileOps", "Exception in retreiving from tribeTrails table" + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL );			
			throw new LocalDbException("Exception in retreiving from tribeTrails table", e);	
		}	
		ProfilePicture  profilePicture = null;
		if( l == null) {	
			Log2.logAtLevel("C57LOGModule07UserProfileOps","ProfilePicture table : no LRU entry found in local cache",LogLevel.APP_LOG_LEVEL_DEBUG_ALL );		
		} else {
			profilePicture = l.get(0);
		}
		return profilePicture;
	}

	/**
	 * Counts rows of this type only, so each type's limit is enforced separately.
	 */
	private boolean isPictureCacheFull(ProfilePictureType pictureType) {
		boolean result = false;
		long countOfTableEntry = 0;
		try {
			countOfTableEntry = pictureDao.queryBuilder().where().eq("profilePictureType", pictureType).countOf();
		} catch (SQLException e) {

			Log2.logAtLevel("C57LOGModule07UserProfileOps","Exception in retreiving from ProfilePicture table" + e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL );			
			throw new LocalDbException("Exception in retreiving from ProfilePicture table", e);		
		}

		result = isCacheOverLimit(pictureType, countOfTableEntry);

		return result;
	}

	/**
	 * The limits are 300, 100 and 30 rows for PIC_ONE, PIC_TWO and PIC_THREE. The cache counts as
	 * full once the count reaches the limit, not only when it exceeds it, and any other type
	 * throws IllegalArgumentException.
	 */
	private boolean isCacheOverLimit(ProfilePictureType pictureType, long countOfTableEntry) {
		boolean result = false;
		long maxEntries = 0;
		switch (pictureType) {

		case PIC_ONE:
			maxEntries = 300;			
			break;

		case PIC_TWO:
			maxEntries = 100;
			break;
			
		case PIC_THREE:
			maxEntries = 30;
			break;
		default:			
			throw new IllegalArgumentException("Invalid Picture Type Provided");				
		}
		
		if (maxEntries <= countOfTableEntry) {
			result = true;
		}
		return result;
	}
	
	/*===========================================================================*/

	@Override
	public void blockUser(String blockedId, UserIdentity userIdentity) {
		// Sends the update for blockedId to the server, then calls getProfileSummary so the cached
		// profile is refetched or fetched after the change.
		serverApi.updateProfile(blockedId, userIdentity);
		getProfileSummary(blockedId);
	}

	@Override
	public MutualConnectionsPageFetch getProfileSettings(
			UserIdentity userIdentity, String userId) {
		// Returns a new pager over the profile service; nothing is requested here.
		return new MutualConnectionsPageFetch(serverApi, userIdentity, userId);
	}

	@Override
	public FollowingFetch getProfileStatus(UserIdentity userIdentity,
			String userId) {
		return new FollowingFetch(serverApi, userIdentity, userId);
	}

}

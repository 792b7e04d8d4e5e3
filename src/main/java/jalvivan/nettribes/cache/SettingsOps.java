/*
 * Serves the user's privacy, account, misc, system, rating and local settings from ORMLite tables
 * keyed by the session id, and fetches from the remote settings service when a row is missing,
 * flagged or old. Privacy, account and misc reads check the ServerSyncReqd record that syncApi
 * returns for their class. Each refresh of those three writes the row and then calls
 * syncApi.scheduleSync for that class. getSyncRequester hands syncApi callbacks that re-run the
 * same refresh paths. Misc and account data go stale after one day (86,400,000 ms), and rating
 * settings after their request frequency in days. System and local settings stay on the device,
 * while AEC calibration, tribeway ratings and add-friends display settings pass straight through
 * to the server.
 */
package jalvivan.nettribes.cache;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import jalvivan.c57server.api.model.AddFriendsDisplaySettings;
import jalvivan.c57server.api.model.AecCalibrationParams;
import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.C57RatingSettings;
import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.c57server.api.model.FacebookPostVisibility;
import jalvivan.c57server.api.model.ProfileVisibility;
import jalvivan.c57server.api.model.ServerMiscSettings;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UserAccountSettings;
import jalvivan.c57server.api.model.UserPrivacySettings;
import jalvivan.client.SettingsService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.SyncApi;
import jalvivan.nettribes.api.SyncRequester;
import jalvivan.nettribes.api.model.AccountSettings;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import jalvivan.nettribes.api.model.MiscSettings;
import jalvivan.nettribes.api.model.PrivacySettings;
import jalvivan.nettribes.api.model.RatingSettings;
import jalvivan.nettribes.api.model.ServerSyncReqd;
import jalvivan.nettribes.api.model.SyncClasses;
import jalvivan.nettribes.api.model.SystemSettings;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.remote.client.ServiceRegistry;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.Date;

public class SettingsOps implements SettingsApi {
	
	private static final String TAG = "SettingsOpsTemplate";
	
	/**
	 * Defaults applied by getDefaultPrivacySettings; they are only built into an object, never
	 * written to the table here.
	 */
	public static final TribeVisibility DEFAULT_TRIBE_VISIBILITY = TribeVisibility.CONNECTIONS;
	public static final ProfileVisibility DEFAULT_PROFILE_VISIBILITY = ProfileVisibility.PUBLIC;
	public static final FacebookPostVisibility DEFAULT_FB_POST_VISIBILITY = FacebookPostVisibility.FRIENDS;
	public static final C57Boolean DEFAULT_FB_POST_OPTION = C57Boolean.FALSE;
	/**
	 * Defaults for getDefaultSystemSettings, which getSystemSettings persists the first time no
	 * row exists.
	 */
	private static final C57Boolean DEFAULT_NOTIFICATION_TONES_REQUIRED = C57Boolean.TRUE;
	private static final C57Boolean DEFAULT_RING_TONES_REQUIRED = C57Boolean.TRUE;
	/**
	 * Value given to a fresh misc row by getDefaultMiscSettings before server values are mapped
	 * over it.
	 */
	public static final Integer DEFAULT_UPDATE_POPUP_PERIOD = 1000;
	/**
	 * Starting counters for the local settings row that getLocalSettings creates on first read.
	 */
	private static final Integer DEFAULT_NUM_TRIBES_AFTER_TRIBE_RATING = 0;
	private static final Integer DEFAULT_NUM_TRIBES_AFTER_APPSTORE_RATING = 0;
	/**
	 * Besides being a fallback value, this also caps the rating staleness window: at 15, no
	 * request frequency yields more than 15 days.
	 */
	private static final Integer DEFAULT_PARAM_REQUEST_FREQ = 15;
	private static final Integer DEFAULT_TRIBEWAY_RATING_FREQ = 1;
	private static final Integer DEFAULT_APPSTORE_RATING_FREQ = 20;
	/**
	 * Fallback rating values, used only when the server call fails and no cached row exists; that
	 * fallback object is returned without being saved.
	 */
	private static final Double DEFAULT_CRITERIA_WEIGHTS_FOR_TRIBEWAY_RATING = 1.0;
	private static final Double DEFAULT_CRITERIA_WEIGHTS_FOR_TRIBE_AVERAGE_DURATION = 0.5;
	private static final Double DEFAULT_CRITERIA_WEIGHTS_FOR_NUM_TRIBES_IN_MONTH = 0.5;
	private static final Double DEFAULT_CONFIDENCE_FACTOR = 0.75;
	private static final Double DEFAULT_NORMALIZED_TRIBEWAY_RATING_THRESHOLD = 0.75;
	private static final Integer DEFAULT_NUM_TRIBEWAY_RATINGS_FOR_AVG = 1;
	
	private static final Integer DEFAULT_NOMINAL_TRIBE_DURATION_EXPECTED = 30;
	private static final Integer DEFAULT_NOMINAL_TRIBES_EXPECTED_PER_MONTH = 1;
	private static final Integer DEFAULT_MIN_TRIBE_DURATION = 60;

	/**
	 * All of these come from the session in the constructor, so the session must already have its
	 * local store and service registry.
	 */
	private CacheDatabaseHelper databaseHelper;
	private ServiceRegistry serviceRegistry = null;
	private SettingsService settingsService = null;
	private AppSession session;
	private SyncApi syncApi;
	private UserProfileMapper settingsMapper;

	/**
	 * Each table is keyed by the session id string, so every lookup reads the current user's
	 * single row.
	 */
	private RuntimeExceptionDao<MiscSettings, String> miscSettingsDao = null;
	private RuntimeExceptionDao<SystemSettings, String> systemSettingsDao = null;
	private RuntimeExceptionDao<RatingSettings, String> ratingSettingsDao = null;
	private RuntimeExceptionDao<AccountSettings, String> accountSettingsDao = null;
	private RuntimeExceptionDao<PrivacySettings, String> privacySettingsDao = null;
	private RuntimeExceptionDao<LocalMiscSettings, String> localMiscSettingsDao = null;
	
	/**
	 * Fetches every DAO and the settings service once; later methods reuse these fields instead of
	 * asking the session again.
	 */
	public SettingsOps(Context ctx, AppSession session, SyncApi syncApi) {
		this.session = session;
		this.databaseHelper = this.session.getLocalStore();
		this.syncApi = syncApi;
		this.settingsMapper = UserProfileMapper.getInstance();
		this.privacySettingsDao = databaseHelper.getPrivacySettingsDao();
		this.miscSettingsDao = databaseHelper.getMiscSettingsDao();
		this.accountSettingsDao = databaseHelper.getAccountSettingsDao();
		this.systemSettingsDao = databaseHelper.getSystemSettingsDao();
		this.ratingSettingsDao = databaseHelper.getRatingSettingsDao();
		this.localMiscSettingsDao = databaseHelper.getLocalMiscSettingsDao();
		this.serviceRegistry = this.session.getStorage();
		this.settingsService = this.serviceRegistry.getSettingsApi();
	}

	/**
	 * Returns a callback for the privacy, misc or account class and null for any other class. In
	 * each callback !FALSE.equals(...) is true for both TRUE and a null flag, so a missing flag
	 * still triggers a refresh.
	 */
	@Override
	public SyncRequester getSyncRequester(ServerSyncReqd obj) {
		SyncRequester requester = null;
		switch(obj.getSyncClass()){
		case PRIVACY_SETTINGS: 
			requester = new SyncRequester() {
				@Override
				public void requestSync(ServerSyncReqd obj) {
				    if(!C57Boolean.FALSE.equals(obj.getSyncReqd())){
				    	// Failures are logged and dropped so the sync pass keeps going, and the
				    	// cached row stays as it was.
				    	try{
							refreshPrivacySettings();
				    	}  catch (RuntimeException execption){
				    		Log2.logInfo(TAG,  " Error in fetching and cacheing privacy settings ");
				    	}
				    }
				}

			};
			break;
		case MISC_SETTINGS:
			
			requester = new SyncRequester() {
				@Override
				public void requestSync(ServerSyncReqd obj) {
					// Misc data is also refreshed when the record's last sync is a day or more
					// old; unlike the other two callbacks, exceptions from getServerMiscSettings
					// are not caught here.
					if (!C57Boolean.FALSE.equals(obj.getSyncReqd())|| isSyncStale(obj)) {
						getServerMiscSettings();
					}
				}
				
			};
			break;
		case ACCOUNT_SETTINGS:
			requester = new SyncRequester() {
				@Override
				public void requestSync(ServerSyncReqd obj) {
					// Account staleness is checked on the record that syncApi currently returns,
					// not on obj.
					if(!C57Boolean.FALSE.equals(obj.getSyncReqd())|| isAccountSyncStale()) {
						try {
							refreshAccountSettings();
						} catch (RuntimeException e) {
							Log2.logDebug(TAG," Error in fetching account settings");
						}
					}
				
				}
			};
			break;
		default:
			break;
		}
		
		return requester;
	}
	
	/**
	 * A day or more since obj's last sync counts as stale; for example, 90,000,000 ms elapsed is
	 * stale and 80,000,000 ms is not.
	 */
	private boolean isSyncStale(ServerSyncReqd obj){
		boolean isStale = false;
	    Date lastSyncTime = obj.getLastSynced();
	    long currentTimeMillis = new Date().getTime();
	    long timeElapsed = currentTimeMillis - lastSyncTime.getTime();
	    long dayInMilli = 86400000;
	    if(timeElapsed >= dayInMilli){
	    	isStale = true;
	    }
	    return isStale;
	}
	
	/**
	 * Server first, then cache: if the fetch throws, nothing is written and no sync is scheduled.
	 */
	public PrivacySettings refreshPrivacySettings(){
		
		PrivacySettings privacySettings = loadPrivacySettingsFromServer();
		savePrivacySettings2(privacySettings);
		return privacySettings;
	}
	
	/**
	 * With no cached row, the refresh runs unguarded, so its error reaches the caller. With a
	 * cached row, a TRUE sync flag triggers a refresh whose failure falls back to that row. A
	 * FALSE or null flag returns the cache as is.
	 */
	@Override
	public PrivacySettings getPrivacySettings() {
		PrivacySettings privacySettings = privacySettingsDao.queryForId(session.getSessionId());
		ServerSyncReqd ssr = syncApi.createSyncRequest(SyncClasses.PRIVACY_SETTINGS);
		if( privacySettings == null ){
			privacySettings = refreshPrivacySettings();
		} else if( ssr != null && C57Boolean.TRUE.equals(ssr.getSyncReqd()) ) {
			try{
				privacySettings = refreshPrivacySettings();
			} catch (RuntimeException e) {
				Log2.logDebug(TAG, "Unable to update privacy settings");
			}
		}
		return privacySettings;
	}

	/**
	 * Sends only the contacts visibility to the server, then updates the cache; because the server
	 * call comes first, a failure there leaves the cache unchanged.
	 */
	@Override
	public PrivacySettings savePrivacySettings(PrivacySettings privacySettings) {
		UserPrivacySettings settings = new UserPrivacySettings();
		settings.setConnectionsVisibility(privacySettings.getContactsVisibility());
		settingsService.savePrivacySettings(settings);		
		PrivacySettings ps = privacySettingsDao.queryForId(session.getSessionId());
		// With no cached row, the caller's object is stored under the session id. Otherwise only
		// the contacts, Facebook post and tribe visibility are copied onto the cached row, and its
		// other fields keep their stored values.
		if(ps == null){
			privacySettings.setUserId(session.getSessionId());
			savePrivacySettings2(privacySettings);
			ps = privacySettings;
		} else{
			ps.setContactsVisibility(privacySettings.getContactsVisibility());
			ps.setFbPostVisibility(privacySettings.getFbPostVisibility());
			ps.setTribeVisibility(privacySettings.getTribeVisibility());
			savePrivacySettings2(ps);
		}
		
		return ps;
	}
	
	/**
	 * Every privacy write also schedules a privacy sync, so both local edits and server refreshes
	 * go through here.
	 */
	private void savePrivacySettings2(PrivacySettings privacy){
		privacySettingsDao.createOrUpdate(privacy);
		syncApi.scheduleSync(SyncClasses.PRIVACY_SETTINGS);
	}

	private PrivacySettings loadPrivacySettingsFromServer(){
		// The new object is keyed by the session id before the mapper fills it from the server
		// response, and the mapper's return value is what gets cached.
		PrivacySettings privacySettings = new PrivacySettings(session.getSessionId());
		UserPrivacySettings settings  =  settingsService.getPrivacySettings();
		return settingsMapper.mapPrivacy(settings, privacySettings);
	}
	
	@Override
	public void saveAecCalibration(AecCalibrationParams calibrationParams){
		// Logged at error level on entry; the parameters go to the server and nothing is cached.
		Log2.logError(TAG, "enter setAecCalibrationParams");
		settingsService.saveAecCalibration(calibrationParams);
	}

	@Override
	public AecCalibrationParams fetchAecCalibration(String manufacturer,
	                                                String mic_device,
	                                                String spk_device,
	                                                String used_for) {
		// All four strings go to the service unchanged, and its result is returned without
		// caching.
		AecCalibrationParams aecCalibrationParams = settingsService.fetchAecCalibration(manufacturer, mic_device, spk_device, used_for);
		return aecCalibrationParams;
	}
	
	/**
	 * Builds defaults for the current user without saving them.
	 */
	@Override
	public PrivacySettings getDefaultPrivacySettings() {
		PrivacySettings privacy = new PrivacySettings();
		privacy.setUserId(session.getSessionId());
		privacy.setContactsVisibility(DEFAULT_PROFILE_VISIBILITY);
		privacy.setFbPostVisibility(DEFAULT_FB_POST_VISIBILITY);
		privacy.setTribeVisibility(DEFAULT_TRIBE_VISIBILITY);
		privacy.setFbPostOption(DEFAULT_FB_POST_OPTION);
		return privacy;
		
	}
	
	/**
	 * Same pattern as getPrivacySettings, with one more case. When the flag is not TRUE but the
	 * last account sync is a day or more old, it schedules a sync flagged TRUE instead of fetching
	 * now, and returns the cached row.
	 */
	@Override
	public AccountSettings getAccountSettings() {
		AccountSettings accountSettings = accountSettingsDao.queryForId(session.getSessionId());
		ServerSyncReqd ssr = syncApi.createSyncRequest(SyncClasses.ACCOUNT_SETTINGS);
		if (accountSettings == null ){
			accountSettings = refreshAccountSettings();
		}
		else if (ssr != null) {
			if (C57Boolean.TRUE.equals(ssr.getSyncReqd())) {
				try {
					accountSettings = refreshAccountSettings();
				} catch (RuntimeException e) {
					Log2.logDebug(TAG,"Unable to update privacy settings");
				}
			} else {
				if (isAccountSyncStale()) {
					syncApi.scheduleSyncWithFlag(
					    SyncClasses.ACCOUNT_SETTINGS, C57Boolean.TRUE);
				}
			}
		}
        return accountSettings;
		
	}
	
	/**
	 * Shared by getAccountSettings and the account sync callback; a server failure writes nothing.
	 */
	public AccountSettings refreshAccountSettings(){
		AccountSettings accountSettings =  loadAccountSettingsFromServer();
		saveAccountSettings(accountSettings);
		return accountSettings;
	}
	
	private AccountSettings loadAccountSettingsFromServer(){
		AccountSettings accountSettings = new AccountSettings(session.getSessionId());
		UserAccountSettings settings = settingsService.getAccountSettings();
		return settingsMapper.mapAccountSettings(settings ,accountSettings);
	}
	 
	/**
	 * Returns false when syncApi has no account record, so a missing record never forces a refresh
	 * on its own.
	 */
	final boolean isAccountSyncStale() {
		boolean isStale = false;
		ServerSyncReqd ssr = syncApi.createSyncRequest(SyncClasses.ACCOUNT_SETTINGS);
		if (ssr != null) {
			Date lastSyncTime = ssr.getLastSynced();
			long currentTimeMillis = new Date().getTime();
			long timeElapsed = currentTimeMillis - lastSyncTime.getTime();
			long dayInMilli = 86400000;
			if (timeElapsed >= dayInMilli) {
				isStale = true;
			}
		}
		return isStale;
	}
	
	private void saveAccountSettings(AccountSettings accountSettings){
		accountSettingsDao.createOrUpdate(accountSettings);
		syncApi.scheduleSync(SyncClasses.ACCOUNT_SETTINGS);
	}
	
	/**
	 * Checks three cases in order: no row, then lastFetched a day or more old, then a TRUE sync
	 * flag; the first match fetches from the server. Only the first case lets a server error
	 * escape; the other two log it and re-read the stored row.
	 */
	@Override
	public MiscSettings getMiscSettings() {
		MiscSettings miscSettings = miscSettingsDao.queryForId(session.getSessionId());
		ServerSyncReqd ssr = syncApi.createSyncRequest(SyncClasses.MISC_SETTINGS);
		if( miscSettings == null ){
			miscSettings = getServerMiscSettings();
		} else if(  isMiscSettingsStale( miscSettings ) ) {
			try{
				miscSettings = getServerMiscSettings();
			} catch (RuntimeException e) {
				e.printStackTrace();
				Log2.logInfo(TAG, " Error in fetching settings from server, returning db values" );
				miscSettings = miscSettingsDao.queryForId(session.getSessionId());
			}
		} else if( ssr != null && C57Boolean.TRUE.equals(ssr.getSyncReqd()) ) {
			try{
				miscSettings = getServerMiscSettings();
			} catch (RuntimeException e) {
				e.printStackTrace();
				Log2.logInfo(TAG, " Error in fetching settings from server, returning db values" );
				miscSettings = miscSettingsDao.queryForId(session.getSessionId());
			}
		}
		return miscSettings;
	}
	
	/**
	 * Uses the lastFetched stamp set by getServerMiscSettings; for example, a row fetched 25 hours
	 * ago has 90,000,000 ms elapsed and is stale.
	 */
	private boolean isMiscSettingsStale( MiscSettings miscSettings ){
	    Date lastFetchedTime = miscSettings.getLastFetched();
	    long currentTimeMillis = new Date().getTime();
	    long timeElapsed = currentTimeMillis - lastFetchedTime.getTime();
	    long dayInMilli = 86400000;
	    if(timeElapsed >= dayInMilli){
	    	return true;
	    }
			
		return false;
	}

	@Override
	public MiscSettings getServerMiscSettings() {
		// The server is called before the cache is touched, so a failure leaves the row and its
		// lastFetched unchanged.
		ServerMiscSettings settings = settingsService.getMiscSettings();
		MiscSettings miscSettings = miscSettingsDao.queryForId(session.getSessionId());
		if (miscSettings == null ){
			// A first fetch maps server values onto the default row rather than onto an empty
			// object.
			miscSettings = getDefaultMiscSettings();
		}
		miscSettings = settingsMapper.mapMiscSettings(settings, miscSettings);
		// Stamping the fetch time restarts the one-day window checked by isMiscSettingsStale.
		miscSettings.setLastFetched(new Date());
		saveMiscSettings(miscSettings);
		// Returns the row re-read after saving rather than the mapped object.
		return miscSettingsDao.queryForId(session.getSessionId());
	}
	
	private void saveMiscSettings(MiscSettings miscSettings){
		miscSettingsDao.createOrUpdate(miscSettings);
		syncApi.scheduleSync(SyncClasses.MISC_SETTINGS);
		
	}

	/**
	 * On first read a default row is created and saved; local settings are never scheduled for
	 * sync.
	 */
	@Override
	public LocalMiscSettings getLocalSettings() {
		LocalMiscSettings settings = localMiscSettingsDao.queryForId(session.getSessionId());
		if (settings == null) {
			settings = new LocalMiscSettings();
			settings.setRatingDontAskAgain(false);
			settings.setReviewPlaylistDontAskAgain(false);
			settings.setNumTribesAfterAppstoreRating(DEFAULT_NUM_TRIBES_AFTER_APPSTORE_RATING);
			settings.setNumTribesAfterTribeRating(DEFAULT_NUM_TRIBES_AFTER_TRIBE_RATING);
			settings.setUserId(session.getSessionId());
			localMiscSettingsDao.createOrUpdate(settings);
		}
		return settings;
	}
	/**
	 * Forces the user id to the current session before saving, overwriting any id the caller set.
	 */
	@Override
	public void saveLocalMiscSettings(LocalMiscSettings settings) {
		settings.setUserId(session.getSessionId());
		localMiscSettingsDao.createOrUpdate(settings);
	}

	/**
	 * Not saved here; getServerMiscSettings uses it as the base for a first fetch.
	 */
	@Override
	public MiscSettings getDefaultMiscSettings() {
		MiscSettings miscSettings =  new MiscSettings();
		miscSettings.setUserId(session.getSessionId());
		miscSettings.setDefaultGroupName("Group Name");
		miscSettings.setDefaultUserName("Unknown User");
		miscSettings.setUpdatePopUpPeriod(DEFAULT_UPDATE_POPUP_PERIOD);
		return miscSettings;
	}
	
	/**
	 * A missing row is filled with defaults, written, then read back, so the caller receives the
	 * stored row.
	 */
	@Override
	public SystemSettings getSystemSettings() {
		SystemSettings systemSettings = systemSettingsDao.queryForId(session.getSessionId());
		if(systemSettings == null){
			saveDefaultSystemSettings();
			systemSettings = systemSettingsDao.queryForId(session.getSessionId());
		}
		return systemSettings;	
	}

	private void saveDefaultSystemSettings(){
		SystemSettings systemSettings = getDefaultSystemSettings();
		systemSettingsDao.createOrUpdate(systemSettings);
	}
	
	/**
	 * Local only, with no server call and no sync. An existing row keeps its other fields and
	 * takes just the two tone flags.
	 */
	@Override
	public SystemSettings saveSystemSettings(SystemSettings systemSettings) {
		SystemSettings ss = systemSettingsDao.queryForId(session.getSessionId());
		if(ss == null){
			systemSettings.setUserId(session.getSessionId());
			systemSettingsDao.createOrUpdate(systemSettings);
			ss = systemSettings;
		} else{
			ss.setNotificationTonesRequired(systemSettings.getNotificationTonesRequired());
			ss.setRingTonesRequired(systemSettings.getRingTonesRequired());
			systemSettingsDao.createOrUpdate(ss);
		}
		return ss;	
	}

	@Override
	public SystemSettings getDefaultSystemSettings(){
		SystemSettings systemSettings =  new SystemSettings();
		systemSettings.setUserId(session.getSessionId());
		systemSettings.setNotificationTonesRequired(DEFAULT_NOTIFICATION_TONES_REQUIRED);
		systemSettings.setRingTonesRequired(DEFAULT_RING_TONES_REQUIRED);
		return systemSettings;
	}

	/**
	 * Serves the cached row until isRatingSettingsStale reports it stale; a missing row counts as
	 * stale.
	 */
	@Override
	public RatingSettings getRatingSettings() {
	    boolean sync = false;
        
		RatingSettings settings = ratingSettingsDao.queryForId(session.getSessionId());
		if( settings == null || isRatingSettingsStale( settings ) ){
			sync = true;
		}
		
		if( !sync ){
			return settings;
		} else {
			boolean saveSettings = true;
			try {
				// If the service returns null, mapRatingSettings throws IllegalArgumentException,
				// which the catch below handles like any other failure.
				C57RatingSettings ratingSettings = settingsService.getRatingSettings();
				if (settings == null) {
					settings = new RatingSettings();
				}
				mapRatingSettings(ratingSettings, settings);
				Log2.logAtLevel(TAG, "TribeWay Rating Settings From server: "+settings, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			} catch (RuntimeException re) {
				Utils.toErrorCode(re);
				Log2.logAtLevel(TAG, "Exception in Getting Rating Settings From Server: "+re.toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				saveSettings = false;
				if (settings == null) {
					settings = new RatingSettings();
					settings.setmAppstoreRatingFreq(DEFAULT_APPSTORE_RATING_FREQ);
					settings.setmConfidenceFactor(DEFAULT_CONFIDENCE_FACTOR);
					settings.setmCriteriaWeightsForNumTribesInMonth(DEFAULT_CRITERIA_WEIGHTS_FOR_NUM_TRIBES_IN_MONTH);
					settings.setmCriteriaWeightsForTribeAverageDuration(DEFAULT_CRITERIA_WEIGHTS_FOR_TRIBE_AVERAGE_DURATION);
					settings.setmCriteriaWeightsForTribewayRating(DEFAULT_CRITERIA_WEIGHTS_FOR_TRIBEWAY_RATING);
					settings.setmNominalTribeDurationExpected(DEFAULT_NOMINAL_TRIBE_DURATION_EXPECTED);
					settings.setmNominalTribesExpectedPerMonth(DEFAULT_NOMINAL_TRIBES_EXPECTED_PER_MONTH);
					settings.setmNormalizedTribewayRatingThreshold(DEFAULT_NORMALIZED_TRIBEWAY_RATING_THRESHOLD);
					settings.setmNumTribewayRatingsForAvg(DEFAULT_NUM_TRIBEWAY_RATINGS_FOR_AVG);
					settings.setmParamRequestFreq(DEFAULT_PARAM_REQUEST_FREQ);
					settings.setmTribewayRatingFreq(DEFAULT_TRIBEWAY_RATING_FREQ);
					settings.setmMinTribeDuration(DEFAULT_MIN_TRIBE_DURATION);
				}
			}
			if( saveSettings ){
				settings = saveRatingSettings(settings);			
			}
		}
		return settings;
	}

	private RatingSettings saveRatingSettings(RatingSettings ratingSettings){
		ratingSettingsDao.createOrUpdate(ratingSettings);
		return ratingSettings;
	}
	
	/**
	 * Copies every server field, then stamps the session user id and the current time;
	 * isRatingSettingsStale measures from that time.
	 */
	private RatingSettings mapRatingSettings(C57RatingSettings from, RatingSettings to) {
		if (to == null || from == null) {
			throw new IllegalArgumentException("Null Input Args given while mapping rating settings info");
		}
		to.setmAppstoreRatingFreq(from.getAppstoreRatingFreq());
		to.setmConfidenceFactor(from.getConfidenceFactor());
		to.setmCriteriaWeightsForNumTribesInMonth(from.getCriteriaWeightsForNumTribesInMonth());
		to.setmCriteriaWeightsForTribeAverageDuration(from.getCriteriaWeightsForTribeAverageDuration());
		to.setmCriteriaWeightsForTribewayRating(from.getCriteriaWeightsForTribewayRating());
		to.setmNominalTribeDurationExpected(from.getNominalTribeDurationExpected());
		to.setmNominalTribesExpectedPerMonth(from.getNominalTribesExpectedPerMonth());
		to.setmNormalizedTribewayRatingThreshold(from.getNormalizedTribewayRatingThreshold());
		to.setmNumTribewayRatingsForAvg(from.getNumTribewayRatingsForAvg());
		to.setmParamRequestFreq(from.getParamRequestFreq());
		to.setmTribewayRatingFreq(from.getTribewayRatingFreq());
		to.setmMinTribeDuration(from.getMinTribeDuration());
		to.setUserId(session.getSessionId());
		to.setLastUpdatedAt(new Date());
		return to;
	}
	
	private boolean isRatingSettingsStale( RatingSettings ratingSettings ){
		
		// Starts as stale so that a null row counts as stale.
		boolean isRatingSettingStale = true;
		
		if( ratingSettings != null ){
			Date currentDate = new Date();
			long currentTime = currentDate.getTime();
			long savedTime = ratingSettings.getLastUpdatedAt().getTime();
			
			// Expiry is the request frequency in days, capped at the default frequency.
			long expiryTime = 0;
			// For example, a frequency of 7 gives 604,800,000 ms, while 20 exceeds the cap and
			// becomes 15 days, or 1,296,000,000 ms.
			if(ratingSettings.getmParamRequestFreq() > DEFAULT_PARAM_REQUEST_FREQ){
				expiryTime = DEFAULT_PARAM_REQUEST_FREQ * 24 * 60 * 60 * 1000;
			}
			else{
				expiryTime = ratingSettings.getmParamRequestFreq() * 24 * 60 * 60 * 1000;  
			}
			
			// An elapsed time equal to the expiry still counts as fresh.
			if( ( currentTime - savedTime ) <= expiryTime  ){
				isRatingSettingStale = false;
			} 
		}

		return isRatingSettingStale;
	}
	
	/**
	 * A null rating is logged and skipped; otherwise it goes to the server and nothing is cached.
	 */
	@Override
	public void saveTribewayRatings(C57TribewayRatings tribeRating) {
		if (tribeRating == null) {
			Log2.logAtLevel(TAG, "Null Rating parameter in postTribewayRating", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}
		Log2.logAtLevel(TAG, "tribeRating: ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		settingsService.saveTribewayRatings(tribeRating);
	}

	/**
	 * Returns true when the add-friends display sync record was last synced a day or more ago, and
	 * false when it is newer or syncApi has no record.
	 */
	@Override
	public boolean isSettingsSynced() {
		
		boolean isStale = false;
		ServerSyncReqd ssr = this.syncApi.createSyncRequest(SyncClasses.DISPLAY_ADD_FRIENDS_SETTINGS);
		if (ssr != null) {
		    Date lastSyncTime = ssr.getLastSynced();
		    long currentTimeMillis = new Date().getTime();
		    long timeElapsed = currentTimeMillis - lastSyncTime.getTime();
		    long dayInMilli = 86400000;
		    if(timeElapsed >= dayInMilli){
		    	isStale = true;
		    }
		}
	    return isStale;
	} 

	/**
	 * Fetched from the server on every call; nothing is cached.
	 */
	@Override
	public AddFriendsDisplaySettings getAddFriendsDisplaySettings() {
		return settingsService.getFriendsDisplaySettings();
	}

}

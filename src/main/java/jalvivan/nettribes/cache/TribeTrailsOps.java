/*
 * Implements the trail API by creating pager and cache objects from the session's storage registry
 * and local database, and by keeping a count of new trails in the first row of a NewTrailsCount
 * table. The count comes from asking the tribe list service for up to 11 items, using the cursor
 * of the lowest-sequence stored trail row. refreshTrails resets the count to zero.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.client.TribeListService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.TrailApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.NewTrailsCount;
import jalvivan.nettribes.api.model.TribeTrails;
import jalvivan.nettribes.convert.TribeInfoMapper;
import jalvivan.remote.client.ServiceRegistry;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.sql.SQLException;
import java.util.List;

public class TribeTrailsOps extends ApiBase implements TrailApi {

	/**
	 * Storage registry from the session. It supplies the tribe list service and is passed to most
	 * of the pagers.
	 */
	private ServiceRegistry feedConfig = null;
	private AppSession apiFactory = null;
	private CacheDatabaseHelper dataService = null;
	private TribeListService clientHelper = null;
	private RuntimeExceptionDao<TribeTrails, Integer> trailsDao = null;
	private RuntimeExceptionDao<NewTrailsCount, Integer> newTrailsCountDao = null;
	private TribeInfoMapper converterHelper = null;
	private UserApi cacheStore = null;
	private TribeContentApi featureConfig = null;

	/**
	 * availability goes to ApiBase, and adapterConfig is kept as featureConfig for the pagers.
	 */
	public TribeTrailsOps(AppSession apiFactory, Availability availability, UserApi cacheStore, TribeContentApi adapterConfig){
		super(availability);
		this.apiFactory = apiFactory;
		feedConfig = this.apiFactory.getStorage();
		dataService = this.apiFactory.getLocalStore();
		this.clientHelper = feedConfig.getTribeListService();
		trailsDao = dataService.getTribeTrailsDao();
		newTrailsCountDao = dataService.getNewTrailsCountDao();
		converterHelper = TribeInfoMapper.getInstance();
		this.cacheStore = cacheStore;
		this.featureConfig = adapterConfig;
	}

	@Override
	public TribeTrailCache getTrailStore() {
		Log2.logError("C57LOGModule07TribeStreamOpsTemplate", "Getting Tribe feed list fetcher");
		return new TribeTrailCache(feedConfig, apiFactory, cacheStore, featureConfig, this);
	}

	@Override
	public UserTribesCache getTrail(String userId) {
		Log2.logError("C57LOGModule07TribeStreamOpsTemplate", "Getting Participated Tribe list fetcher for : " + userId);
		return  userId.equals(apiFactory.getSessionId()) ? new UserTribesCache<>(userId, feedConfig, apiFactory, cacheStore, featureConfig): new UserTribesCache<>(userId, feedConfig, apiFactory, cacheStore, featureConfig);
	}

	@Override
	public TribeTrailsPager getTrailCache() {
		Log2.logError("C57LOGModule07TribeStreamOpsTemplate", "Getting public Tribe list fetcher");
		return new TribeTrailsPager(apiFactory);
	}

	@Override
	public NewTrailsCount getNewTrailCount() {
		NewTrailsCount newTrailsCountRow;
		newTrailsCountRow = getUnseenTrailCount();
		int numNewTrails = 0;
		if(null == newTrailsCountRow) {
			numNewTrails = countNewTrails();
			newTrailsCountRow = new NewTrailsCount();
			newTrailsCountRow.setNewTrails(numNewTrails);
			newTrailsCountDao.create(newTrailsCountRow);

		}else {
			/* the count is only refreshed from the server while it is at most 10 */
			if(newTrailsCountRow.getNewTrails() <= 10) {
				newTrailsCountRow.setNewTrails(countNewTrails());
				newTrailsCountDao.update(newTrailsCountRow);
			} else {
				numNewTrails = newTrailsCountRow.getNewTrails();
			}
		}

		return newTrailsCountRow;
	}

	@Override
	public NewTrailsCount getUnseenTrailCount() {
		NewTrailsCount result = null;
		QueryBuilder<NewTrailsCount, Integer> dbQb = newTrailsCountDao.queryBuilder();
		try {
			PreparedQuery<NewTrailsCount> dbQ = dbQb.prepare();
			List<NewTrailsCount> ret = newTrailsCountDao.query(dbQ);
			dbQb.limit((long)1);
			if(ret != null && ret.size() > 0) {
				result = ret.get(0);
			}
		}catch(SQLException e) {
			Log2.logDebug("C57LOGModule07TribeStreamOpsTemplate", "Exception in retreiving from NewTrailsCount table" + e.getMessage());
			throw new LocalDbException("Exception in retreiving from NewTrailsCount table", e);
		}
		return result;
	}

	@Override
	public void refreshTrails() {
		NewTrailsCount newTrailsCountRow = getUnseenTrailCount();
		if(null != newTrailsCountRow) {
			newTrailsCountRow.setNewTrails(0);
			newTrailsCountDao.update(newTrailsCountRow);
		}
	}

	/**
	 * Returns 0 without calling the service when no trail row has a cursor.
	 */
	private int countNewTrails() {

		Integer newTrails = 0;
		String minCursor = null;
		QueryBuilder<TribeTrails, Integer> dbQb;
		dbQb = trailsDao.queryBuilder();
		List<TribeTrails> tribeFeedInfoDbRows = null;

		try {
			dbQb.where().isNotNull("cursor");
			dbQb.orderBy("seqNum", true);
			dbQb.limit((long)1);
			PreparedQuery<TribeTrails> dbQ = dbQb.prepare();
			tribeFeedInfoDbRows = trailsDao.query(dbQ);
		} catch (SQLException se) {
			Log2.logAtLevel("C57LOGModule07TribeStreamOpsTemplate", "Exception in retreiving from UserTribes table" + se, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			throw new LocalDbException("Exception in retreiving from UserTribes table", se);
		}

		if(!tribeFeedInfoDbRows.isEmpty()) {
			minCursor = tribeFeedInfoDbRows.get(0).getCursor();
			// The count is the size of the returned page, so the service's answer to a limit of 11
			// bounds it.
			newTrails = clientHelper.listTribes(11, null, minCursor, converterHelper.getStandardFields()).getItems().size();
		}
		return newTrails;
	}

	@Override
	public FeaturedTribePager getTrailSettings() {
		Log2.logError("C57LOGModule07TribeStreamOpsTemplate", "Getting featured tribe list fetcher");
		return new FeaturedTribePager(feedConfig, apiFactory.getLocalStore(), featureConfig);
	}

}

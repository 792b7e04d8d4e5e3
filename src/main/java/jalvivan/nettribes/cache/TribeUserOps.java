/*
 * Caches tribe data from a remote tribe service in local ORMLite tables and serves reads from
 * those tables before going to the network. Reads first check the standard-info table, then a
 * full-info cache that stays fresh for one hour and is paired with per-participant rows, and fetch
 * from the client on a miss. Writes go through saveTribe, which also keeps the new-image counts,
 * the extras row and the likes helper in step. Several tables are bounded and evict their oldest
 * rows, and evicting a full-cache row also removes its participant rows and may delete the tribe
 * info through profileListener. The extras table holds the cropped cover bytes and the playlist
 * download state, and the image table holds per-URI binaries that loadPlaylist and loadTribeFile
 * share.
 */
package jalvivan.nettribes.cache;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.c57server.api.model.CommentOnTribeResponse;
import jalvivan.c57server.api.model.LikeTribeCommentStats;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.TribeStore;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.ApiRuntimeException;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.FeaturedTribe;
import jalvivan.nettribes.api.model.ImageInfoCache;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.OtherUsersTribe;
import jalvivan.nettribes.api.model.PictureInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.SelfUserTribes;
import jalvivan.nettribes.api.model.TribeExtrasCache;
import jalvivan.nettribes.api.model.TribeInfoCompact;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoFullCache;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeLikeInfo;
import jalvivan.nettribes.api.model.TribeParticipants;
import jalvivan.nettribes.api.model.TribeTrails;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.TribeInfoMapper;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.client.TribeCommentService;
import jalvivan.client.UserProfileService;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import org.springframework.http.HttpStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tribe operations backed by the server API and local caches.
 */
public class TribeUserOps extends ApiBase implements TribeContentApi, TribeStore {

    private static final String MODULE_ID = "C57LOGModule07TribeUserOps";
    /**
     * Largest number of full-cache rows kept after a trim. trimFullCache runs after each insert
     * and removes one row once countOf exceeds this, so 51 rows go back down to 50.
     */
    private static final long FULL_CACHE_CAPACITY = 50L;
    /**
     * 3,600,000 ms is one hour. getFreshFullCache treats a row fetched at least this long ago as
     * stale and deletes it.
     */
    private static final long FULL_CACHE_STALENESS_MILLIS = 3600000L;
    /**
     * Cap on the new-images table, checked only when a new row is created, because only creation
     * grows the table.
     */
    private static final long NEW_IMAGES_POSTED_INFO_CAPACITY = 500L;
    /**
     * Extras capacity. isExtrasCacheFull uses >=, so a trim leaves at most 49 rows. For example,
     * 50 rows trigger one eviction and leave 49.
     */
    private static final long EXTRAS_CACHE_CAPACITY = 50L;
    /**
     * 10,800,000 ms is three hours. getOrCreateExtras resets the playlist state of an extras row
     * fetched at least this long ago.
     */
    private static final long EXTRAS_STALENESS_MILLIS = 10800000L;

    private UserProfileService config = null;
    private TribeCommentService client = null;
    private ServiceRegistry session = null;

    private UserProfileMapper appState;
    private TribeInfoMapper converter;
    /**
     * Receives host-profile saves and the final deleteTribeInfo call once no table still
     * references a tribe.
     */
    private UserApi profileListener;
    /**
     * Resolves each stored participant user id back into a profile when a full tribe is rebuilt
     * from cache.
     */
    private ProfileApi profileProvider;

    /**
     * One DAO per local table, all taken from dbHelper in the constructor. RuntimeExceptionDao
     * calls throw unchecked exceptions, but builder prepare, delete and update declare
     * SQLException, so only the builder-based code below has try blocks.
     */
    private RuntimeExceptionDao<TribeInfoStd, String> tribeInfoDao;
    private RuntimeExceptionDao<TribeInfoFullCache, String> fullCacheDao;
    private RuntimeExceptionDao<TribeParticipants, String> participantsDao;
    private RuntimeExceptionDao<TribeTrails, Integer> trailsDao;
    private RuntimeExceptionDao<SelfUserTribes, Integer> selfTribesDao;
    private RuntimeExceptionDao<OtherUsersTribe, Integer> otherTribesDao;
    private RuntimeExceptionDao<TribeExtrasCache, String> extrasDao;
    private RuntimeExceptionDao<ImageInfoCache, String> imageDao;
    private RuntimeExceptionDao<TribeLikeInfo, String> likeDao;
    private RuntimeExceptionDao<NewImagesPostedInfo, String> newImagesDao;
    private RuntimeExceptionDao<FeaturedTribe, String> featuredDao;

    private CacheDatabaseHelper dbHelper = null;
    private AppSession apiFactory = null;

    /**
     * constructor - builds a Tribe Api instance
     */
    public TribeUserOps(AppSession appSession, Availability app, ProfileApi profile, UserApi settingApi) {

        super(app);
        this.apiFactory = appSession;
        // The storage registry must be read before the next two lines, because both the profile
        // service and the tribe client come from it.
        this.session = appSession.getStorage();
        this.dbHelper = appSession.getLocalStore();
        this.config = this.session.getProfileService();
        this.client = this.session.getTribeUserOpsApi();
        this.appState = UserProfileMapper.getInstance();
        this.converter = TribeInfoMapper.getInstance();
        this.profileListener = settingApi;
        this.profileProvider = profile;
        tribeInfoDao = dbHelper.getTribeInfoStdDao();
        fullCacheDao = dbHelper.getTribeInfoFullCacheDao();
        participantsDao = dbHelper.getTribeParticipantsDao();
        trailsDao = dbHelper.getTribeTrailsDao();
        selfTribesDao = dbHelper.getSelfUserTribesDao();
        otherTribesDao = dbHelper.getOtherUsersTribeDao();
        extrasDao = dbHelper.getTribeExtrasCacheDao();
        imageDao = dbHelper.getImageInfoCacheDao();
        likeDao = dbHelper.getTribeLikeInfoDao();
        newImagesDao = dbHelper.getNewImagesPostedInfoDao();
        featuredDao = dbHelper.getFeaturedTribeDao();
    }

    @Override
    public TribeInfoStd getCachedTribe(String tribeId) {
        Log2.logError(MODULE_ID, "Getting standard tribeInfo. Tribe Id: " + tribeId);
        // Cache first. A stored standard row is returned as is, with no freshness check, until a
        // later save overwrites it.
        TribeInfoStd info = getCachedStd(tribeId);
        if (info == null) {
            // On a miss, only the standard field set is requested. clearTribe then stores the host
            // profile and passes the row through saveTribe, so image counts are recorded as well.
            TribeInfo tribeInfo = client.findTribeInfo(tribeId, converter.getStandardFields());
            info = converter.mapToStd(tribeInfo, new TribeInfoStd());
            clearTribe(info);
        }
        return info;
    }

    @Override
    public TribeInfoFull getTribe(String tribeId) {
        return getFullTribe(tribeId);
    }

    @Override
    public TribeInfoFull getFullTribe(String tribeId) {
        Log2.logError(MODULE_ID, "Getting full tribeInfo. Tribe Id: " + tribeId);
        TribeInfoFull tribeInfo;
        // The full cache is consulted only when a standard row exists. Without one, the tribe is
        // fetched and saveFullTribe writes both the standard row and the full row.
        TribeInfoStd cachedInfo = getCachedStd(tribeId);
        if (cachedInfo == null) {
            tribeInfo = fetchTribeFull(tribeId);
            saveFullTribe(tribeInfo);
        } else {
            // A stale entry has already been deleted, together with its participants, inside
            // getFreshFullCache, so null here means fetch again.
            TribeInfoFullCache fullCache = getFreshFullCache(tribeId);
            if (fullCache == null) {
                tribeInfo = fetchTribeFull(tribeId);
                // The standard row already exists here, so cacheTribeFull refreshes it through
                // updateTribe and no host profile is saved.
                cacheTribeFull(tribeInfo);
            } else {
                // Participants are rebuilt from participant rows, with one profileProvider lookup
                // per row.
                List<UserProfileStd> participants = loadParticipants(tribeId);
                tribeInfo = new TribeInfoFull(fullCache.getTribeInfo(), participants, fullCache.isDeleted(),
                        fullCache.isVisibleToMe());
                // Passing false updates only lastAccessedAt, so the one-hour freshness still
                // counts from the original fetch.
                touchFullCache(fullCache, false);
            }
        }
        return tribeInfo;
    }

    @Override
    public TribeInfoCompact getCompactTribe(String tribeId) {
        // Compact info is never cached. Each call requests the basic field set from the server.
        TribeInfo tribeInfo = client.findTribeInfo(tribeId, converter.getBasicFields());
        return converter.mapToCompact(tribeInfo, new TribeInfoCompact());
    }

    /**
     * Stores the host profile and one copy of the tribe locally
     *
     * @param tribeInfo Basic data about a shared plan
     */
    @Override
    public void clearTribe(final TribeInfoStd tribeInfo) {
        // The host profile is stored before the tribe row is written.
        profileListener.saveProfileCache(tribeInfo.getHostProfile());
        saveTribe(tribeInfo);
    }

    /**
     * Stores the host profile and one copy of the full tribe locally
     *
     * @param tribeInfo Full data about a shared plan
     */
    @Override
    public void saveFullTribe(final TribeInfoFull tribeInfo) {
        profileListener.saveProfileCache(tribeInfo.getHostProfile());
        // saveTribe must run first: cacheTribeFull calls updateTribe, which writes only when a
        // standard row already exists.
        saveTribe(tribeInfo);
        cacheTribeFull(tribeInfo);
    }

    /**
     * updates the cached tribe
     *
     * @param tribeInfo Full data about a shared plan
     */
    private void cacheTribeFull(final TribeInfoFull tribeInfo) {
        // Refreshes the standard row only if it is already stored, and does nothing otherwise.
        updateTribe(tribeInfo);
        TribeInfoFullCache cache = new TribeInfoFullCache();
        // The row id is the tribe id, so createOrUpdate replaces any earlier full entry for the
        // same tribe.
        cache.setRowId(tribeInfo.getTribeId());
        cache.setTribeInfo(tribeInfo);
        cache.setDeleted(tribeInfo.isDeleted());
        cache.setVisibleToMe(tribeInfo.isVisibleToMe());
        fullCacheDao.createOrUpdate(cache);
        // Passing true stamps both fetchedAt and lastAccessedAt, so a newly cached tribe starts a
        // fresh one-hour window and counts as most recent for eviction.
        touchFullCache(cache, true);

        // Participant rows are only added or overwritten here. Deleting a tribe's participant rows
        // happens in saveTribeCache.
        for (int i = 0; i < tribeInfo.getParticipants().size(); i++) {
            TribeParticipants tribeParticipants = new TribeParticipants();
            String tribeId = tribeInfo.getTribeId();
            String userId = ((UserProfileStd) tribeInfo.getParticipants().get(i)).getUserId();
            tribeParticipants.setTribeId(tribeId);
            tribeParticipants.setUserId(userId);
            // The row id joins the two ids with no separator, so tribe "t1" with user "u9" gives
            // "t1u9", and re-caching the same pair overwrites that row.
            tribeParticipants.setRowId(tribeId + userId);
            participantsDao.createOrUpdate(tribeParticipants);
        }
        // Trimming runs after the insert, so the row just written carries the newest
        // lastAccessedAt and sorts last in the eviction query.
        trimFullCache();
    }

    /**
     * if size > capacity then deletes the least recently accessed tribe
     */
    private void trimFullCache() {
        long capacity = FULL_CACHE_CAPACITY;
        long size = fullCacheDao.countOf();
        // At most one row is removed per call. Because every insert is followed by a trim, the
        // count goes no higher than one above capacity.
        if (size > capacity) {
            QueryBuilder<TribeInfoFullCache, String> builder = fullCacheDao.queryBuilder();
            try {
                // Ascending order with limit 1 selects the row with the oldest lastAccessedAt.
                builder.orderBy("lastAccessedAt", true);
                builder.limit(1L);
                PreparedQuery<TribeInfoFullCache> preparedQuery = builder.prepare();
                List<TribeInfoFullCache> leastRecent = fullCacheDao.query(preparedQuery);
                TribeInfoFullCache cache = null;
                if (leastRecent != null && leastRecent.size() > 0) {
                    cache = leastRecent.get(0);
                }
                this.saveTribeCache(cache);


            } catch (SQLException e) {
                Log2.logDebug(MODULE_ID, "Exception in retreiving from notification table" + e.getMessage());
                // The method declares no checked exceptions, so the SQLException is wrapped in the
                // unchecked LocalDbException and propagates to the caller.
                throw new LocalDbException("Exception in retreiving from notification table", e);

            }
        }
    }

    /**
     * Removes the full cache entry and its participants
     */
    @Override
    public void saveTribeCache(TribeInfoFullCache cache) {
        // The full row is deleted first, so that the fullCache lookup in removeTribeCache finds
        // nothing for this tribe.
        fullCacheDao.delete(cache);
        DeleteBuilder<TribeParticipants, String> builder = participantsDao.deleteBuilder();
        try {
            Where<TribeParticipants, String> where = builder.where();
            where.eq("tribeId", cache.getRowId());
            builder.delete();
            // Runs only after both deletes, so the reference check sees the tribe as gone from the
            // full cache.
            removeTribeCache(cache.getRowId());
        } catch (SQLException e) {
            Log2.logDebug(MODULE_ID, "Exception in deleting from tribe participants table" + e.getMessage());
            throw new LocalDbException("Exception in deleting from tribe participants table", e);
        }
    }

    @Override
    public void removeTribeCache(String tribeId) {
        TribeTrails trail = null;
        // Featured and full-cache rows are keyed by tribe id. The self, other and trail tables are
        // searched by their tribeId column instead.
        TribeInfoFullCache fullCache = fullCacheDao.queryForId(tribeId);
        FeaturedTribe featuredTribe = featuredDao.queryForId(tribeId);
        SelfUserTribes userTribe;
        QueryBuilder<SelfUserTribes, Integer> queryBuilder1 = selfTribesDao.queryBuilder();
        try {
            Where<SelfUserTribes, Integer> where = queryBuilder1.where();
            where.eq("tribeId", tribeId);
            // Only the existence of a row matters, so one row is enough.
            queryBuilder1.limit(1L);
            PreparedQuery<SelfUserTribes> userTribesQuery = queryBuilder1.prepare();
            List<SelfUserTribes> userTribes = selfTribesDao.query(userTribesQuery);
            userTribe = (userTribes != null && (userTribes.size() != 0)) ? userTribes.get(0) : null;
        } catch (SQLException e) {
            Log2.logDebug(MODULE_ID, "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }

        OtherUsersTribe otherUsersTribe;
        QueryBuilder<OtherUsersTribe, Integer> queryBuilder2 = otherTribesDao.queryBuilder();
        try {
            Where<OtherUsersTribe, Integer> where = queryBuilder2.where();
            where.eq("tribeId", tribeId);
            queryBuilder2.limit(1L);
            PreparedQuery<OtherUsersTribe> userTribesQuery = queryBuilder2.prepare();
            List<OtherUsersTribe> otherUsersTribes = otherTribesDao.query(userTribesQuery);
            otherUsersTribe = (otherUsersTribes != null && (otherUsersTribes.size() != 0))
                    ? otherUsersTribes.get(0) : null;
        } catch (SQLException e) {
            Log2.logDebug(MODULE_ID, "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }

        QueryBuilder<TribeTrails, Integer> queryBuilder = trailsDao.queryBuilder();
        try {
            Where<TribeTrails, Integer> where = queryBuilder.where();
            where.eq("tribeId", tribeId);
            queryBuilder.limit(1L);
            PreparedQuery<TribeTrails> trailsPreparedQuery = queryBuilder.prepare();
            List<TribeTrails> trails = trailsDao.query(trailsPreparedQuery);
            trail = (trails != null && (trails.size() != 0)) ? trails.get(0) : trail;
        } catch (SQLException e) {
            Log2.logDebug(MODULE_ID, "Exception in retreiving from notification table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table", e);
        }

        // The action runs only when the tribe appears in no self, other, trail, full-cache or
        // featured table.
        if (userTribe == null && otherUsersTribe == null && trail == null && fullCache == null && featuredTribe == null) {
            //No one has it
            profileListener.deleteTribeInfo(tribeId);
        }
    }

    /**
     * updates lastAccessedAt and optionally fetchedAt
     *
     * @param cache orm lite object for full cached tribe
     * @param save  whether fetchedAt is updated as well
     */
    private void touchFullCache(TribeInfoFullCache cache, boolean save) {
        // lastAccessedAt orders evictions in trimFullCache, and fetchedAt measures staleness in
        // getFreshFullCache.
        cache.setLastAccessedAt(new Date());
        if (save) {
            cache.setFetchedAt(new Date());
        }
        // Uses update rather than createOrUpdate, so the row must already exist. cacheTribeFull
        // creates it just before calling this.
        fullCacheDao.update(cache);
    }

    /**
     * retrieves the profiles of the participants of a given tribeId
     *
     * @param tribeId tribe Id to query participants for
     * @return list of profile object of participants
     */
    private List<UserProfileStd> loadParticipants(String tribeId) {
        QueryBuilder<TribeParticipants, String> builder = participantsDao.queryBuilder();
        List<UserProfileStd> participants = new ArrayList<UserProfileStd>();
        List<TribeParticipants> tribeParticipants;
        try {
            Where<TribeParticipants, String> where = builder.where();
            where.eq("tribeId", tribeId);
            PreparedQuery<TribeParticipants> tas = builder.prepare();
            // No ordering is applied, so participants come back in the order the table returns
            // them. A tribe with no rows yields an empty list.
            tribeParticipants = participantsDao.query(tas);

        } catch (SQLException e) {
            Log2.logDebug(MODULE_ID, "Exception in retreiving from Participant table" + e.getMessage());
            throw new LocalDbException("Exception in retreiving from Participant table", e);
        }
        for (int i = 0; i < tribeParticipants.size(); i++) {
            participants.add(profileProvider.getProfile(tribeParticipants.get(i).getUserId()));
        }
        return participants;
    }

    private TribeInfoFull fetchTribeFull(String tribeId) {
        // Requests the full field set, which mapToFull turns into a TribeInfoFull carrying
        // participants and flags.
        TribeInfo fresh = client.findTribeInfo(tribeId, converter.getFullFields());
        return converter.mapToFull(fresh, new TribeInfoFull());
    }

    @Override
    public TribeInfoStd fetchTribeSummary(String tribeId) {
        Log2.logError(MODULE_ID, "Request to like a tribe. Tribe Id: " + tribeId);
        // The server result is mapped and written locally only if a standard row already exists.
        // The caller always gets the freshly mapped object.
        TribeInfo tribeInfo = client.getTribeInfo(tribeId);
        TribeInfoStd stdTribeInfo = converter.mapToStd(tribeInfo, new TribeInfoStd());
        updateTribe(stdTribeInfo);
        return (stdTribeInfo);
    }

    @Override
    public TribeInfoStd getTribeSummary(String tribeId) {
        Log2.logError(MODULE_ID, "Request to un-like a tribe. Tribe Id: " + tribeId);
        // Same pattern as fetchTribeSummary, using the archiveTribe call.
        TribeInfo tribeInfo = client.archiveTribe(tribeId);
        TribeInfoStd stdTribeInfo = converter.mapToStd(tribeInfo, new TribeInfoStd());
        updateTribe(stdTribeInfo);
        return (stdTribeInfo);
    }

    @Override
    public TribeInfoStd getTribeByKey(String tribeId) {
        Log2.logError(MODULE_ID, "Request to Boost a tribe. Tribe Id: " + tribeId);
        // Same pattern again, using getTribeSummary on the client.
        TribeInfo tribeInfo = client.getTribeSummary(tribeId);
        TribeInfoStd stdTribeInfo = converter.mapToStd(tribeInfo, new TribeInfoStd());
        updateTribe(stdTribeInfo);
        return (stdTribeInfo);
    }

    @Override
    public LikeTribeCommentStats getLikeStats(String tribeId, String commentId) {
        Log2.logError(MODULE_ID,
                "Request to like a tribe comment. Tribe Id: " + tribeId + "commentId : " + commentId);
        // Goes straight to the client. No local table changes.
        return client.likeTribeComment(tribeId, commentId);
    }

    @Override
    public LikeTribeCommentStats getCommentStats(String tribeId, String commentId) {
        Log2.logError(MODULE_ID,
                "Request to un-like a tribe comment. Tribe Id: " + tribeId + "commentId : " + commentId);
        // Goes straight to the client. No local table changes.
        return client.unlikeTribeComment(tribeId, commentId);
    }

    @Override
    public CommentOnTribeResponse postComment(String tribeId, String comment) {
        Log2.logError(MODULE_ID, "Request to comment a tribe. Tribe Id: " + tribeId);
        Log2.logInfo(MODULE_ID, "Comment: " + comment);
        CommentOnTribeResponse commentOnTribeResponse = client.commentOnTribe(tribeId, comment);
        // Copies the server's comment count into the cached standard row. This has no effect when
        // the tribe is not cached.
        setCommentCount(tribeId, commentOnTribeResponse.getNumComments());
        return commentOnTribeResponse;
    }

    @Override
    public TribeInfoStd fetchTribeForUser(String tribeId, String userId) {
        Log2.logError(MODULE_ID, "Deleting comment. Tribe Id: " + tribeId
                + ", comment Id: " + userId);
        // The server result replaces the cached standard row only when one exists.
        TribeInfo tribeInfo = client.updateTribeInfo(tribeId, userId);
        TribeInfoStd stdTribeInfo = converter.mapToStd(tribeInfo, new TribeInfoStd());
        updateTribe(stdTribeInfo);
        return (stdTribeInfo);
    }

    /**
     * @param tribeId tribe id
     * @return likes helper for the given tribe
     */
    @Override
    public TribeLikesCache getTribeMetadata(final String tribeId) {
        // A new helper is built on every call. Nothing here keeps helpers between calls.
        return new TribeLikesCache(tribeId, client, apiFactory, profileListener);
    }

    /**
     * @param tribeId tribe id
     * @return comments loader for the given tribe
     */
    @Override
    public TribeCommentsLoader getTribeMediaStore(final String tribeId) {
        // A new loader is built on every call.
        return new TribeCommentsLoader(tribeId, client);
    }

    /**
     * @param tribeId   tribe id
     * @param commentId comment id
     * @return comment likes loader for the given comment
     */
    @Override
    public TribeCommentLikesLoader getTribeStatus(String tribeId, String commentId) {
        // A new loader is built on every call, bound to one comment of one tribe.
        return new TribeCommentLikesLoader(tribeId, commentId, client);

    }

    @Override
    public byte[] loadTribeImage(String tribeId, String uri) {

        // Ensures a standard row, fetching it if missing, and an extras row before the extras row
        // is re-read from the table.
        TribeInfoStd info = getCachedTribe(tribeId);
        getOrCreateExtras(tribeId, info);
        TribeExtrasCache cache = extrasDao.queryForId(tribeId);
        byte[] cropImageBinary;
        if (cache == null) {
            Log2.logDebug(MODULE_ID, " Error in fetching TribeExtras cache");
            cropImageBinary = null;

        } else {
            String croppedCoverUri = cache.getCoverCropImageUri();
            String coverCropImageUri = info.getCroppedCoverUri();
            //check for same cropImageUri in tribeInfo and cover cache table
            if (!isSameUri(croppedCoverUri, coverCropImageUri)) {
                cache.setCroppedImage(null);
                cache.setCoverCropImageUri(coverCropImageUri);
                extrasDao.createOrUpdate(cache);
            }
            //First entry or same cropUri and CroppedImage binary not present
            if (cache.getCroppedImage() == null) {
                String coverCropUri = info.getCroppedCoverUri();
                cacheCroppedImage(tribeId, coverCropUri, cache);
                // cacheCroppedImage fills the same object only when the fetch returns bytes, so a
                // null fetch makes this method return null.
                cropImageBinary = cache.getCroppedImage();
            } else {
                cropImageBinary = cache.getCroppedImage();
            }
        }
        return cropImageBinary;
    }

    /**
     * Null-safe equality. Two nulls match, and null against a non-null URI does not.
     */
    public boolean isSameUri(String croppedCoverUri, String coverCropImageUri) {
        if (croppedCoverUri == null) {
            return coverCropImageUri == null;
        }
        return croppedCoverUri.equals(coverCropImageUri);
    }


    @Override
    public byte[] loadTribeFile(String tribeId, String uri) {

        ImageInfoCache imageInfoCache = imageDao.queryForId(uri);
        // A placeholder row is keyed by the URI and tied to the tribe with sequence 0.
        // deleteImageCaches removes it along with the tribe's other images, and
        // buildPlaylistFromCache lists it.
        if (imageInfoCache == null) {
            imageInfoCache = new ImageInfoCache();
            imageInfoCache.setImageBinary(null);
            imageInfoCache.setSequenceNumber(0);
            imageInfoCache.setImageURI(uri);
            imageInfoCache.setThumbnailURI(null);
            imageInfoCache.setTribeId(tribeId);
            imageDao.createOrUpdate(imageInfoCache);
        }
        byte[] imageBinary;
        // The binary is fetched once per URI and stored. removeChatMedia sets it to null so the next
        // call fetches it again.
        if (imageInfoCache.getImageBinary() == null) {
            // If the fetch returns null, the stored binary stays null, so the next call fetches
            // again.
            imageBinary = fetchImageBytes(uri, false);
            imageInfoCache.setImageBinary(imageBinary);
            imageDao.createOrUpdate(imageInfoCache);
            imageBinary = imageInfoCache.getImageBinary();
        } else {
            imageBinary = imageInfoCache.getImageBinary();
        }
        return imageBinary;
    }

    @Override
    public void removeChatMedia(String uri) {
        UpdateBuilder<ImageInfoCache, String> builder = imageDao.updateBuilder();
        try {
            // Only the binary is cleared. The row keeps its sequence number, caption and
            // thumbnail, so playlists rebuilt from the table still list the image.
            builder.updateColumnValue("imageBinary", null);
            Where<ImageInfoCache, String> where = builder.where();

            where.eq("imageURI", uri);
            builder.update();

        } catch (SQLException e) {
            String msg = "Exception in invalidating image info cache. Uri: " + uri;
            Log2.logDebug(MODULE_ID, msg);
            throw new LocalDbException(msg, e);
        }
    }

    @Override
    public byte[] loadTribeCover(String tribeId) {
        // Cover bytes are not cached. Each call goes to the client.
        byte[] bytes = client.getTribeMediaBytes(tribeId);
        return bytes;
    }

    /**
     * Updates the comment count of a cached tribe
     *
     * @param tribeId     tribe to update
     * @param numComments new number of comments
     */
    private void setCommentCount(String tribeId, Integer numComments) {
        // isCacheEnabled always returns true, so this branch always runs.
        if (isCacheEnabled()) {
            TribeInfoStd info = getCachedStd(tribeId);

            if (info == null) {
                Log2.logAtLevel(MODULE_ID, "Not exists : tribeId = " + tribeId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            } else {    //Add number of comments
                info.setNumComments(numComments);
                Log2.logAtLevel(MODULE_ID, "updated tribeInfo = " + info, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // Going through saveTribe also reruns the image-count and like bookkeeping for the
                // updated row.
                saveTribe(info);
            }
        }
    }

    /**
     * update the existing tribe in cache only if it already exists
     *
     * @param tribeInfo Basic data about a shared plan
     */
    @Override
    public void updateTribe(final TribeInfoStd tribeInfo) {

        // Write only if present: a tribe that was never cached is not added here.
        if (isCacheEnabled()) {
            TribeInfoStd info = getCachedStd(tribeInfo.getTribeId());

            if (info == null) {
                Log2.logAtLevel(MODULE_ID, "Not exists : tribeId = " + tribeInfo.getTribeId(),
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            } else {
                // A new TribeInfoStd built from the argument is saved in place of the argument
                // object itself.
                TribeInfoStd copyInfo = new TribeInfoStd(tribeInfo);
                saveTribe(copyInfo);
            }
        }
    }


    private boolean isCacheEnabled() {
        //TODO: how to use configuration?
        return true;
    }

    /**
     * Fetches from tribe info table
     *
     * @param tribeId parameter to query on
     * @return TribeInfoStd Entry
     */
    private TribeInfoStd getCachedStd(String tribeId) {

        // queryForId returns null when no row has this id, and callers treat that as a cache miss.
        TribeInfoStd std = tribeInfoDao.queryForId(tribeId);
        return std;
    }

    /**
     * Retrieves fetched at to decide if the fresh fetch is needed
     *
     * @param tribeId possibly stored in full cache
     * @return null if not found or stale, otherwise whatever is saved
     */
    private TribeInfoFullCache getFreshFullCache(String tribeId) {
        TribeInfoFullCache cachedList = fullCacheDao.queryForId(tribeId);

        if (cachedList != null) {
            Date fetchedAt = cachedList.getFetchedAt();
            Date now = new Date();
            // Age in milliseconds since the last full fetch. For example, 59 minutes is 3,540,000,
            // which is fresh. Exactly one hour or more counts as stale.
            long spanMillis = now.getTime() - fetchedAt.getTime();
            boolean fresh = spanMillis < FULL_CACHE_STALENESS_MILLIS;
            if (fresh) {
                return cachedList;
            }
            // A stale entry is deleted with its participants, which may also trigger
            // deleteTribeInfo, before null is returned.
            saveTribeCache(cachedList);
        }
        return null;
    }

    /**
     * Stores one copy of the tribe locally, updating image counts and likes
     *
     * @param tribeInfo Basic data about a shared plan
     */
    @Override
    public synchronized void saveTribe(final TribeInfoStd tribeInfo) {

        String tribeId = tribeInfo.getTribeId();

        NewImagesPostedInfo newImage = newImagesDao.queryForId(tribeId);
        // Compared before updateImageCountTable overwrites the stored count. After that update the
        // two counts would always match, so the extras refresh would never run.
        if ((newImage != null) &&
                (newImage.getImageCount().intValue() != tribeInfo.getTrailPicCount().intValue())) {
            updateExtrasCache(tribeInfo);
        }
        updateImageCountTable(tribeInfo);
        TribeInfoStd existing = tribeInfoDao.queryForId(tribeId);
        if (existing == null) {
            tribeInfoDao.createOrUpdate(tribeInfo);
        } else {
            // When the like count changed, the likes helper's removeTribe runs first. Both
            // branches then write the incoming row.
            if (existing.getNumLikes().intValue() == tribeInfo.getNumLikes().intValue()) {
                tribeInfoDao.createOrUpdate(tribeInfo);
            } else {
                getTribeMetadata(tribeId).removeTribe(tribeId);

                tribeInfoDao.createOrUpdate(tribeInfo);
            }
        }
    }

    /**
     * @param tribeInfo Basic data about a shared plan
     */
    private void updateImageCountTable(final TribeInfoStd tribeInfo) {
        Log2.logError(MODULE_ID, "createOrUpdateNewImagesPostedTable: " + tribeInfo.getTribeId());
        String tribeId = tribeInfo.getTribeId();
        // Unboxes the trail picture count, so the incoming info must carry one.
        int newImageCount = tribeInfo.getTrailPicCount();
        NewImagesPostedInfo existing = newImagesDao.queryForId(tribeId);
        if (existing == null) {
            NewImagesPostedInfo newImageInfo = new NewImagesPostedInfo();
            newImageInfo.setTribeId(tribeId);
            // A new row records the current count with zero unseen, so pictures that existed
            // before the first save never count as new.
            newImageInfo.setImageCount(newImageCount);
            newImageInfo.setUnseenImageCount(0);
            newImageInfo.setFetchedAt(new Date());
            newImagesDao.create(newImageInfo);
            // Only creation grows the table, so this is the only place a trim is needed.
            trimNewImagesTable();
        } else {
            int existingUnseenCount = existing.getUnseenImageCount();
            int existingImageCount = existing.getImageCount();
            int difference = newImageCount - existingImageCount;
            existing.setImageCount(newImageCount);
            // The difference is added to the unseen count. Stored 10 with 2 unseen and an incoming
            // 13 gives 5 unseen. A smaller count lowers it by the difference, with no floor at
            // zero.
            existing.setUnseenImageCount(existingUnseenCount + difference);
            existing.setFetchedAt(new Date());
            newImagesDao.update(existing);
        }
    }


    @Override
    public List<NewImagesPostedInfo> getNewImages(ArrayList<String> latestTribe) {
        ArrayList<NewImagesPostedInfo> infoList = new ArrayList<NewImagesPostedInfo>();
        // Returns one entry per requested id, in the same order.
        for (int index = 0; index < latestTribe.size(); index++) {
            NewImagesPostedInfo newImage = newImagesDao.queryForId(latestTribe.get(index));
            if (newImage == null) {
                Log2.logDebug(MODULE_ID, "ERROR: entry present in tribeInfo but not in newImageposted table");
                //Create default object with count 0
                newImage = new NewImagesPostedInfo();
                newImage.setTribeId(latestTribe.get(index));
                newImage.setImageCount(0);
                newImage.setUnseenImageCount(0);
            }
            infoList.add(newImage);

        }
        return infoList;
    }


    @Override
    public NewImagesPostedInfo getNewImagesInfo(String tribeItemId) {
        NewImagesPostedInfo newImage = newImagesDao.queryForId(tribeItemId);
        if (newImage == null) {
            return null;
        }
        // Reading marks every image as seen: the unseen count is reset to zero and persisted. The
        // returned object already shows zero.
        newImage.setUnseenImageCount(0);
        newImagesDao.update(newImage);
        return newImage;
    }

    /**
     * if size > capacity then deletes the least recently fetched entry
     */
    private void trimNewImagesTable() {
        long capacity = NEW_IMAGES_POSTED_INFO_CAPACITY;
        long size = newImagesDao.countOf();
        if (size > capacity) {
            QueryBuilder<NewImagesPostedInfo, String> builder = newImagesDao.queryBuilder();
            List<NewImagesPostedInfo> leastRecent;
            try {
                // Ascending fetchedAt with limit 1 picks the entry refreshed longest ago. For
                // example, 501 rows drop back to 500.
                builder.orderBy("fetchedAt", true);
                builder.limit(1L);
                PreparedQuery<NewImagesPostedInfo> preparedQuery = builder.prepare();
                leastRecent = newImagesDao.query(preparedQuery);
            } catch (SQLException e) {
                Log2.logDebug(MODULE_ID, "Exception in deleting from NewImagesPostedInfo Table" +
                        e.getMessage());
                throw new LocalDbException("Exception in deleting from NewImagesPostedInfo Table", e);
            }
            if (leastRecent != null && leastRecent.size() > 0) {
                String tribeId = leastRecent.get(0).getTribeId();
                newImagesDao.deleteById(tribeId);
            }
        }
    }

    /**
     * @param tribeInfo Basic data about a shared plan
     */
    private void updateExtrasCache(TribeInfoStd tribeInfo) {
        Log2.logError(MODULE_ID, "enter updateTribeExtrasCache: " + tribeInfo);
        String tribeId = tribeInfo.getTribeId();
        TribeExtrasCache tribeExtrasCache = extrasDao.queryForId(tribeId);
        // Nothing happens for a tribe without an extras row. The row is created later by
        // getOrCreateExtras.
        if (tribeExtrasCache != null) {
            String oldCoverFullUri = tribeExtrasCache.getCoverFullImageUri();
            String newCoverFullUri = tribeInfo.getFullCoverUri();
            // A changed full cover invalidates the cropped bytes, and both cover URIs are taken
            // from the new info.
            if (!oldCoverFullUri.equals(newCoverFullUri)) {
                tribeExtrasCache.setCroppedImage(null);
                tribeExtrasCache.setCoverCropImageUri(tribeInfo.getCroppedCoverUri());
                tribeExtrasCache.setCoverFullImageUri(tribeInfo.getFullCoverUri());
            }
            tribeExtrasCache.setPlaylistContentUri(tribeInfo.getFullContentUri());
            // Clearing the flag makes the next loadPlaylist download the playlist again from the
            // refreshed content URI.
            tribeExtrasCache.setPlaylistDownloaded(C57Boolean.FALSE);
            extrasDao.createOrUpdate(tribeExtrasCache);
        }
    }

    @Override
    public void evictTribe(String tribeId) {
        // Fetches the standard info from the server, then overwrites the cached row only if one
        // exists.
        TribeInfoStd tribeInfo = fetchTribeStdOrFail(tribeId);
        updateTribe(tribeInfo);
    }

    /**
     * Fetches the standard tribe info from the server
     *
     * @param tribeId tribe to fetch
     * @return standard tribe info
     */
    private TribeInfoStd fetchTribeStdOrFail(String tribeId) {
        TribeInfo tribeInfo;
        try {
            tribeInfo = client.findTribeInfo(tribeId, converter.getStandardFields());
        } catch (C57ServerErrorException cause) {
            // Only a 400 response is converted to ApiRuntimeException. Any other server error is
            // rethrown unchanged.
            if (HttpStatus.BAD_REQUEST == cause.getStatusCode()) {
                throw new ApiRuntimeException("Invalid after cursor", cause);
            } else {
                throw cause;
            }
        }
        TribeInfoStd info = converter.mapToStd(tribeInfo, new TribeInfoStd());
        return info;
    }


    /**
     * @param tribeId Id of tribe to fetch cropped image for
     * @param uri     cropped image uri
     * @param extras  orm lite object for tribe extras containing uri and binary
     */
    private void cacheCroppedImage(String tribeId, String uri, TribeExtrasCache extras) {
        byte[] cacheBinary = this.fetchImageBytes(uri, true);
        if (cacheBinary != null) {
            // Trimming happens before the bytes are stored, and only when a fetch succeeded.
            trimExtrasCache();
            extras.setCroppedImage(cacheBinary);
            extrasDao.createOrUpdate(extras);
        }
    }


    /**
     * @param fileUri cover/ listItem image uri
     * @return binary data of image contained in uri
     */
    private byte[] fetchImageBytes(String fileUri, Boolean isCroppedImage) {
        // Both cropped covers and playlist images are fetched with client.getTribeMediaBytes,
        // using the given URI.
        return client.getTribeMediaBytes(fileUri);
    }

    /**
     * @param audioFileUri from where to fetch the file
     * @return content of file
     */
    private byte[] fetchPlaylistBytes(String audioFileUri) {
        // Playlist JSON is fetched as raw bytes through the chat-media endpoint.
        return client.getChatMediaBytes(audioFileUri);
    }

    /**
     * Deletes least recently used tribes from table until it is below capacity
     */
    private void trimExtrasCache() {
        // Evicts one row per pass until the count is below capacity. A full table always has a
        // row, so each pass deletes one.
        while (isExtrasCacheFull()) {
            evictLeastRecentExtras();
        }
    }

    private boolean isExtrasCacheFull() {
        long capacity = EXTRAS_CACHE_CAPACITY;
        long size = extrasDao.countOf();
        return size >= capacity;

    }

    /**
     * delete the least recently accessed extras entry and its cached images
     */
    private void evictLeastRecentExtras() {
        // Ascending lastAccessedAt with limit 1 selects the oldest extras row.
        QueryBuilder<TribeExtrasCache, String> builder = extrasDao.queryBuilder();
        List<TribeExtrasCache> leastRecent;
        try {
            builder.orderBy("lastAccessedAt", true);
            builder.limit(1L);
            PreparedQuery<TribeExtrasCache> preparedQuery = builder.prepare();
            leastRecent = extrasDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(MODULE_ID, "Exception in retreiving from tribe cover cache table" +
                    e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from tribe cover cache table", e);
        }

        if (leastRecent == null || leastRecent.size() == 0) {
            Log2.logAtLevel(MODULE_ID, "TribeExtrasCache table : no LRU entry found in local cache",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        String tribeId = leastRecent.get(0).getTribeId();
        // Image rows go first, so no binaries stay behind for a tribe whose extras row is gone.
        deleteImageCaches(tribeId);
        extrasDao.deleteById(tribeId);
    }


    /**
     * @param tribeId tribe id to query the image caches for
     * @return list of images for given tribe id
     */
    private List<ImageInfoCache> loadImageCaches(String tribeId) {
        QueryBuilder<ImageInfoCache, String> builder = imageDao.queryBuilder();
        List<ImageInfoCache> imageCaches;
        try {
            Where<ImageInfoCache, String> where = builder.where();
            where.eq("tribeId", tribeId);
            // Ordered by sequence number so a rebuilt playlist keeps picture order.
            builder.orderBy("sequenceNumber", true);
            PreparedQuery<ImageInfoCache> preparedQuery = builder.prepare();
            imageCaches = imageDao.query(preparedQuery);
        } catch (SQLException e) {
            Log2.logAtLevel(MODULE_ID, "Exception in retreiving from tribe Image Info cache table" +
                    e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from Image Info cache table", e);
        }
        if (imageCaches == null || imageCaches.size() == 0) {
            Log2.logAtLevel(MODULE_ID, "ImageInfoCache table : no LRU entry found in local cache",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Returns null rather than an empty list, and callers test for null.
            return null;
        }
        return imageCaches;
    }


    /**
     * @param tribeId tribe id to query the image caches for deletion
     */
    private void deleteImageCaches(String tribeId) {
        DeleteBuilder<ImageInfoCache, String> builder = imageDao.deleteBuilder();
        try {
            Where<ImageInfoCache, String> where = builder.where();
            where.eq("tribeId", tribeId);
            // Deletes every image row of the tribe, including placeholders made by loadTribeFile.
            builder.delete();
        } catch (SQLException e) {
            Log2.logAtLevel(MODULE_ID, "Exception in deleting image info from tribe Image Info cache table" +
                    e, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in deleting image from Image Info cache table", e);
        }
    }


    @Override
    public PlaylistInDrive loadPlaylist(String tribeId, String uri, ObjectMapper jsonMapper) {

        TribeInfoStd info = getCachedTribe(tribeId);
        // Creates or refreshes the extras row, resetting the download flag if it is three hours
        // stale, then re-reads it from the table.
        TribeExtrasCache cache = getOrCreateExtras(tribeId, info);
        cache = extrasDao.queryForId(tribeId);
        PlaylistInDrive playlist;
        if (cache == null) {
            Log2.logDebug(MODULE_ID, " Error in fetching TribeExtras cache");
            // Fallback: a one-picture playlist holding the full cover URI.
            playlist = getPlaylist(info.getFullCoverUri());

        } else if (info.getFullContentUri() == null) {
            Log2.logDebug(MODULE_ID, " Returning default playlist1");
            playlist = getPlaylist(info.getFullCoverUri());
        } else if (cache.getPlaylistDownloaded().equals(C57Boolean.TRUE)) {
            playlist = buildPlaylistFromCache(info);
            cache.setFetchedAt(new Date());
        } else {
            String playlistContent;
            // The download uses the uri argument, not the content URI stored in the extras row.
            byte[] playlistBytes = fetchPlaylistBytes(uri);
            playlist = null;
            if (playlistBytes != null) {
                try {
                    // "UTF8" is a standard Java charset alias. The platform default charset is
                    // used only if decoding with it fails.
                    playlistContent = new String(playlistBytes, "UTF8");
                } catch (UnsupportedEncodingException e) {
                    Log2.logDebug(MODULE_ID, "failed to create string with utf 8");
                    playlistContent = new String(playlistBytes);
                    e.printStackTrace();
                }
                try {
                    // A parse failure is printed and leaves the playlist null, which the next
                    // check turns into the fallback.
                    playlist = jsonMapper.readValue(playlistContent, PlaylistInDrive.class);

                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The download flag stays FALSE on this path, so the next call tries the download
            // again.
            if (playlist == null || playlist.getPictureList() == null) {
                Log2.logDebug(MODULE_ID, "ERROR IN PARSING PLAYLIST");
                playlist = getPlaylist(info.getFullCoverUri());


            } else {
                for (PictureInfo picInfo : playlist.getPictureList()) {
                    // Image rows are keyed by image URL. Existing rows keep their binary, so
                    // images already downloaded are not fetched again.
                    ImageInfoCache imageInfoCache = imageDao.queryForId(picInfo.getImageURL());
                    if (imageInfoCache == null) {
                        imageInfoCache = new ImageInfoCache();
                        imageInfoCache.setTribeId(tribeId);
                        imageInfoCache.setThumbnailURI(picInfo.getThumbnailURL());
                        imageInfoCache.setSequenceNumber(picInfo.getSeqNum());
                        imageInfoCache.setImageURI(picInfo.getImageURL());
                        imageInfoCache.setImageCaption(picInfo.getImageCaption());
                        // New rows start with no binary. loadTribeFile fetches it on first use.
                        imageInfoCache.setImageBinary(null);
                        imageDao.createOrUpdate(imageInfoCache);
                    } else {
                        imageInfoCache.setTribeId(tribeId);
                        imageInfoCache.setThumbnailURI(picInfo.getThumbnailURL());
                        imageInfoCache.setSequenceNumber(picInfo.getSeqNum());
                        imageInfoCache.setImageCaption(picInfo.getImageCaption());
                        imageDao.createOrUpdate(imageInfoCache);
                    }
                }
                // Rebuilt from the table instead of the parsed object. The result is sorted by
                // sequence number and includes every image row stored for the tribe.
                playlist = buildPlaylistFromCache(info);
                cache.setFetchedAt(new Date());
                cache.setPlaylistDownloaded(C57Boolean.TRUE);
                // Persisting TRUE makes later calls use the cached image rows until the flag is
                // reset.
                extrasDao.createOrUpdate(cache);
                Log2.logDebug(MODULE_ID, " Returning valid playlist2");
            }
        }
        return playlist;
    }

    private PlaylistInDrive buildPlaylistFromCache(TribeInfoStd info) {
        PlaylistInDrive playlist;
        List<ImageInfoCache> imageInfoCacheList = loadImageCaches(info.getTribeId()); //get existing entry
        // No image rows yields the fallback playlist.
        if (imageInfoCacheList == null) {
            Log2.logDebug(MODULE_ID, "ImageInfoCache table : No image URIs found");
            playlist = getPlaylist(info.getFullCoverUri());
        } else {
            playlist = new PlaylistInDrive();
            playlist.setPictureList(new ArrayList<PictureInfo>());

            for (ImageInfoCache imageInfoCache : imageInfoCacheList) {
                PictureInfo mPicInfo = new PictureInfo();
                mPicInfo.setSeqNum(imageInfoCache.getSequenceNumber());
                mPicInfo.setImageURL(imageInfoCache.getImageURI());
                mPicInfo.setThumbnailURL(imageInfoCache.getThumbnailURI());
                mPicInfo.setImageCaption(imageInfoCache.getImageCaption());
                playlist.getPictureList().add(mPicInfo);
            }
        }
        return playlist;
    }


    @Override
    public PlaylistInDrive getPlaylist(String uri) {
        // A playlist with one picture: sequence 0, the given URI, and no thumbnail or caption. The
        // URI may be null.
        PlaylistInDrive playlistInDrive = new PlaylistInDrive();
        playlistInDrive.setPictureList(new ArrayList<PictureInfo>());
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setSeqNum(0);
        pictureInfo.setImageURL(uri);
        pictureInfo.setThumbnailURL(null);
        pictureInfo.setImageCaption(null);
        playlistInDrive.getPictureList().add(pictureInfo);
        return playlistInDrive;
    }


    /**
     * @param tribeId      tribe to look up
     * @param tribeInfoStd tribe info used to fill or refresh the entry
     * @return TribeExtrasCache
     */
    private TribeExtrasCache getOrCreateExtras(String tribeId, TribeInfoStd tribeInfoStd) {
        Date lastAccessedAt = new Date();
        TribeExtrasCache extras = extrasDao.queryForId(tribeId);
        if (extras != null) {
            //check expiry

            Date fetchedAt = extras.getFetchedAt();
            Date now = new Date();
            // Age since fetchedAt. For example, 2 hours is 7,200,000 ms, which is fresh, and 4
            // hours is 14,400,000 ms, which is stale.
            long spanMillis = now.getTime() - fetchedAt.getTime();
            boolean fresh = spanMillis < EXTRAS_STALENESS_MILLIS;
            if (!fresh) {
                // fetchedAt is not reset here. loadPlaylist resets it after a successful download,
                // so the row keeps counting as stale until then.
                extras.setPlaylistContentUri(tribeInfoStd.getFullContentUri());
                extras.setPlaylistDownloaded(C57Boolean.FALSE);
                extrasDao.createOrUpdate(extras);
            }

        } else {
            extras = new TribeExtrasCache();
            extras.setTribeId(tribeId);
            extras.setCoverCropImageUri(tribeInfoStd.getCroppedCoverUri());
            extras.setCoverFullImageUri(tribeInfoStd.getFullCoverUri());
            extras.setPlaylistContentUri(tribeInfoStd.getFullContentUri());
            extras.setPlaylistDownloaded(C57Boolean.FALSE);
            extras.setCroppedImage(null);
            extras.setFetchedAt(lastAccessedAt);
            // lastAccessedAt is set only here, at creation, within this class, so extras eviction
            // follows creation order.
            extras.setLastAccessedAt(lastAccessedAt);
            extrasDao.createOrUpdate(extras);

            // Trimmed after the insert. With 50 rows, one eviction leaves 49.
            trimExtrasCache();
        }
        return extras;
    }

    @Override
    public ChatMediaDetails getChatMedia(String chatMediaId) {
        // Goes straight to the client. Nothing is cached.
        return client.getChatMediaDetails(chatMediaId);
    }
    @Override
    public void saveChatMedia(ChatMediaDetails ChatMediaDetails)
    {
        // Goes straight to the client. Nothing is stored locally.
        client.sendChatMedia(ChatMediaDetails);
    }
    @Override
    public byte[] loadTribeThumbnail(String tribeId, String uri) {

        // Runs the same setup and URI check as loadTribeImage, but never downloads.
        TribeInfoStd info = getCachedTribe(tribeId);
        getOrCreateExtras(tribeId, info);
        TribeExtrasCache cache = extrasDao.queryForId(tribeId);
        byte[] cropImageBinary;
        if (cache == null) {
            Log2.logDebug(MODULE_ID, " Error in fetching TribeExtras cache");
            cropImageBinary = null;

        } else {
            String croppedCoverUri = cache.getCoverCropImageUri();
            String coverCropImageUri = info.getCroppedCoverUri();
            //check for same cropImageUri in tribeInfo and cover cache table
            if (!isSameUri(croppedCoverUri, coverCropImageUri)) {
                cache.setCroppedImage(null);
                cache.setCoverCropImageUri(coverCropImageUri);
                extrasDao.createOrUpdate(cache);
            }
            // Returns the stored cropped bytes, or null when none are cached or the URI check just
            // cleared them.
            cropImageBinary = ((cache.getCroppedImage() == null) ? null : cache.getCroppedImage());
        }
        return cropImageBinary;
    }
}

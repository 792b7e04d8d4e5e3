/*
 * Connects the remote tribe service with a local ORMLite cache of tribe state. Each server-facing
 * call, such as create, start, end, publish, record event, edit or delete, calls TribeService
 * first and maps the returned TribeInfo into a fresh TribeInfoStd, and many also adjust the local
 * ReTribeInfo row for that tribe. The ReTribeInfo row tracks a tribe status and a cover photo
 * status, and the content, shared-content, participant and custom-visibility rows keyed by the
 * same tribe id are removed together by deleteReTribe. Trail and self-user entries are prepended
 * by giving each new row a sequence number one below the current minimum and reusing that row's
 * cursor. Tribe deletion either removes the cached entries or asks UserApi to reset the tribe
 * tables, depending on whether a cursor is present.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.TribeMediaStats;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeUserEvent;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.client.TribeService;
import jalvivan.client.UserProfileService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.ContentType;
import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.CustomVisibilityMap;
import jalvivan.nettribes.api.model.ImageCaptionMap;
import jalvivan.nettribes.api.model.ImageInfoCache;
import jalvivan.nettribes.api.model.OtherUsersTribe;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.ReTribeInfoParticipants;
import jalvivan.nettribes.api.model.SelfUserTribes;
import jalvivan.nettribes.api.model.SharedTribeContent;
import jalvivan.nettribes.api.model.TribeContent;
import jalvivan.nettribes.api.model.TribeExtrasCache;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoFullCache;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeStatus;
import jalvivan.nettribes.api.model.TribeTrails;
import jalvivan.nettribes.convert.TribeInfoMapper;
import jalvivan.nettribes.convert.UserProfileMapper;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implementation of the Tribe Management APIs for tribe management.
 */

public class TribeManager extends ApiBase implements TribeApi {

    /**
     * Supplies the tribe and profile services in the constructor, and is asked again for the tribe
     * management API by getTribeVisibility, boostTribe and featureTribe.
     */
    private ServiceRegistry serviceRegistry = null;
    private AppSession appContext = null;
    /**
     * Read only in the constructor, where every DAO below is fetched from it once and then reused
     * for the life of this object.
     */
    private CacheDatabaseHelper dbManager = null;
    private UserProfileService profileService = null;
    private TribeService tribeService = null;
    /**
     * Receives the mapped results of server edits through updateTribe, full tribe saves, tribe
     * metadata lookups and tribe cache writes; removeTribeEntries has a local of the same name, so
     * it reaches this field as this.cache.
     */
    private TribeContentApi cache = null;
    /**
     * Used only by removeTribeRecords, which calls resetTribeTables(false) when a cached entry
     * still holds a cursor.
     */
    private UserApi sync = null;

    /**
     * Typed on TribeInfoStd, yet editImageCaption passes a TribeInfoFull to its update, so
     * TribeInfoFull is assignable to TribeInfoStd.
     */
    private RuntimeExceptionDao<TribeInfoStd, String> cacheTribeInfoDao;
    /**
     * Holds one row per tribe id; this row carries the tribe status, cover photo status, save
     * permission and creation timestamp that most local methods read or change.
     */
    private RuntimeExceptionDao<ReTribeInfo, String> reTribeInfoDao;
    /**
     * Keys are integers, but every lookup here filters on the tribeId column and orders by rowId,
     * so rows come back in rowId order.
     */
    private RuntimeExceptionDao<TribeContent, Integer> tribeContentDao;
    private RuntimeExceptionDao<SharedTribeContent, Integer> sharedTribeContentDao;
    private RuntimeExceptionDao<TribeTrails, Integer> tribeTrailsDao;
    private RuntimeExceptionDao<SelfUserTribes, Integer> userTribesDao;
    private RuntimeExceptionDao<OtherUsersTribe, Integer> otherUsersTribeDao;
    private RuntimeExceptionDao<TribeInfoFullCache, String> tribeCacheDao;
    private RuntimeExceptionDao<CustomVisibilityMap, String> customVisibilityMapDao;
    /**
     * Row ids are the tribe id followed directly by the user id, as built in recordUserEvent.
     */
    private RuntimeExceptionDao<ReTribeInfoParticipants, String> reTribeInfoParticipantsDao;
    /**
     * Keyed by a String that getImageCaption supplies as the image file name.
     */
    private RuntimeExceptionDao<ImageCaptionMap, String> imageCaptionMapDao;
    private RuntimeExceptionDao<TribeExtrasCache, String> tribeExtrasCacheDao;
    private RuntimeExceptionDao<ImageInfoCache, String> imageInfoCacheDao;

    private UserProfileMapper profileMapper;
    /**
     * Converts each TribeInfo from the server into a new TribeInfoStd; every server call here
     * passes a fresh target object.
     */
    private TribeInfoMapper tribeBackend;

    public TribeManager(AppSession context, Availability availability, TribeContentApi cmgmt,
            UserApi sync) {
        // The base class receives the availability object; nothing else in this class reads it.
        super(availability);

        // appContext must be set first, since the storage and local store below are both read from
        // it.
        appContext = context;
        serviceRegistry = appContext.getStorage();
        dbManager = appContext.getLocalStore();
        cacheTribeInfoDao = dbManager.getTribeInfoStdDao();
        reTribeInfoDao = dbManager.getReTribeInfoDao();
        tribeContentDao = dbManager.getTribeContentDao();
        sharedTribeContentDao = dbManager.getSharedTribeContentDao();
        tribeTrailsDao = dbManager.getTribeTrailsDao();
        userTribesDao = dbManager.getSelfUserTribesDao();
        otherUsersTribeDao = dbManager.getOtherUsersTribeDao();
        tribeCacheDao = dbManager.getTribeInfoFullCacheDao();
        customVisibilityMapDao = dbManager.getCustomVisibilityMapDao();
        reTribeInfoParticipantsDao = dbManager.getReTribeInfoParticipantsDao();
        imageCaptionMapDao = dbManager.getImageCaptionMapDao();
        tribeExtrasCacheDao = dbManager.getTribeExtrasCacheDao();
        imageInfoCacheDao = dbManager.getImageInfoCacheDao();
        // The services come from the registry after the DAOs, so the local store is ready before
        // any remote handle is taken.
        profileService = serviceRegistry.getProfileService();
        tribeService = serviceRegistry.getTribeManagementApi();
        cache = cmgmt;
        this.sync = sync;
        profileMapper = UserProfileMapper.getInstance();
        tribeBackend = TribeInfoMapper.getInstance();
    }

    /**
     * Creates a social playlist tribe on the back-end, adds the given users as
     * participants and publishes it publicly without a post.
     *
     * @param ids user ids to add to the tribe
     * @param name title of the tribe
     */
    @Override
    public TribeInfoStd createTribeFromIds(ArrayList<String> ids, String name) {
        // Runs the whole lifecycle in one call: create, start, join each user, end, then publish.
        // The join events go straight to tribeService rather than through recordUserEvent, and
        // createReTribeInfo is never called, so no participant rows and no ReTribeInfo row are
        // written locally.
        CreateTribeRequest request = new CreateTribeRequest(TribeType.PLAYLIST_POST, TribeIdentity.SOCIAL);
        TribeInfo newTribe = tribeService.createTribe(request);
        String tribeId = newTribe.getTribeId();
        tribeService.startTribe(tribeId);

        // With an empty id list the tribe is still started, ended and published, just with no join
        // events.
        for (int i = 0; i < ids.size(); i++) {
            tribeService.recordUserEvent(tribeId, ids.get(i), TribeUserEvent.JOINED);
        }
        tribeService.endTribe(tribeId);
        PublishTribeInputParameters sparams = new PublishTribeInputParameters();

        // Publishing skips the post, sets the given name as title and makes the tribe public.
        sparams.setSkipPost(true);
        sparams.setTitle(name);
        sparams.setVisibility(TribeVisibility.PUBLIC);
        // Only the publish response is mapped; the responses from create, start, the join events
        // and end are discarded.
        TribeInfo t4 = tribeService.publishTribe(tribeId, sparams);
        TribeInfoStd std = tribeBackend.mapToStd(t4, new TribeInfoStd());
        return std;
    }

    /**
     * Contact the back-end, create a new tribe and store its ReTribe entry locally.
     *
     * @param identity Social, Private or Group
     * @param tribeType Picture, Playlist etc.
     */
    @Override
    public TribeInfoStd createTribe(TribeIdentity identity, TribeType tribeType, C57Boolean property,
            List<GalleryImage> images, List<File> playlist) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "Adding a new tribe. Identity: "+identity.toString()+", tribe type: "+tribeType.toString());

        // The ReTribe row below is stored with the type the server returns, not the requested
        // tribeType.
        CreateTribeRequest request = new CreateTribeRequest(tribeType, identity);
        TribeInfo newTribe = tribeService.createTribe(request);
        // PICTURE, LIVE and SELFIE start in SETUP, PLAYLIST_POST starts in ONGOING, and any other
        // type gets no local ReTribe row. A SELFIE tribe gets a row but no content rows, because
        // createReTribeInfo adds content only for PICTURE, PLAYLIST_POST and LIVE.
        if (TribeType.PICTURE == tribeType || TribeType.LIVE == tribeType || TribeType.SELFIE == tribeType) {
            createReTribeInfo(newTribe.getTribeId(), newTribe.getType(), property, CoverPhotoStatus.NOT_CREATED,
                    TribeStatus.SETUP, images, playlist);
        } else if (TribeType.PLAYLIST_POST == tribeType) {
            createReTribeInfo(newTribe.getTribeId(), newTribe.getType(), property, CoverPhotoStatus.NOT_CREATED,
                    TribeStatus.ONGOING, images, playlist);
        }
        // The creation response, not the stored row, is mapped and returned.
        TribeInfoStd std = tribeBackend.mapToStd(newTribe, new TribeInfoStd());
        return std;
    }

    /**
     * Starts the tribe on the backend server and marks the local ReTribe as ongoing.
     *
     * @param tribeId
     */
    @Override
    public TribeInfoStd startTribe(String tribeId) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "Starting a tribe. Tribe Id: "+tribeId);

        // The server call comes first, so if it throws, the local status stays unchanged. When
        // there is no local row, updateTribeStatus only logs and returns.
        TribeInfo tribeInfo = tribeService.startTribe(tribeId);
        updateTribeStatus(TribeStatus.ONGOING, tribeId);
        TribeInfoStd std = tribeBackend.mapToStd(tribeInfo, new TribeInfoStd());
        return std;
    }

    @Override
    public void updateTrailCover(String tribeId, UpdateTrailCoverInput coverInput) {
        // Passes the cover input straight to the server and changes nothing locally.
        tribeService.updateTrailCover(tribeId, coverInput);
    }

    /**
     * Ends the tribe on the backend server and updates the local ReTribe state.
     *
     * @param tribeId
     */
    @Override
    public TribeInfoStd endTribe(String tribeId) {

        Log2.logError("C57LOGModule07TribeMgmtOps", "ending a tribe. Tribe Id: "+tribeId);
        // The status is read before the end call: a tribe still in SETUP is deleted, and one
        // that is ONGOING is moved to ENDED afterwards.
        ReTribeInfo reTribeInfo = reTribeInfoDao.queryForId(tribeId);
        if (null != reTribeInfo) {
            if (TribeStatus.SETUP == reTribeInfo.getTribeStatus()) {
                deleteReTribe(tribeId);
            }
        }
        // When the tribe was deleted above, reTribeInfo still holds the old SETUP row, so the
        // ONGOING check below does not match and no status update is tried on the deleted row.
        TribeInfo endedTribeInfo = tribeService.endTribe(tribeId);
        if(null != reTribeInfo) {
            if(TribeStatus.ONGOING == reTribeInfo.getTribeStatus()) {
                updateTribeStatus(TribeStatus.ENDED, tribeId);
            }
        }
        // The result is built from the end call's response, whatever happened to the local row.
        TribeInfoStd std = tribeBackend.mapToStd(endedTribeInfo, new TribeInfoStd());
        return std;
    }

    @Override
    public TribeInfoStd publishTribe(String tribeId,
                                     PublishTribeInputParameters params) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "Publishing tribe. Tribe Id: "+tribeId);
        // The server publish runs first; if it throws, the local row keeps its earlier status and
        // nothing is deleted.
        TribeInfo published = tribeService.publishTribe(tribeId, params);
        // The status is set before deleting; when the post is skipped, deleteReTribe then deletes
        // that row, so no local ReTribe is left.
        updateTribeStatus(TribeStatus.PUBSLISHED, tribeId);

        // When a post is published instead, the row stays with the published status;
        // trimReTribeInfoOverflow then prefers such rows for removal and removeStaleReTribes
        // ignores them.
        if (true == params.isSkipPost()) {
            deleteReTribe(tribeId);
        }
        TribeInfoStd std = tribeBackend.mapToStd(published, new TribeInfoStd());
        return std;
    }

    @Override
    public TribeInfoStd recordUserEvent(String tribeId, String userId, TribeUserEvent evt) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "Adding a user event to tribe. Tribe Id: "+tribeId+", User Id: "+userId+", user event :  "+evt.toString());
        // The server event is recorded before any local write, so a failed call leaves no
        // participant row behind.
        TribeInfo tribeInfo = tribeService.recordUserEvent(tribeId, userId, evt);
        TribeInfoStd std = tribeBackend.mapToStd(tribeInfo, new TribeInfoStd());

        ReTribeInfoParticipants reTribeInfoParticipants = new ReTribeInfoParticipants();
        // The row id joins both ids with no separator, for example tribe "t1" and user "u2" give
        // "t12"... more exactly "t1" + "u2" = "t1u2". createOrUpdate then makes repeated events
        // for the same pair overwrite a single row.
        reTribeInfoParticipants.setRowId(tribeId + userId);
        reTribeInfoParticipants.setTribeId(tribeId);
        reTribeInfoParticipants.setUserId(userId);
        // Rows are written for every event type, not only joins, and deleteParticipants later
        // removes them by the tribeId column.
        reTribeInfoParticipantsDao.createOrUpdate(reTribeInfoParticipants);

        return std;
    }

    @Override
    public TribeInfoStd reshareTribe(String tribeId, String title, String desc) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "edit tribe details: Id= "+tribeId+" title= "+title+" desc= "+desc);
        // Title and description are changed on the server; the mapped response then replaces the
        // cached tribe through cache.updateTribe, and the ReTribe row is left untouched.
        TribeInfo tribeInfo = tribeService.updateTribe(tribeId, title, desc);
        TribeInfoStd std = tribeBackend.mapToStd(tribeInfo, new TribeInfoStd());
        cache.updateTribe(std);
        return std;
    }

    @Override
    public TribeInfoStd updateVisibility(String tribeId, TribeVisibility vis, CustomVisibilityGrp grp) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "edit tribe visibility: Id= "+tribeId+" visibility= "+vis);
        // Same pattern as reshareTribe: the server applies visibility and the group, and the
        // mapped reply refreshes the cache. The local CustomVisibilityMap rows are not changed
        // here.
        TribeInfo tribeInfo = tribeService.updateVisibility(tribeId, vis, grp);
        TribeInfoStd std = tribeBackend.mapToStd(tribeInfo, new TribeInfoStd());
        cache.updateTribe(std);
        return std;
    }

    /**
     * Marks the ReTribe as interrupted if its cover photo is not yet created.
     * @param tribeId
     * @return the ReTribe information
     */
    @Override
    public ReTribeInfo interruptReTribe(String tribeId) {
        ReTribeInfo interruptedTribe = null;
        // queryForId returns null for an unknown id, which sends control to the warning branch and
        // makes the method return null.
        interruptedTribe = reTribeInfoDao.queryForId(tribeId);
        // A row whose cover photo already exists also goes to the warning branch and is returned
        // without any change.
        if (null != interruptedTribe && CoverPhotoStatus.NOT_CREATED == interruptedTribe.getCoverPhotoStatus()) {
            // Only ONGOING, ENDED and RESTARTED have interrupted forms. A row in SETUP, for
            // example, keeps its status but is still written back by the update below.
            if (TribeStatus.ONGOING == interruptedTribe.getTribeStatus()) {
                interruptedTribe.setTribeStatus(TribeStatus.INTERRUPTED_ONGOING);
            } else if (TribeStatus.ENDED == interruptedTribe.getTribeStatus()) {
                interruptedTribe.setTribeStatus(TribeStatus.INTERRUPTED_ENDED);
            } else if (TribeStatus.RESTARTED == interruptedTribe.getTribeStatus()) {
                interruptedTribe.setTribeStatus(TribeStatus.INTERRUPTED_RESTARTED);
            }
            // The update runs even when no status changed, so it rewrites the row as read.
            reTribeInfoDao.update(interruptedTribe);
        } else {
            Log2.logWarning("C57LOGModule07TribeMgmtOps", "Could not retrive tribe for interruption");
        }
        // Callers get the row as updated, the unchanged row when its cover already exists, or null
        // when no row exists.
        return interruptedTribe;
    }

    @Override
    public ReTribeInfo resumeReTribe(String tribeId) {
        ReTribeInfo interruptedTribe = null;
        // Returns null or an unchanged row on the same conditions as interruptReTribe.
        interruptedTribe = reTribeInfoDao.queryForId(tribeId);
        // The reverse of interruptReTribe: each INTERRUPTED_ status goes back to its plain form,
        // and only while the cover photo is not yet created.
        if (null != interruptedTribe && CoverPhotoStatus.NOT_CREATED == interruptedTribe.getCoverPhotoStatus()) {
            if (TribeStatus.INTERRUPTED_ONGOING == interruptedTribe.getTribeStatus()) {
                interruptedTribe.setTribeStatus(TribeStatus.ONGOING);
            } else if (TribeStatus.INTERRUPTED_ENDED == interruptedTribe.getTribeStatus()) {
                interruptedTribe.setTribeStatus(TribeStatus.ENDED);
            } else if (TribeStatus.INTERRUPTED_RESTARTED == interruptedTribe.getTribeStatus()) {
                interruptedTribe.setTribeStatus(TribeStatus.RESTARTED);
            }
            // Runs even when the status was not one of the interrupted forms, rewriting the row as
            // read.
            reTribeInfoDao.update(interruptedTribe);
        } else {
            Log2.logWarning("C57LOGModule07TribeMgmtOps", "Could not retrive tribe for resuming");
        }
        return interruptedTribe;
    }

    /**
     * This method saves the TribeInfoFull object to the cache and also create a
     * TribeTrails entry and a SelfUserTribes entry.
     *
     * @param tinfo
     */
    @Override
    public void saveTribeFull(TribeInfoFull tinfo) {

        // The full tribe is cached first, then it is placed at the head of the trail list and of
        // the host's own tribe list.
        cache.saveFullTribe(tinfo);
        addTribeTrail(tinfo);
        addSelfUserTribe(tinfo);
    }

    /**
     * Check if the cursor needs to be updated before creating the entry.
     *
     * @param tinfo
     */
    private void addTribeTrail(TribeInfoFull tinfo) {
        // pos stays 0 when the table is empty, so the first trail ever stored gets sequence number
        // 0.
        int pos = 0;
        TribeTrails tribeTrails = new TribeTrails();
        tribeTrails.setRowId(tinfo.getTribeId());
        tribeTrails.setTribeInfo(tinfo);

        QueryBuilder<TribeTrails, Integer> tribeTrailsQB = tribeTrailsDao.queryBuilder();

        PreparedQuery<TribeTrails> query = null;
        List<TribeTrails> results = null;
        try {
            // Sorting ascending with a limit of 1 fetches the row with the smallest seqNum, which
            // is the current head of the trail list.
            tribeTrailsQB.orderBy("seqNum", true);
            tribeTrailsQB.limit((long) 1);
            query = tribeTrailsQB.prepare();
            results = tribeTrailsDao.query(query);

        } catch (SQLException e) {
            // prepare declares SQLException; the DAO query itself is a RuntimeExceptionDao call,
            // so once this block completes, results is set.
            throw new LocalDbException("Exception in retreiving from tribeTrails table",e);
        }

        // The new entry takes one below the current minimum so it sorts first. If the head holds
        // seqNum 5, the new trail gets 4; after that the next one gets 3, and so on into negative
        // numbers.
        if (!results.isEmpty())
            pos = results.get(0).getSeqNum() - 1;
        tribeTrails.setSeqNum(pos);

        // If the table is empty or the first entry has no cursor, generate a
        // fresh cursor from the current time.
        if (!results.isEmpty() && results.get(0).getCursor() != null)
            tribeTrails.setCursor(results.get(0).getCursor());
        else
            tribeTrails.setCursor(generateCursor());
        // create inserts a new row and does not replace one with the same key, unlike the
        // createOrUpdate calls used elsewhere in this class.
        tribeTrailsDao.create(tribeTrails);

    }

    /**
     * Check if the cursor needs to be updated before creating the entry.
     *
     * @param tinfo
     */
    private void addSelfUserTribe(TribeInfoFull tinfo) {
        int pos = 0;
        // The owner is the tribe's host, so the ordering below is kept separately for each host.
        String myId = tinfo.getHostProfile().getUserId();

        SelfUserTribes userTribes = new SelfUserTribes();
        // The row id is the tribe id followed by the host's user id.
        userTribes.setRowId(tinfo.getTribeId() + myId);
        userTribes.setTribeInfo(tinfo);
        userTribes.setOwnerId(myId);
        QueryBuilder<SelfUserTribes, Integer> selfUserTrailsQB = userTribesDao.queryBuilder();

        PreparedQuery<SelfUserTribes> query = null;
        List<SelfUserTribes> results = null;
        try {
            // Restricting to this owner means each owner has its own sequence. If owner A's lowest
            // seqNum is -2 and owner B has no rows, a new tribe for A gets -3 and one for B gets
            // 0.
            selfUserTrailsQB.where().eq("ownerId", myId);
            selfUserTrailsQB.orderBy("seqNum", true);
            selfUserTrailsQB.limit((long) 1);
            query = selfUserTrailsQB.prepare();
            results = userTribesDao.query(query);
        } catch (SQLException e) {
            throw new LocalDbException("Exception in retreiving from UserTribes table",e);
        }

        if (!results.isEmpty())
            pos = results.get(0).getSeqNum() - 1;
        userTribes.setSeqNum(pos);

        // If the owner has no entry yet or the first entry has no cursor,
        // generate a fresh cursor from the current time.
        if (!results.isEmpty() && results.get(0).getCursor() != null)
            userTribes.setCursor(results.get(0).getCursor());
        else
            userTribes.setCursor(generateCursor());
        // Inserted with create, like the trail entry, so the cursor and sequence number above are
        // fixed at the time of insertion.
        userTribesDao.create(userTribes);

    }

    /**
     * Produce a cursor: the time one minute ago, formatted in GMT.
     */
    private String generateCursor() {
        // Subtracting 60 * 1000 = 60,000 ms moves the stamp back one minute; at 10:05:30.250 GMT
        // the time part of the cursor reads 10-04-30-250.
        long now = new java.util.Date().getTime() - 60 * 1000;
        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault());
        // This first log uses the formatter before its time zone is set, so it shows the device's
        // default zone.
        Log2.logAtLevel("C57LOGModule07TribeMgmtOps", "Before Formatted time: " + sdfr.format(new java.util.Date(now)),LogLevel.APP_LOG_LEVEL_DEBUG_2);
        // Only the value returned after this line is in GMT, so cursors match whatever the
        // device's time zone is.
        sdfr.setTimeZone(TimeZone.getTimeZone("GMT"));
        Log2.logAtLevel("C57LOGModule07TribeMgmtOps", "Formatted time: " + sdfr.format(new java.util.Date(now)),LogLevel.APP_LOG_LEVEL_DEBUG_2);

        return sdfr.format(new java.util.Date(now));
    }

    private void createReTribeInfo(String tribeId, TribeType tribeType, C57Boolean property,
                                   CoverPhotoStatus assetStatus, TribeStatus tribeStatus, List<GalleryImage> images, List<File> playlist) {
        // The creation time is stored as timeStamp, which drives the oldest-first choice in
        // trimReTribeInfoOverflow and the one-day age check in removeStaleReTribes.
        Date date = new Date();
        ReTribeInfo reTribeInfo = new ReTribeInfo();
        reTribeInfo.setTribeId(tribeId);
        reTribeInfo.setTimeStamp(date);
        reTribeInfo.setTribeStatus(tribeStatus);
        reTribeInfo.setSavePermission(property);

        reTribeInfo.setCoverPhotoStatus(assetStatus);
        reTribeInfo.setTribeType(tribeType);

        // createOrUpdate replaces any existing row with this tribe id. The row is written before
        // trimming, so it counts toward the 30-row limit; with the newest timestamp it is the last
        // candidate in oldest-first order.
        reTribeInfoDao.createOrUpdate(reTribeInfo);

        // insert tribe content items, only if this tribe is of type picture,
        // playlist or a live one.
        if ((TribeType.PICTURE == tribeType) || (TribeType.PLAYLIST_POST == tribeType)||(TribeType.LIVE == tribeType)) {
            addContentItems(tribeId, images, playlist);
        }
        // Trimming runs after every new ReTribe, so the table stays at or near 30 rows.
        trimReTribeInfoOverflow();
    }

    /**
     * Replaces the content items of the tribe with the given images and playlist.
     */
    @Override
    public void replaceTribeContents(String tribeId, List<GalleryImage> images, List<File> playlist) {
        // Deletes every content row of the tribe, processed or not, then re-adds the given items
        // as unprocessed. Shared content rows are not touched.
        deleteTribeContents(tribeId);
        addContentItems(tribeId, images, playlist);
    }

    /**
     * This API would be used to add images to an existing tribe and mark it
     * as restarted.
     */
    @Override
    public void restartTribeWithContents(TribeInfoStd std, List<GalleryImage> images, List<File> playlist) {
        String tribeId = std.getTribeId();
        TribeType tribeType = std.getTribeType();
        // Only unprocessed content is dropped, so items already processed stay and the new items
        // are added after them.
        deleteUnprocessedContents(tribeId);
        ReTribeInfo retribe = reTribeInfoDao.queryForId(tribeId);
        // A tribe with no local row gets a new one, with save permission FALSE and status
        // RESTARTED. Its content is added through createReTribeInfo, which covers PICTURE,
        // PLAYLIST_POST and LIVE.
        if (null == retribe) {

            createReTribeInfo(tribeId, std.getTribeType(), C57Boolean.FALSE,
                    CoverPhotoStatus.NOT_CREATED, TribeStatus.RESTARTED, images, playlist);
        } else {

            // Status and cover are both reset; since the cover becomes NOT_CREATED,
            // updateCoverPhotoStatus does not mark any content processed.
            updateTribeStatus(TribeStatus.RESTARTED, tribeId);
            updateCoverPhotoStatus(CoverPhotoStatus.NOT_CREATED, tribeId);
            // This branch adds content only for PICTURE and PLAYLIST_POST, so a LIVE tribe with an
            // existing row gets no new content rows here.
            if ((TribeType.PICTURE == tribeType) || (TribeType.PLAYLIST_POST == tribeType)) {
                addContentItems(tribeId, images, playlist);
            }
        }

    }

    /**
     * Images are inserted before playlist files, so for a single call image rows are written
     * first.
     */
    private void addContentItems(String tribeId, List<GalleryImage> images, List<File> playlist) {

        TribeContent tribeContent = null;
        // Images and playlist files are checked apart, so either list may be null.
        if (null != images) {
            for (int i = 0; i < images.size(); i++) {
                tribeContent = new TribeContent();
                tribeContent.setTribeId(tribeId);
                // Each image row starts unprocessed, and updateCoverPhotoStatus later flips it to
                // processed once a cover status other than NOT_CREATED is recorded.
                tribeContent.setContentType(ContentType.IMAGE);
                tribeContent.setContentTitle(images.get(i).getTitle());
                tribeContent.setContentPath(images.get(i).getPath());
                tribeContent.setImageCaption(images.get(i).getCaption());
                tribeContent.setContentProcessed(C57Boolean.FALSE);

                tribeContentDao.create(tribeContent);
            }
        }
        if (null != playlist) {
            for (int j = 0; j < playlist.size(); j++) {
                tribeContent = new TribeContent();
                tribeContent.setTribeId(tribeId);
                tribeContent.setContentType(ContentType.PLAYLIST);
                // Playlist rows store only the absolute path, with no title or caption, and
                // getTribeFiles rebuilds File objects from this path.
                tribeContent.setContentPath(playlist.get(j).getAbsolutePath());
                tribeContent.setContentProcessed(C57Boolean.FALSE);
                tribeContentDao.create(tribeContent);
            }
        }
    }

    @Override
    public void addTribeImage(String tribeId, GalleryImage image) {
        // A null image or null tribe id makes the method return without writing anything.
        if ((null == image) || (null == tribeId)) {
            return;
        } else {
            // Gallery imports go to the shared content table, which is separate from the tribe
            // content rows written by addContentItems.
            SharedTribeContent sharedTribeContent = new SharedTribeContent();
            sharedTribeContent.setContentPath(image.getPath());
            sharedTribeContent.setContentTitle(image.getTitle());
            sharedTribeContent.setImageCaption(image.getCaption());
            sharedTribeContent.setTribeId(tribeId);
            sharedTribeContent.setContentProcessed(C57Boolean.FALSE);
            sharedTribeContentDao.create(sharedTribeContent);
        }
    }

    /************ RETRIBE MANAGEMENT APIs *****************************************/

    /**
     * Keeps at most 30 ReTribes. Beyond that, the oldest published ReTribe is
     * deleted, or the oldest ReTribe if none is published.
     */
    private void trimReTribeInfoOverflow() {
        // Trimming happens only after more than 30 rows, and one call deletes a single ReTribe, so
        // the count drops back by one per insert.
        if (reTribeInfoDao.countOf() > 30L) {
            ReTribeInfo reTribeInfo = null;

            // first try to remove a published tribe.
            QueryBuilder<ReTribeInfo, String> reTribeInfoQB = reTribeInfoDao.queryBuilder();
            List<ReTribeInfo> results = null;
            try {
                // Among published rows, the one with the earliest timeStamp is picked. With 31
                // rows of which two are published, the older published one is deleted and the
                // count returns to 30.
                reTribeInfoQB.where().eq("tribeStatus", TribeStatus.PUBSLISHED);
                reTribeInfoQB.orderBy("timeStamp", true);
                reTribeInfoQB.limit((long) 1);
                PreparedQuery<ReTribeInfo> query = reTribeInfoQB.prepare();
                results = reTribeInfoDao.query(query);
                if (null != results) {
                    if (results.size() > 0) {
                        reTribeInfo = results.get(0);
                    }
                }
            } catch (SQLException e) {
                // The failure is logged at debug level and then rethrown wrapped, so the new
                // ReTribe row stays but no trimming is done.
                Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
                throw new LocalDbException("Exception in retreiving from ReTribeInfo table",e);
            }
            if (null != reTribeInfo) {
                deleteReTribe(reTribeInfo.getTribeId());
            } else {
                QueryBuilder<ReTribeInfo, String> reTribeInfoQB1 = reTribeInfoDao.queryBuilder();
                List<ReTribeInfo> results1 = null;
                try {
                    // Falls back to the oldest row of any status. The count just exceeded 30, so
                    // this query is expected to return a row for the deletion below.
                    reTribeInfoQB1.orderBy("timeStamp", true);
                    reTribeInfoQB1.limit((long) 1);
                    PreparedQuery<ReTribeInfo> query = reTribeInfoQB1.prepare();
                    results1 = reTribeInfoDao.query(query);
                    if (null != results1) {

                        if (results1.size() > 0) {
                            // no published tribe: remove the oldest one
                            reTribeInfo = results1.get(0);
                        }
                    }
                } catch (SQLException e) {
                    Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
                    throw new LocalDbException("Exception in retreiving from ReTribeInfo table",e);
                }

                // The whole ReTribe, with its contents, shared contents, participants and
                // visibility rows, goes through deleteReTribe.
                deleteReTribe(reTribeInfo.getTribeId());
            }
        }
    }

    /**
     * remove unpublished tribes older than a day from the ReTribe table.
     */
    @Override
    public void removeStaleReTribes() {
        Date currentDate = new Date();
        // Only unpublished ReTribes are checked; one is deleted once its timeStamp is at least 24 *
        // 60 * 60 * 1000 = 86,400,000 ms (one day) old.
        List<ReTribeInfo> reTribesList = queryTribesByStatus(TribeStatus.PUBSLISHED, false);

        if (null != reTribesList) {
            for (int i = 0; i < reTribesList.size(); i++) {
                // The product 24 * 60 * 60 * 1000 = 86,400,000 fits in an int. A row stamped 25
                // hours ago, 90,000,000 ms, is deleted, while one stamped 23 hours ago is kept.
                if ((currentDate.getTime() - reTribesList.get(i).getTimeStamp().getTime()) >= (24 * 60 * 60 * 1000)) {
                    deleteReTribe(reTribesList.get(i).getTribeId());
                }
            }
        }
    }

    /**
     * Delete the ReTribe and its local entries.
     *
     * @param tribeId
     */
    @Override
    public void deleteReTribe(String tribeId) {
        // deleteReTribe deletes the ReTribe row and every local row keyed by the tribe id: custom
        // visibility, content, shared content and participants.
        reTribeInfoDao.deleteById(tribeId);
        // Image caption rows are not part of this cleanup; deleteImageCaptions removes them
        // separately.
        deleteCustomVisibility(tribeId);
        deleteTribeContents(tribeId);
        deleteSharedContents(tribeId);
        deleteParticipants(tribeId);

    }

    /**
     * Removes every participant row whose tribeId column matches, so the combined row ids need not
     * be rebuilt.
     */
    private void deleteParticipants(String tribeId) {
        DeleteBuilder<ReTribeInfoParticipants, String> deleteQB = reTribeInfoParticipantsDao
                .deleteBuilder();
        try {
            deleteQB.where().eq("tribeId", tribeId);
            deleteQB.delete();
        } catch (SQLException e) {
            throw new LocalDbException("Exception in deleting from Re tribe participants table", e);
        }
    }

    /**
     * Removes all content rows of the tribe, processed or not; replaceTribeContents and
     * deleteReTribe depend on this.
     */
    private void deleteTribeContents(String tribeId) {
        DeleteBuilder<TribeContent, Integer> deleteQB = tribeContentDao.deleteBuilder();
        try {
            deleteQB.where().eq("tribeId", tribeId);
            deleteQB.delete();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in deleting from tribe participants table"+e.getMessage());
            throw new LocalDbException("Exception in deleting from tribe participants table", e);
        }
    }


    @Override
    public void deleteUnprocessedContents(String tribeId) {
        // The extra contentProcessed filter keeps rows already processed, which lets
        // restartTribeWithContents add new items after them.
        DeleteBuilder<TribeContent, Integer> deleteQB = tribeContentDao.deleteBuilder();
        try {
            deleteQB.where().eq("tribeId", tribeId).and().eq("contentProcessed", C57Boolean.FALSE);
            deleteQB.delete();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in deleting from tribe participants table"+e.getMessage());
            throw new LocalDbException("Exception in deleting from tribe participants table", e);
        }
    }

    /**
     * Removes every shared content row of the tribe, processed or not.
     */
    private void deleteSharedContents(String tribeId) {
        DeleteBuilder<SharedTribeContent, Integer> deleteQB = sharedTribeContentDao
                .deleteBuilder();
        try {
            deleteQB.where().eq("tribeId", tribeId);
            deleteQB.delete();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in deleting from tribe participants table"+e.getMessage());
            throw new LocalDbException("Exception in deleting from tribe participants table", e);
        }
    }

    /**
     * Query the list of tribes based on their tribe status as specifed by matchCriteria.
     *
     * @param searchStatus TribeStatus used as tribe selection criterion
     * @param matchCriteria if 'true' selects tribes matching searchStatus
     *                      otherwise selects tribes not matching searchStatus
     */
    private List<ReTribeInfo> queryTribesByStatus(TribeStatus searchStatus, boolean matchCriteria) {
        // A call with (PUBSLISHED, false) returns every row that is not published, which is what
        // getReTribes and removeStaleReTribes use.
        QueryBuilder<ReTribeInfo, String> reTribeInfoQB = reTribeInfoDao.queryBuilder();
        try {
            if (matchCriteria == true) {
                reTribeInfoQB.where().eq("tribeStatus", searchStatus);
            }
            else {
                reTribeInfoQB.where().ne("tribeStatus", searchStatus);
            }
            PreparedQuery<ReTribeInfo> query = reTribeInfoQB.prepare();
            List<ReTribeInfo> resultList = reTribeInfoDao.query(query);
            return resultList;
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from ReTribeInfo table", e);
        }
    }

    /**
     * Query interrupted tribes. In case there are no interrupted tribes then Pending Tribes
     * @return List of interrupted tribes if present otherwise Pending Tribes.
     */
    @Override
    public List<ReTribeInfo> getInterruptedOrPendingReTribes() {
        QueryBuilder<ReTribeInfo, String> reTribeInfoQB = reTribeInfoDao.queryBuilder();
        List<ReTribeInfo> resultList = null;
        try {

                // The three interrupted statuses are combined with OR; no cover photo condition
                // applies here, unlike getPendingReTribes.
                reTribeInfoQB.where().eq("tribeStatus", TribeStatus.INTERRUPTED_ONGOING)
                        .or().eq("tribeStatus", TribeStatus.INTERRUPTED_ENDED).or()
                        .eq("tribeStatus", TribeStatus.INTERRUPTED_RESTARTED);
                PreparedQuery<ReTribeInfo> query = reTribeInfoQB.prepare();
                resultList = reTribeInfoDao.query(query);



        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving Interrupted Tribes"+e.getMessage());
            throw new LocalDbException("Exception in retreiving Interrupted Tribes", e);
        }
        // Only when no row is interrupted does the pending query run, and the returned list does
        // not say which of the two queries produced it.
        if (resultList == null || resultList.isEmpty()) {
            resultList = getPendingReTribes();
        }
        return resultList;
    }

    /**
     * Query failed tribes.
     * @return List of failed tribes.
     */
    @Override
    public List<ReTribeInfo> getPendingReTribes() {
        QueryBuilder<ReTribeInfo, String> reTribeInfoQB = reTribeInfoDao.queryBuilder();
        try {
            // The nested calls build (ENDED or ONGOING or RESTARTED) and coverPhotoStatus =
            // NOT_CREATED. Rows in SETUP, published rows and interrupted rows are left out.
            Where<ReTribeInfo, String> where = reTribeInfoQB.where();
            where.and(
                    where.or(where.eq("tribeStatus", TribeStatus.ENDED),
                            where.eq("tribeStatus", TribeStatus.ONGOING),
                            where.eq("tribeStatus", TribeStatus.RESTARTED)),
                    where.eq("coverPhotoStatus", CoverPhotoStatus.NOT_CREATED));
            PreparedQuery<ReTribeInfo> query = reTribeInfoQB.prepare();
            List<ReTribeInfo> retribeInfoList = reTribeInfoDao.query(query);
            return retribeInfoList;
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving Failed Tribes"+e.getMessage());
            throw new LocalDbException("Exception in retreiving Failed Tribes", e);
        }
    }


    @Override
    public void updateTribeStatus(TribeStatus tribeStatus, String tribeId) {
        // Missing rows are logged and skipped without an exception, so callers such as startTribe
        // and publishTribe work for tribes that have no local row.
        ReTribeInfo reTribeInfo = reTribeInfoDao.queryForId(tribeId);
        if (reTribeInfo == null) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps", "updateTribeStatus reTribeInfo is null",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        reTribeInfo.setTribeStatus(tribeStatus);
        reTribeInfoDao.update(reTribeInfo);
    }

    @Override
    public void updateCoverPhotoStatus(CoverPhotoStatus status, String tribeId) {
        // Like updateTribeStatus, a missing row only logs and returns.
        ReTribeInfo reTribeInfo = reTribeInfoDao.queryForId(tribeId);
        if (reTribeInfo == null) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps", "updateFinishedState reTribeInfo is nullreturn = ",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        reTribeInfo.setCoverPhotoStatus(status);
        reTribeInfoDao.update(reTribeInfo);
        // Any status other than NOT_CREATED marks every content and shared row of the tribe
        // processed. After that, the getUnprocessed methods return nothing for the tribe and
        // deleteUnprocessedContents deletes nothing.
        if (status != CoverPhotoStatus.NOT_CREATED) {
            updateTribeContentProcessed(tribeId, C57Boolean.TRUE);
            updateSharedContentProcessed(tribeId, C57Boolean.TRUE);
        }
    }


    @Override
    public void setTribeVisibility(String tribeId,String title,String desc,TribeVisibility visibility) {
        // Writes title, description and visibility to the local row only; no server call is made.
        ReTribeInfo reTribeInfo = reTribeInfoDao.queryForId(tribeId);
        if (reTribeInfo == null) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps", "updateFinishedState reTribeInfo is nullreturn = ",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        reTribeInfo.setTitle(title);
        reTribeInfo.setDesc(desc);
        reTribeInfo.setVisibility(visibility);
        reTribeInfoDao.update(reTribeInfo);

    }


    /**
     * This API is used to fetch who all were involved in the ReTribe
     * @param tribeId
     */
    @Override
    public List<ReTribeInfoParticipants> getReTribeParticipants(String tribeId) {
        List<ReTribeInfoParticipants> participants = new ArrayList<ReTribeInfoParticipants>();

        QueryBuilder<ReTribeInfoParticipants, String> reTribeInfoParticipantsQB = reTribeInfoParticipantsDao.queryBuilder();
        try {
            // The query result is returned as is, so the order of participants is whatever the
            // database yields.
            reTribeInfoParticipantsQB.where().eq("tribeId", tribeId);
            PreparedQuery<ReTribeInfoParticipants> query = reTribeInfoParticipantsQB.prepare();

            return reTribeInfoParticipantsDao.query(query);
        } catch (SQLException e) {
            throw new LocalDbException("Exception in retreiving from ReTribeParticipants table", e);
        }
    }

    /**
     * Retrieve list of images added by UI to the tribe.
     * @param tribeId
     */
    @Override
    public ArrayList<GalleryImage> getTribeImages(String tribeId) {
        ArrayList<GalleryImage> imageList = new ArrayList<GalleryImage>();
        QueryBuilder<TribeContent, Integer> tribeContentQB = tribeContentDao.queryBuilder();

        PreparedQuery<TribeContent> query = null;
        List<TribeContent> results = null;
        try {
            // Only IMAGE rows are read, ordered by rowId, which gives insertion order when rowId
            // grows with each insert.
            tribeContentQB.where().eq("tribeId", tribeId).and()
                    .eq("contentType", ContentType.IMAGE);

            tribeContentQB.orderBy("rowId", true);
            query = tribeContentQB.prepare();
            results = tribeContentDao.query(query);

        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from ReTribeInfo table", e);

        }
        if (null != results) {
            if (results.size() > 0) {

                for (int i = 0; i < results.size(); i++) {
                    TribeContent tribeContent = results.get(i);
                    String contentPath = (tribeContent.getContentPath());
                    File filePath = new File(contentPath);
                    // Rows whose file no longer exists on disk are skipped silently, so the list
                    // can be shorter than the row count and is empty, not null, when nothing
                    // remains.
                    if (filePath.exists()) {

                        GalleryImage image = new GalleryImage();
                        image.setPath(tribeContent.getContentPath());
                        image.setTitle(tribeContent.getContentTitle());
                        // The caption is copied here; getUnprocessedTribeImages builds its images
                        // without one.
                        image.setCaption(tribeContent.getImageCaption());

                        imageList.add(image);
                    }
                }
            }
        }
        return imageList;
    }

    /**
     * Retrieve list of images added by UI to the tribe that are not yet processed.
     * @param tribeId
     */
    @Override
    public ArrayList<GalleryImage> getUnprocessedTribeImages(String tribeId) {
        ArrayList<GalleryImage> imageList = new ArrayList<GalleryImage>();
        QueryBuilder<TribeContent, Integer> tribeContentQB = tribeContentDao.queryBuilder();

        PreparedQuery<TribeContent> query = null;
        List<TribeContent> results = null;
        try {
            // The same as getTribeImages plus the unprocessed filter; after a cover status other
            // than NOT_CREATED is recorded, this returns an empty list.
            tribeContentQB.where().eq("tribeId", tribeId).and()
                    .eq("contentType", ContentType.IMAGE).and()
                    .eq("contentProcessed", C57Boolean.FALSE);

            tribeContentQB.orderBy("rowId", true);
            query = tribeContentQB.prepare();
            results = tribeContentDao.query(query);

        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from ReTribeInfo table", e);

        }

        if (null != results) {
            if (results.size() > 0) {

                for (int i = 0; i < results.size(); i++) {
                    TribeContent tribeContent = results.get(i);
                    String contentPath = (tribeContent.getContentPath());
                    File filePath = new File(contentPath);
                    if (filePath.exists()) {

                        GalleryImage image = new GalleryImage();
                        image.setPath(tribeContent.getContentPath());
                        image.setTitle(tribeContent.getContentTitle());

                        imageList.add(image);
                    }
                }
            }
        }
        // The logged size counts only images whose files still exist.
        Log2.logError("C57LOGModule07TribeMgmtOps", "size of returned list: " + imageList.size());

        return imageList;
    }

    /**
     * Retrieve list of photos and other media imported from device gallery.
     * @param tribeId
     * @return List of media imported from device gallery
     */
    @Override
    public ArrayList<GalleryImage> getTribeMedia(String tribeId) {
        ArrayList<GalleryImage> shareList = new ArrayList<GalleryImage>();
        QueryBuilder<SharedTribeContent, Integer> sharedTribeContentQB = sharedTribeContentDao.queryBuilder();

        PreparedQuery<SharedTribeContent> query = null;
        List<SharedTribeContent> results = null;
        try {
            // Reads every shared row of the tribe whatever its processed state, ordered by rowId.
            sharedTribeContentQB.where().eq("tribeId", tribeId);
            sharedTribeContentQB.orderBy("rowId", true);
            query = sharedTribeContentQB.prepare();
            results = sharedTribeContentDao.query(query);

        } catch (SQLException e) {
            throw new LocalDbException("Exception in retreiving from sharedTribeContent table"+ e.getMessage());
            }
        if (null != results) {
            if (results.size() > 0) {

                for (int i = 0; i < results.size(); i++) {
                    SharedTribeContent sharedTribeContent = results.get(i);
                    String contentPath = (sharedTribeContent.getContentPath());
                    File filePath = new File(contentPath);
                    // Missing files are skipped, and only path and title are copied into each
                    // image.
                    if (filePath.exists()) {

                        GalleryImage image = new GalleryImage();
                        image.setPath(sharedTribeContent.getContentPath());
                        image.setTitle(sharedTribeContent.getContentTitle());

                        shareList.add(image);
                    }
                }
            }
        }
        return shareList;
    }

    /**
     * Retrieve photos and other media imported from device gallery that are not yet processed.
     * @param tribeId
     * @return List of media imported from device gallery yet to be uploaded
     */
    @Override
    public ArrayList<GalleryImage> getUnprocessedTribeMedia(String tribeId) {
        ArrayList<GalleryImage> shareList = new ArrayList<GalleryImage>();
        QueryBuilder<SharedTribeContent, Integer> sharedTribeContentQB = sharedTribeContentDao.queryBuilder();

        PreparedQuery<SharedTribeContent> query = null;
        List<SharedTribeContent> results = null;
        try {
            // Only shared rows not yet marked processed are read; updateCoverPhotoStatus marks
            // them all at once.
            sharedTribeContentQB.where().eq("tribeId", tribeId).and()
                    .eq("contentProcessed", C57Boolean.FALSE);
            sharedTribeContentQB.orderBy("rowId", true);
            query = sharedTribeContentQB.prepare();
            results = sharedTribeContentDao.query(query);

        } catch (SQLException e) {
            throw new LocalDbException("Exception in retreiving from sharedTribeContent table"+ e.getMessage());
        }
        if (null != results) {
            if (results.size() > 0) {

                for (int i = 0; i < results.size(); i++) {
                    SharedTribeContent sharedTribeContent = results.get(i);
                    String contentPath = (sharedTribeContent.getContentPath());
                    File filePath = new File(contentPath);
                    if (filePath.exists()) {
                        GalleryImage image = new GalleryImage();
                        image.setPath(sharedTribeContent.getContentPath());
                        image.setTitle(sharedTribeContent.getContentTitle());
                        shareList.add(image);
                    }
                }
            }
        }
        return shareList;
    }

    /**
     * Retrieve playlist files (music tracks) of the tribe.
     * @param tribeId
     * @return List of existing music tracks.
     */
    @Override
    public ArrayList<File> getTribeFiles(String tribeId) {
        ArrayList<File> fileList = new ArrayList<File>();
        QueryBuilder<TribeContent, Integer> tribeContentQB = tribeContentDao.queryBuilder();

        PreparedQuery<TribeContent> query = null;
        List<TribeContent> results = null;
        try {
            // PLAYLIST rows hold absolute paths written by addContentItems; each one becomes a
            // File here.
            tribeContentQB.where().eq("tribeId", tribeId).and()
                    .eq("contentType", ContentType.PLAYLIST);
            tribeContentQB.orderBy("rowId", true);
            query = tribeContentQB.prepare();
            results = tribeContentDao.query(query);
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from ReTribeInfo table",e);
        }

        if (null != results) {
            if (results.size() > 0) {

                for (int i = 0; i < results.size(); i++) {
                    TribeContent tribeContent = results.get(i);
                    File contentPath = new File(tribeContent.getContentPath());
                    // Tracks whose file is gone are left out, so the result is empty rather than
                    // null when none exist.
                    if (contentPath.exists()) {
                        fileList.add(contentPath);
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * Retrieve playlist files (music tracks) of the tribe yet to be uploaded
     * @param tribeId
     * @return List of music tracks yet to be uploaded
     */
    @Override
    public ArrayList<File> getUnprocessedTribeFiles(String tribeId) {
        ArrayList<File> fileList = new ArrayList<File>();
        QueryBuilder<TribeContent, Integer> tribeContentQB = tribeContentDao.queryBuilder();

        PreparedQuery<TribeContent> query = null;
        List<TribeContent> results = null;
        try {
            // Adds the unprocessed filter to the playlist query of getTribeFiles.
            tribeContentQB.where().eq("tribeId", tribeId).and()
                    .eq("contentType", ContentType.PLAYLIST).and().eq("contentProcessed", C57Boolean.FALSE);
            tribeContentQB.orderBy("rowId", true);
            query = tribeContentQB.prepare();
            results = tribeContentDao.query(query);
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from ReTribeInfo table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from ReTribeInfo table",e);
        }

        if (null != results) {
            if (results.size() > 0) {

                for (int i = 0; i < results.size(); i++) {
                    TribeContent tribeContent = results.get(i);
                    File contentPath = new File(tribeContent.getContentPath());
                    if (contentPath.exists()) {
                        fileList.add(contentPath);
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * Retrieve the Savability attribute
     * @param tribeId
     * @return save permission of the ReTribe, TRUE if there is no ReTribe
     */
    @Override
    public C57Boolean getSavePermission(String tribeId) {
        ReTribeInfo reTribeInfo;

        reTribeInfo = reTribeInfoDao.queryForId(tribeId);
        // With no local row the answer is TRUE. A tribe made by createTribeFromIds, for example,
        // never gets a row and so reports TRUE.
        if (null == reTribeInfo) {
            return C57Boolean.TRUE;
        }
        return reTribeInfo.getSavePermission();

    }

    /**
     * Retrieve the unpublished ReTribes
     * @return List of ReTribes stored in ReTribe table that are not published
     */
    @Override
    public List<ReTribeInfo> getReTribes() {
        // This includes rows in SETUP and in any interrupted status, since every status other than
        // published matches.
        List<ReTribeInfo> retribeInfoList = queryTribesByStatus(TribeStatus.PUBSLISHED, false);
        return retribeInfoList;
    }

    /**
     * Retrieve the retribe
     * @return Retribe object from the table
     */
    @Override
    public ReTribeInfo getReTribe(String tribeId) {
        // Returns null when no row has this id.
        ReTribeInfo reTribe = reTribeInfoDao.queryForId(tribeId);
        return reTribe;
    }


    /**
     * Updates the media part of the tribe.
     */
    @Override
    public TribeInfoStd updateMediaStats(String tribeId, TribeMediaStats mediaStats) {
        Log2.logAtLevel("C57LOGModule07TribeMgmtOps", "tribeId: "+tribeId+"Media stats to be exported: "+
                mediaStats, LogLevel.APP_LOG_LEVEL_INFORMATION);
        // The server applies the stats and the mapped reply refreshes the cached tribe; the
        // ReTribe row is untouched.
        TribeInfo tribeInfo = tribeService.updateMediaStats(tribeId, mediaStats);
        TribeInfoStd std = tribeBackend.mapToStd(tribeInfo, new TribeInfoStd());
        cache.updateTribe(std);
        return std;
    }


    /**
     * Sends the delete request to the server and removes the cache entries
     * belonging to the tribe.
     * @param tribeId
     */
    @Override
    public String deleteTribe(String tribeId) {
        // This sends the delete request for the tribe to the server and then removes the local
        // records of the tribe.
        Log2.logError("C57LOGModule07TribeMgmtOps", "Request to delete a tribe. Tribe Id: "+tribeId);
        // The server delete runs first, so if it throws, no local record is removed. The server's
        // reply is returned unchanged.
        String reply = tribeService.deleteTribe(tribeId);
        removeTribeRecords(tribeId);
        return reply;
    }

    /**
     * Looks up one entry per table in a fixed order: self-user tribes, then other-user tribes,
     * then trails. The first entry found with a non-null cursor stops the method and resets the
     * tribe tables instead of deleting entries.
     */
    private void removeTribeRecords(String tribeId) {
        List<SelfUserTribes> result1 = null;
        List<OtherUsersTribe> result2 = null;
        List<TribeTrails> result3 = null;

        String cursor1 = null;
        String cursor2 = null;
        String cursor3 = null;

        QueryBuilder<SelfUserTribes, Integer> selfTribesQB = userTribesDao.queryBuilder();
        SelfUserTribes userTribe = null;
        try {
            selfTribesQB.where().eq("tribeId", tribeId);
            // With a limit of 1, only the first matching entry is considered, even if several
            // owners have an entry for this tribe.
            selfTribesQB.limit((long)1);
            PreparedQuery<SelfUserTribes> query = selfTribesQB.prepare();
            result1 = userTribesDao.query(query);
            // The empty branch leaves userTribe and cursor1 null, which lets the checks below
            // continue.
            if(null == result1 || 0 == result1.size()) {
            }
            else {
                userTribe = result1.get(0);
                // Rows written by addSelfUserTribe always get a cursor, either copied or
                // generated, so for such rows this path ends in a table reset.
                cursor1 = userTribe.getCursor();
            }
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps",  "Exception in retreiving from notification table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table",e);
        }


        // A cursor on the self-user entry stops the entry removal here and resets the tribe tables
        // instead; the other tables are never looked at in that case.
        if(null != cursor1) {
            sync.resetTribeTables(false);
            return;
        }

        QueryBuilder<OtherUsersTribe, Integer> otherTribesQB = otherUsersTribeDao.queryBuilder();
        OtherUsersTribe otherUsersTribe = null;
        try {
            // Looks up one other-user entry by tribeId; as with the self-user lookup, its cursor
            // alone decides whether removal goes ahead.
            otherTribesQB.where().eq("tribeId", tribeId);
            otherTribesQB.limit((long)1);
            PreparedQuery<OtherUsersTribe> query = otherTribesQB.prepare();
            result2 = otherUsersTribeDao.query(query);
            if(null == result2 || 0 == result2.size())
            {
            }
            else {
                otherUsersTribe = result2.get(0);
                cursor2 = otherUsersTribe.getCursor();
            }
        }
        catch(SQLException e)
        {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from notification table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table",e);
        }
        // Reached only when the self-user entry is missing or has no cursor; a cursor on the
        // other-user entry again stops removal and resets the tribe tables.
        if(null != cursor2) {
            sync.resetTribeTables(false);
            return;
        }

        QueryBuilder<TribeTrails, Integer> trailsQB = tribeTrailsDao.queryBuilder();
        TribeTrails tribeTrails = null;
        try {
            trailsQB.where().eq("tribeId", tribeId);
            trailsQB.limit((long)1);
            PreparedQuery<TribeTrails> query = trailsQB.prepare();
            // Rows written by addTribeTrail always carry a cursor, so finding one of them here
            // also ends in a reset.
            result3 = tribeTrailsDao.query(query);
            if(null == result3 || 0 == result3.size())
            {
            }
            else {
                tribeTrails = result3.get(0);
                cursor3 = tribeTrails.getCursor();
            }
        }
        catch(SQLException e)
        {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in retreiving from notification table"+e.getMessage());
            throw new LocalDbException("Exception in retreiving from notification table",e);
        }

        // A trail cursor triggers the same reset as the other two tables.
        if(null != cursor3) {
            sync.resetTribeTables(false);
            return;
        }

        // Reached only when none of the three lookups found a cursor; any of the three rows may be
        // null, meaning there was nothing to delete in that table.
        removeTribeEntries(tribeId, userTribe, otherUsersTribe, tribeTrails);
    }

    private void removeTribeEntries(String tribeId, SelfUserTribes selfUsersTribe, OtherUsersTribe otherUsersTribe, TribeTrails tribeTrails) {
        // Each row found by removeTribeRecords is deleted on its own, so missing tables are simply
        // skipped.
        if(null != selfUsersTribe) {
            userTribesDao.delete(selfUsersTribe);
        }

        if(null != otherUsersTribe) {
            otherUsersTribeDao.delete(otherUsersTribe);
        }

        if(null != tribeTrails) {
            tribeTrailsDao.delete(tribeTrails);
        }

        // The tribe is removed from the metadata object the content cache returns for it.
        TribeLikesCache tribeMgmt = cache.getTribeMetadata(tribeId);
        tribeMgmt.removeTribe(tribeId);
        // This local named cache shadows the field, which is why the save below uses this.cache.
        TribeInfoFullCache cache = tribeCacheDao.queryForId(tribeId);

        // With no stored row, an empty TribeInfoFullCache carrying only the tribe id as rowId is
        // built and handed to saveTribeCache.
        if(null == cache) {
            cache = new TribeInfoFullCache();
            cache.setRowId(tribeId);
        }

        this.cache.saveTribeCache(cache);
    }

    private void updateTribeContentProcessed(String tribeId, C57Boolean setStatus) {
        UpdateBuilder<TribeContent, Integer> updateQB = tribeContentDao.updateBuilder();
        try {
            // A bulk UPDATE sets the flag on every content row of the tribe, images and playlist
            // alike.
            updateQB.updateColumnValue("contentProcessed", setStatus);
            updateQB.where().eq("tribeId", tribeId);
            updateQB.update();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in updating tribe content table"+e.getMessage());
            throw new LocalDbException("Exception in updating tribe content table", e);
        }

    }

    private void updateSharedContentProcessed(String tribeId, C57Boolean setStatus) {
        UpdateBuilder<SharedTribeContent, Integer> updateQB = sharedTribeContentDao.updateBuilder();
        try {
            // Applies the same bulk flag update to the shared content table.
            updateQB.updateColumnValue("contentProcessed", setStatus);
            updateQB.where().eq("tribeId", tribeId);
            updateQB.update();
        } catch (SQLException e) {
            Log2.logDebug("C57LOGModule07TribeMgmtOps", "Exception in updating tribe content table"+e.getMessage());
            throw new LocalDbException("Exception in updating tribe content table", e);
        }

    }


    private void deleteCustomVisibility(String tribeId) {
        DeleteBuilder<CustomVisibilityMap, String> deleteQB = customVisibilityMapDao
                .deleteBuilder();
        try {
            // Removes every tag row of the tribe; deleteReTribe calls this as part of its cleanup.
            deleteQB.where().eq("tribeId", tribeId);
            deleteQB.delete();
        } catch (SQLException e) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps","Exception in deleting entries from CustomVisibilityMap table"+e,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in deleting entries from CustomVisibilityMap table",e);
        }

    }

    /**
     * To get the visibility properties of the tribes
     * [Social/Private/Group]
     * @param tribeId
     * @return Custom visibility group information
     */
    @Override
    public CustomVisibilityGrp getTribeVisibility(String tribeId) {
        // Visibility is fetched from the server on every call and not from the local
        // CustomVisibilityMap rows.
        CustomVisibilityGrp customVisibilityMap = serviceRegistry.getTribeManagementApi().getVisibilityGroup(tribeId);
        return customVisibilityMap;
    }

    /**
     * To persist the tagged users of the custom tribe type
     * @param tribeId
     * @param userIds
     */
    @Override
    public void addTribeTags(String tribeId, List<String> userIds) {
        // Existing tags are not cleared first; each user id goes through createOrUpdate, so
        // calling this twice with the same ids does not add extra rows only if the row key
        // matches.
        for (String str : userIds) {
            CustomVisibilityMap customVisibilityMap = new CustomVisibilityMap();
            customVisibilityMap.setTribeId(tribeId);
            customVisibilityMap.setUserId(str);
            customVisibilityMapDao.createOrUpdate(customVisibilityMap);
        }
    }

    /**
     * To get the users Ids of the custom tribe type
     * @param tribeId
     * @return UserIds Tagged by the user during the custom tribe creation, or null if none
     */
    @Override
    public ArrayList<String> getTribeTags(String tribeId) {
        // Returns null rather than an empty list when the tribe has no tags, so callers must check
        // for null.
        ArrayList<String> allIds = new ArrayList<String>();
        QueryBuilder<CustomVisibilityMap, String> customVisibilityMapQB = customVisibilityMapDao.queryBuilder();
        List<CustomVisibilityMap> results = null;
        try {
            customVisibilityMapQB.where().eq("tribeId", tribeId);
            PreparedQuery<CustomVisibilityMap> query = customVisibilityMapQB.prepare();
            results = customVisibilityMapDao.query(query);
        } catch (SQLException e) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps",
                    "Exception in retreiving from tribe CustomVisibilityMap table"+e,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from CustomVisibilityMap table",e);
        }

        // When rows exist, each one adds its user id in the order the query returns them.
        if (null != results && results.size() != 0) {
            for(CustomVisibilityMap entry : results)
            {
                allIds.add(entry.getUserId());
            }
        }
        else
        {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps",
                    "CustomVisibilityMap table : no entry found in local cache",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return null;
        }
        return allIds;
    }

    /**
     * Presentation layer supplied information to be used for banner formation.
     * @param tribeId
     * @param imageName
     * @param imageCaption
     * @param sequenceNum
     * @param coverImage
     */
    @Override
    public void addImageCaption(String tribeId, String imageName, String imageCaption, int sequenceNum, boolean coverImage) {
        // Because getImageCaption looks rows up by file name as the id, a second call with the
        // same file name replaces the earlier row.
        ImageCaptionMap imageCaptionMap = new ImageCaptionMap();
        imageCaptionMap.setTribeId(tribeId);
        imageCaptionMap.setImageFileName(imageName);
        imageCaptionMap.setImageCaption(imageCaption);
        imageCaptionMap.setCoverImage(coverImage);
        imageCaptionMap.setSequenceNumber(sequenceNum);
        imageCaptionMapDao.createOrUpdate(imageCaptionMap);
        Log2.logError("C57LOGModule07TribeMgmtOps", "Exit addImageToCaptionMapping: " + imageCaptionMap.toString());
    }

    /**
     * Deletes the image caption entries of the tribe.
     * @param tribeId
     */
    @Override
    public void deleteImageCaptions(String tribeId) {
        // This deletion is separate from deleteReTribe, which leaves caption rows in place.
        DeleteBuilder<ImageCaptionMap, String> deleteQB = imageCaptionMapDao.deleteBuilder();
        try {
            deleteQB.where().eq("tribeId", tribeId);
            deleteQB.delete();
        }
        catch (SQLException e) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps","Exception in deleting entries from ImageCaptionMap table"+e,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in deleting entries from ImageCaptionMap table",e);
        }
    }

    /**
     * Returns cover layout
     * @param tribeId
     */
    @Override
    public ImageCaptionMap getCoverImageCaption(String tribeId) {

        QueryBuilder<ImageCaptionMap, String> tagsQB = imageCaptionMapDao.queryBuilder();

        PreparedQuery<ImageCaptionMap> query = null;
        List<ImageCaptionMap> results = null;

        ImageCaptionMap imageCaptionMap = null;
        try {
            // Filters on coverImage true; when several rows are flagged, the first one returned is
            // used.
            tagsQB.where().eq("tribeId", tribeId).and().eq("coverImage", true);
            query = tagsQB.prepare();
            results = imageCaptionMapDao.query(query);
        } catch (SQLException e) {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps",
                    "Exception in retreiving from tribe ImageCaptionMap table"+e,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            throw new LocalDbException("Exception in retreiving from ImageCaptionMap table",e);
        }
        if (null != results && results.size() != 0) {
            Log2.logError("C57LOGModule07TribeMgmtOps", "getCoverFromImageCaptionMapping : " + results.get(0).toString());
            imageCaptionMap = results.get(0);
        }
        else
        {
            Log2.logAtLevel("C57LOGModule07TribeMgmtOps",
                    "ImageCaptionMap table : no entry found in local cache",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Returns null when the tribe has no cover row.
            return null;
        }
        return imageCaptionMap;
    }

    @Override
    public ImageCaptionMap getImageCaption(String imageFileName) {
        Log2.logError("C57LOGModule07TribeMgmtOps", "Enter getImageCaptionMap :" + imageFileName);
        // Looks up by primary key, the image file name, unlike getCoverImageCaption, which filters
        // on the tribeId column.
        return imageCaptionMapDao.queryForId(imageFileName);
    }


    /**
     * This API is used when user likes to keep the playlist tracks as part of the moments/memories
     * @param playlist
     * @param tribeId
     */
    @Override
    public String exportPlaylistToDrive(PlaylistInDrive playlist, String tribeId) {
        // Returns the value field of the server's reply; nothing is stored locally.
        String contentUri = tribeService.exportPlaylistToDrive(playlist, tribeId).getValue();
        return contentUri;
    }

    /**
     * Edits the image caption on the server and refreshes the cached
     * content uri and image caption.
     *
     * @param tribeId
     * @param imageUrl
     * @param caption
     */
    @Override
    public TribeInfoFull editImageCaption(String tribeId, String imageUrl, String caption) {
        TribeInfo tribeInfo = tribeService.editImageCaption(tribeId, imageUrl, caption);
        // When the server returns null, no local change is made, but the cached full tribe is
        // still returned below.
        if (null != tribeInfo) {

            TribeInfoFull fullTribeInfo = cache.getFullTribe(tribeId);
            // The new content uri is set on the cached full tribe and written back through the
            // TribeInfoStd DAO.
            fullTribeInfo.setFullContentUri(tribeInfo.getFullContentUri());

            cacheTribeInfoDao.update(fullTribeInfo);

            // A new extras row is created from the uri just set, so in that case the comparison
            // below finds them equal and does not write again.
            TribeExtrasCache tribeExtras = getOrCreateExtrasCache(tribeId, fullTribeInfo);

            // update playlistContentUri
            if (fullTribeInfo.getFullContentUri() == null) {
                if (tribeExtras.getPlaylistContentUri() != null) {
                    tribeExtras.setPlaylistContentUri(fullTribeInfo.getFullContentUri());
                    tribeExtras.setPlaylistDownloaded(C57Boolean.FALSE);
                    tribeExtrasCacheDao.createOrUpdate(tribeExtras);
                }
            } else if (!fullTribeInfo.getFullContentUri().equals(tribeExtras.getPlaylistContentUri())) {
                tribeExtras.setPlaylistContentUri(fullTribeInfo.getFullContentUri());
                tribeExtras.setPlaylistDownloaded(C57Boolean.FALSE);
                tribeExtrasCacheDao.createOrUpdate(tribeExtras);
            }

            // update caption title.
            ImageInfoCache imageInfoMetadata = imageInfoCacheDao.queryForId(imageUrl);
            if (null != imageInfoMetadata) {
                imageInfoMetadata.setImageCaption(caption);
                imageInfoCacheDao.update(imageInfoMetadata);
            }

        }

        // The tribe is read from the cache again, so the result reflects the update above, or the
        // old state when the server returned null.
        return cache.getFullTribe(tribeId);

    }

    private TribeExtrasCache getOrCreateExtrasCache(String tribeId, TribeInfoStd fullTribeInfo) {
        // This local named cache shadows the field of the same name for the rest of the method.
        TribeExtrasCache cache = null;
        Date fetchedAt = new Date();
        cache = tribeExtrasCacheDao.queryForId(tribeId);

        // A new row takes its cover and content uris from the given tribe info, starts with
        // downloaded FALSE and no cropped image, and sets fetchedAt and lastAccessedAt to the same
        // instant. An existing row is returned as read, without updating lastAccessedAt.
        if (null == cache) {
            // no cache entry yet: create one from the tribe info.
            cache = new TribeExtrasCache();
            cache.setTribeId(tribeId);
            cache.setCoverCropImageUri(fullTribeInfo.getCroppedCoverUri());
            cache.setCoverFullImageUri(fullTribeInfo.getFullCoverUri());
            cache.setPlaylistContentUri(fullTribeInfo.getFullContentUri());
            cache.setPlaylistDownloaded(C57Boolean.FALSE);
            cache.setCroppedImage(null);
            cache.setFetchedAt(fetchedAt);
            cache.setLastAccessedAt(fetchedAt);
            tribeExtrasCacheDao.createOrUpdate(cache);

        }
        return cache;
    }

    @Override
    public void boostTribe(String tribeId, boolean sendNotification, boolean featuredTribe,
                              boolean featuredNotification) {
        // Passes the flags to the server as they are and keeps no local record of the boost.
        serviceRegistry.getTribeManagementApi().boostTribe(tribeId, sendNotification, featuredTribe,
                featuredNotification);
    }

    @Override
    public void featureTribe(String tribeId) {
        // This asks the server to feature the tribe and changes nothing locally.
        serviceRegistry.getTribeManagementApi().featureTribe(tribeId);
    }

}

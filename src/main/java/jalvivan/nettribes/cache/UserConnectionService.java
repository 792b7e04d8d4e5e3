/*
 * Carries out connection actions through a remote connection service taken from the session's
 * storage registry, and answers listing and count queries from the local ORMLite cache tables. The
 * constructor pulls the registry, the profile and connection services, the mapper and both DAOs
 * from the AppSession once, so that session must already expose its storage and local store. The
 * sendConnectionRequest, updateConnection and getFriendProfile methods share one shape: call the
 * connection service, then call the ProfileApi callback with the same user id, then return the
 * remote result, mapped to a UserProfileStd where a profile comes back. The pager and loader
 * getters only build new objects wired to the connection service or the registry.
 */
package jalvivan.nettribes.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.client.ConnectionService;
import jalvivan.client.UserProfileService;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.ConnectionStream;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.convert.UserProfileMapper;
import jalvivan.remote.client.ServiceRegistry;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserConnectionService extends ApiBase implements RelationApi{

    /**
     * Registry from the session's storage; the two services below are taken from it, and the
     * user-connections pager and connections loader receive it whole.
     */
    private ServiceRegistry daoFactory = null;
    private UserProfileService requestFetcherFactory = null;
    private ConnectionService connectionDaoFactory = null;
    private UserProfileMapper userProfileMapper;
    private UserApi connectionListener;
    /**
     * Holds the same AppSession as componentHolder; only the connections loader is given this
     * field.
     */
    private AppSession appComponent = null;
    private CacheDatabaseHelper dbHelper;
    private RuntimeExceptionDao<UserProfileCache,String> profileCacheDao;
    private RuntimeExceptionDao<ConnectionStream, String> connectionStreamDao;
    private AppSession componentHolder;
    private ProfileApi callback;

    /**
     * Order matters here: daoFactory must be assigned before the two service lookups that read
     * from it.
     */
    public UserConnectionService(AppSession componentHolder, Availability localAvailability,final ProfileApi callback, UserApi connectionListener) {
        super(localAvailability);
        this.appComponent = componentHolder;
        daoFactory = appComponent.getStorage();
        requestFetcherFactory = daoFactory.getProfileService();
        connectionDaoFactory = daoFactory.getConnectionService();
        this.connectionListener = connectionListener;
        this.userProfileMapper = UserProfileMapper.getInstance();
        this.componentHolder = componentHolder;
        this.dbHelper = componentHolder.getLocalStore();
        this.profileCacheDao = dbHelper.getUserProfileCacheDao();
        this.connectionStreamDao = dbHelper.getConnectionStreamDao();
        this.callback = callback;


    }

    /**
     * -Sends connection Request to remote User identified by userId
     */
    @Override
    public BasicSuccessResponse sendConnectionRequest(String userIdentity, UserIdentity identity, ConnectionType type) {

        Log2.logDebug("C57LOGModule07UserConnectionOps","Sending connection request to user: " +userIdentity);
        
        // The response is handed back unchanged once the callback below has run.
        BasicSuccessResponse response = connectionDaoFactory.updateConnection(userIdentity, identity, type);
        Log2.logDebug("C57LOGModule07UserConnectionOps","send connection request sent by user: deleteFromUserProfileCache");
        // Reached only after the remote call returns, so an exception from updateConnection
        // propagates and skips this callback.
        callback.getProfileSummary(userIdentity);
       return response;
    }

    /**
     * -Accept connection Request sent by remote User with userId
     */
    @Override
    public UserProfileStd updateConnection(String userId, UserIdentity identity, ConnectionType type) {

        Log2.logDebug("C57LOGModule07UserConnectionOps","Accept connection request sent by user: " + userId + " Identity: " + identity + " Type:" + type);

        // The service's createConnection is called here, and its returned profile is the one
        // mapped below.
        UserProfile profile = connectionDaoFactory.createConnection(userId, identity , type);
        Log2.logDebug("C57LOGModule07UserConnectionOps","Accept connection request sent by user: deleteFromUserProfileCache");
        callback.getProfileSummary(userId);

        // The mapper fills a fresh UserProfileStd each call, so no result object is shared between
        // callers.
        return userProfileMapper.mapProfileStd(profile, new UserProfileStd());
    }

    @Override
    public void removeFriends(List<String> selectiveFbMatches) {
    	Log2.logAtLevel("C57LOGModule07UserConnectionOps","invited Facebook Friend with facebookUserId = " + selectiveFbMatches, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The caller's list goes straight to the connection service without filtering or copying
        // here.
        connectionDaoFactory.removeConnections(selectiveFbMatches);
    }
    
    @Override
    public UserProfileStd getFriendProfile(String userIdentity,UserIdentity identity) {
     
        Log2.logDebug("C57LOGModule07UserConnectionOps",
                "Reject connection request sent by user: " + userIdentity + " Identity: " + identity);
        // Same order as the two methods above: remote lookup first, then the callback, then the
        // mapping.
        UserProfile profile =  connectionDaoFactory.getConnectionProfile(userIdentity,identity);
        Log2.logDebug("C57LOGModule07UserConnectionOps",
                "reject connection request sent by user: deleteFromUserProfileCache");
        callback.getProfileSummary(userIdentity);
        return userProfileMapper.mapProfileStd(profile, new UserProfileStd());
    }
   
    @Override
    public IncomingConnectionRequestPager getFriendList() {
        return new IncomingConnectionRequestPager(connectionDaoFactory);
    }

    @Override
    public MutualConnectionsFetch getFriendSettings(UserIdentity identity,String userId) {
        return new MutualConnectionsFetch(connectionDaoFactory,identity,userId);
    }

    @Override
    public UserConnectionsPager getRelation(String userTypeIdentity,UserIdentity identity) {
        return new UserConnectionsPager(userTypeIdentity,identity, daoFactory);
    }

    @Override
    public ConnectionsLoader getFriendStatus(UserIdentity identity) {
    	Log2.logDebug("C57LOGModule07UserConnectionOps","Getting Connections list fetcher");
        return new ConnectionsLoader(identity,daoFactory, appComponent,connectionListener);
    }

    /**
     * Number of rows in the connection stream table.
     * */
    @Override
    public int getMutualFriendCount(UserIdentity identity) {
        int mutualFriends = 0;
        // countOf returns a long; the cast narrows it to int, so a row count above
        // Integer.MAX_VALUE would wrap.
        mutualFriends = (int)connectionStreamDao.countOf();
        return mutualFriends;
    }

    @Override
    public List<UserProfileStd> getSuggestedFriends(UserIdentity identity) {

        return queryConnectedProfiles();
    }
    
    @Override
    public FbConnectionsLoader getFriendRequests() {
        return new FbConnectionsLoader(connectionDaoFactory);

    }
    
    @Override
    public FollowRecommendationPager getFollowers() {
        return new FollowRecommendationPager(connectionDaoFactory);

    }

    /**
     * Cached profiles joined with connection stream entries whose presence is not set.
     */
    private List<UserProfileStd> queryConnectedProfiles()
    {
        QueryBuilder<UserProfileCache,String>
                qb = profileCacheDao.queryBuilder();
        QueryBuilder<ConnectionStream,String> subqb = connectionStreamDao.queryBuilder();
        List<UserProfileStd> profileStdList = new ArrayList<UserProfileStd>();

        try {

            // ORMLite joins the connection-stream table through the foreign field linking the two
            // entities, so only profiles with a stream row are returned; where() belongs to qb, so
            // the null test is on the profile cache's presence column.
            qb.join(subqb).where().isNull("presence");

            PreparedQuery<UserProfileCache> preparedQuery = qb.prepare();
            List<UserProfileCache> userProfileCacheList = profileCacheDao.query(preparedQuery);

            for(int count=0; count < userProfileCacheList.size(); count++) {

                // UserProfileCache rows are added as they are, without going through the mapper,
                // since the list is typed by their UserProfileStd supertype.
                profileStdList.add(userProfileCacheList.get(count));
            }
        }
        catch(SQLException e)
        {
            Log2.logError("C57LOGModule07UserConnectionOps", "Exception in retreiving from connectionStream table" + e.getMessage());
            // The checked SQLException becomes the unchecked LocalDbException, so callers of
            // getSuggestedFriends do not declare it; a query matching nothing returns an empty
            // list instead.
            throw new LocalDbException("Exception in retreiving from connectionStream table", e);
        }
        return profileStdList;
    }
}

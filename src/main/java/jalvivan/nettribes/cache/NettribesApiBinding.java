/*
 * Binds a ServiceRegistry session to a local ORMLite cache database and serves both through the
 * Availability and AppSession interfaces. On construction it reads the stored UserAuthDetails. If
 * any row exists, it hands the first row's user id and token to the registry, so a previous login
 * is restored. isLoggedIn repeats that lookup, and each lifecycle hook passes the shared
 * connection source to one of the helper's reset methods.
 */
package jalvivan.nettribes.cache;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.ReadyListener;
import jalvivan.nettribes.api.model.UserAuthDetails;
import jalvivan.remote.client.ServiceRegistry;
import belneto.nettribes.logging.Log2;

import java.util.List;

public class NettribesApiBinding implements Availability, AppSession {
	
    private ServiceRegistry session;
    private CacheDatabaseHelper databaseHelper;
    private ConnectionSource connectionSource;
    private Context context;
    private RuntimeExceptionDao<UserAuthDetails, String> userAuthDao = null;
    
	/**
	 * Order matters here: the helper must exist before the connection source and DAO are built
	 * from it, and the registry must exist before credentials are set on it.
	 */
	public NettribesApiBinding(Context ctx, ReadyListener readyListener){
        session = new ServiceRegistry(readyListener);
        context = ctx;
		databaseHelper = new CacheDatabaseHelper(context);
		connectionSource = new AndroidConnectionSource(databaseHelper);
		userAuthDao = databaseHelper.getUserAuthDetailsDao();
        List<UserAuthDetails> UserAuthDetailsList = null;
        UserAuthDetails details = null;
        UserAuthDetailsList = userAuthDao.queryForAll();
        // Only the first stored row is used and any further rows are ignored; an empty or null
        // result leaves the registry without credentials.
        if (UserAuthDetailsList != null && UserAuthDetailsList.size() != 0) {
            details = UserAuthDetailsList.get(0);
            Log2.logDebug("C57LOGModule07AbstractNettribesApiBinding", "User authentication details are found in databse. There was a previous login");
        } else {
        	Log2.logDebug("C57LOGModule07AbstractNettribesApiBinding", "User authentication details are not found in databse. There was no previous login");
        }
        if (details != null) {
        	Log2.logDebug("C57LOGModule07AbstractNettribesApiBinding", "Previous login details - userId: "+ details.getUserId());
            session.setCredentials(details.getUserId(), details.getAuthToken());
        }
    }

    /**
     * Availability follows the registry's authentication state, not merely whether stored details
     * exist.
     */
    @Override
    public boolean isAvailable()  {
        return session.isAuthenticated();
    }

    @Override
    public String getSessionId() {
        return session.getUserName();
    }



    @Override
    public ServiceRegistry getStorage() {
        return session;
    }


    @Override
    public CacheDatabaseHelper getLocalStore() {
        return databaseHelper;
    }

    /**
     * reset clears every table, while resume clears only the temporary cache tables; both use the
     * connection source built in the constructor.
     */
    @Override
    public void reset() {
    	databaseHelper.resetAllTables(connectionSource);
    }
    
    @Override
    public void resume() {
    	databaseHelper.resetTempCacheTables(connectionSource);	
    }
    
    /**
     * Returns true whenever at least one UserAuthDetails row exists, without checking the token.
     * As a side effect, each call reloads the first row's credentials into the registry.
     */
    @Override
	public boolean isLoggedIn() {
		boolean didLastSignInCompleteSuccessfully = false;
    	List<UserAuthDetails> UserAuthDetailsList = null;
        UserAuthDetails details = null;
        UserAuthDetailsList = userAuthDao.queryForAll();
        if (UserAuthDetailsList != null && UserAuthDetailsList.size() != 0) {
        	didLastSignInCompleteSuccessfully = true;
            details = UserAuthDetailsList.get(0);
            Log2.logDebug("C57LOGModule07AbstractNettribesApiBinding", "User authentication details are found in databse. Deciding that sign in process is complete");
        } else {
        	Log2.logDebug("C57LOGModule07AbstractNettribesApiBinding", "User authentication details are not found in databse");
        }
        if (details != null) {
        	Log2.logDebug("C57LOGModule07AbstractNettribesApiBinding", "Previous login details - userId: "+ details.getUserId());
            session.setCredentials(details.getUserId(), details.getAuthToken());
        }
		return didLastSignInCompleteSuccessfully;
	}

	@Override
	public void onForeground() {
    	databaseHelper.resetUserAuthTables(connectionSource);	
	}

	@Override
	public void onBackground() {
    	databaseHelper.resetTribesTables(connectionSource);
	}

	@Override
	public void close() {
    	databaseHelper.resetConnectionsTables(connectionSource);
	}


	@Override
	public void flush() {
    	databaseHelper.resetVersionTable(connectionSource);
	}
}

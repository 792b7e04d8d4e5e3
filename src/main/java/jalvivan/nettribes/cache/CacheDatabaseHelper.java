/*
 * Manages the app's local SQLite cache through ORMLite. It builds the schema on first open,
 * migrates older database files step by step in onUpgrade, and offers public methods that clear
 * rows (reset) or remove tables (drop) for groups of tables. The groups are reused across methods:
 * settings tables, user-profile and tribe tables (the "temp cache"), and a set of connection,
 * self-profile and miscellaneous tables; createTables, dropAllTables and the reset methods walk
 * these groups through nested calls. Each DAO is created lazily by its getter and kept in a field.
 * Three DAOs carry ORMLite object caches, and the drop and reset methods flush those caches so
 * deleted rows are not served from memory.
 */
package jalvivan.nettribes.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import jalvivan.nettribes.api.error.LocalDbException;
import jalvivan.nettribes.api.model.AccountSettings;
import jalvivan.nettribes.api.model.CachedTimestamps;
import jalvivan.nettribes.api.model.ConnectionStream;
import jalvivan.nettribes.api.model.CustomVisibilityMap;
import jalvivan.nettribes.api.model.EmailIdItem;
import jalvivan.nettribes.api.model.FeaturedTribe;
import jalvivan.nettribes.api.model.GoogleDriveDetails;
import jalvivan.nettribes.api.model.ImageCaptionMap;
import jalvivan.nettribes.api.model.ImageInfoCache;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import jalvivan.nettribes.api.model.MiscSettings;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.NewTrailsCount;
import jalvivan.nettribes.api.model.OtherUsersTribe;
import jalvivan.nettribes.api.model.PrivacySettings;
import jalvivan.nettribes.api.model.ProfilePicture;
import jalvivan.nettribes.api.model.RatingSettings;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.ReTribeInfoParticipants;
import jalvivan.nettribes.api.model.SelfUserProfile;
import jalvivan.nettribes.api.model.SelfUserTribes;
import jalvivan.nettribes.api.model.ServerSyncReqd;
import jalvivan.nettribes.api.model.SharedTribeContent;
import jalvivan.nettribes.api.model.SystemSettings;
import jalvivan.nettribes.api.model.TribeContent;
import jalvivan.nettribes.api.model.TribeCoverCache;
import jalvivan.nettribes.api.model.TribeExtrasCache;
import jalvivan.nettribes.api.model.TribeInfoFullCache;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeLikeInfo;
import jalvivan.nettribes.api.model.TribeLikesLastAccessed;
import jalvivan.nettribes.api.model.TribeParticipants;
import jalvivan.nettribes.api.model.TribeTrails;
import jalvivan.nettribes.api.model.UserAuthDetails;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileFullCache;
import jalvivan.nettribes.api.model.UserProfileOthers;
import jalvivan.nettribes.api.model.UserTribesLastAccessed;
import jalvivan.nettribes.api.model.VersionInfo;
import jalvivan.nettribes.api.model.WorldNotificationStd;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.prefs.SharedPrefManager;

import java.sql.SQLException;
import java.util.List;

/**
 * The ORMLite base class supplies the connectionSource field and getRuntimeExceptionDao used
 * throughout. It also routes Android's create and upgrade callbacks into the two overridden
 * methods below.
 */
public class CacheDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application
    private static final String DATABASE_NAME = "nettribesCache.db";
    /**
     * Android compares this value with the version stored in the file and calls onUpgrade with the
     * stored value as oldVersion when the stored value is lower. Raising this number therefore
     * needs a new case in the onUpgrade switch, or the default branch throws. For example, a file
     * at version 10 reaches case 10 and only gets the common clean-up.
     */
    private static final int DATABASE_VERSION =11;

    /**
     * Tag string passed to every Log2 call in this class.
     */
    private static final String loggerName = "C57LOGModule07DBHelper";


    //UserProfile tables
    RuntimeExceptionDao<UserProfileCache, String> userProfileCacheDao = null;
    /**
     * Each DAO field stays null until its getter first runs. Code that reads a field directly,
     * such as the cache-flush helpers at the bottom, must therefore allow for null.
     */
    RuntimeExceptionDao<UserProfileFullCache, String> userProfileFullCacheDao = null;
    RuntimeExceptionDao<UserProfileOthers, String> userProfileOthersDao = null;
    RuntimeExceptionDao<EmailIdItem,Integer> emailIdItemDao = null;

    //Connection tables
    RuntimeExceptionDao<ConnectionStream, String> connectionStreamDao = null;

    //Auth tables
    RuntimeExceptionDao<UserAuthDetails, String> userAuthDetailsDao = null;

    //Self user profile tables
    RuntimeExceptionDao<SelfUserProfile, String> selfUserProfileDao =null;

    RuntimeExceptionDao<ProfilePicture, String> profilePictureDao = null;

    RuntimeExceptionDao<TribeTrails,Integer> tribeTrailsDao =null;
    RuntimeExceptionDao<UserTribesLastAccessed,String> userTribesLastAccessedDao =null;
    RuntimeExceptionDao<TribeLikesLastAccessed,String> tribeLikesLastAccessedDao =null;
    RuntimeExceptionDao<SelfUserTribes,Integer> selfUserTribesDao =null;
    RuntimeExceptionDao<OtherUsersTribe,Integer> otherUsersTribeDao  = null;
    RuntimeExceptionDao<TribeInfoStd,String> tribeInfoStdDao = null;

    /**
     * The CachedTimestamps table is emptied together with ConnectionStream at the end of every
     * handled upgrade.
     */
    RuntimeExceptionDao<CachedTimestamps,Integer> cachedTimestampsDao = null;
    RuntimeExceptionDao<WorldNotificationStd, Integer> worldNotificationStdDao = null;

    RuntimeExceptionDao<GoogleDriveDetails, String> googleDriveDetailsDao = null;

    RuntimeExceptionDao<TribeExtrasCache, String> tribeExtrasCacheDao = null;
    RuntimeExceptionDao<ImageInfoCache, String> imageInfoCacheDao = null;

RuntimeExceptionDao<ImageCaptionMap,String> imageCaptionMapDao = null;
    RuntimeExceptionDao<NewImagesPostedInfo,String> newImagesPostedInfoDao = null;
    RuntimeExceptionDao<TribeInfoFullCache, String> tribeInfoFullCacheDao =null;
    RuntimeExceptionDao<TribeParticipants, String> tribeParticipantsDao =null;

    RuntimeExceptionDao<TribeLikeInfo, String> tribeLikeInfoDao = null;

    RuntimeExceptionDao<ReTribeInfo, String> reTribeInfoDao =null;
    RuntimeExceptionDao<ReTribeInfoParticipants, String> reTribeInfoParticipantsDao =null;

    RuntimeExceptionDao<TribeContent, Integer> tribeContentDao =null;

    RuntimeExceptionDao<SharedTribeContent, Integer> sharedTribeContentDao =null;

    RuntimeExceptionDao<VersionInfo, String> versionInfoDao =null;

    RuntimeExceptionDao<CustomVisibilityMap, String> customVisibilityMapDao =null;

    RuntimeExceptionDao<PrivacySettings, String> privacySettingsDao =null;

    RuntimeExceptionDao<MiscSettings, String> miscSettingsDao =null;

    RuntimeExceptionDao<AccountSettings, String> accountSettingsDao =null;

    RuntimeExceptionDao<SystemSettings, String> systemSettingsDao =null;

    RuntimeExceptionDao<RatingSettings, String> ratingSettingsDao =null;

    RuntimeExceptionDao<LocalMiscSettings, String> localMiscSettingsDao =null;

    RuntimeExceptionDao<ServerSyncReqd, String> serverSyncReqdDao =null;

    RuntimeExceptionDao<NewTrailsCount,Integer> newTrailsCountDao  = null;

    RuntimeExceptionDao<FeaturedTribe,String> featuredTribeDao  = null;


    /**
     * Holds up to 100 objects. This instance is handed only to the UserProfileCache DAO, so
     * clearUserProfileCache empties exactly this cache.
     */
    LruObjectCache lruObjectCache  = new LruObjectCache(100);
   /**
    * Kept so the upgrade steps can read and write SharedPrefManager values, which need a Context.
    */
   Context context;

    public CacheDatabaseHelper(Context context) {
        // A null cursor factory gives SQLite's default cursors. onCreate and onUpgrade do not run
        // here; they run when the underlying open helper first opens the file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log2.logError(loggerName,"Constructor"+context);
        this.context = context;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log2.logError(loggerName,"onCreate");
        // Builds the whole current schema in one pass. createTables rethrows any SQLException as
        // RuntimeException, so a failure here aborts the database open instead of leaving a
        // partial schema unnoticed.
        createTables(connectionSource);
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log2.logError(loggerName,"onUpgrade");
        // The cases have no break until case 9, so control falls through every later step. For
        // example, oldVersion 4 runs upgradeFromVersion4, 5, 6, 7 and 8, then the case 9 clear,
        // then leaves the switch. Each step assumes the schema the previous one produced, so the
        // order of cases must be kept.
        switch (oldVersion) {
            case 1: {
                upgradeFromVersion1(connectionSource);
            }

            case 2: {
                upgradeFromVersion2(connectionSource);
            }



            case 3: {
                upgradeFromVersion3(connectionSource);
            }
            case 4: {
                upgradeFromVersion4(connectionSource);
            }
            case 5: {
                upgradeFromVersion5(connectionSource);
            }
            case 6: {
                upgradeFromVersion6(connectionSource);
            }
            case 7: {
                upgradeFromVersion7(connectionSource);
            }
            case 8: {
                upgradeFromVersion8(connectionSource);
            }
            case 9: {
                // Case 9 is the last step of the fall-through chain, and the break keeps control
                // out of case 10 and the default.
                clearConnectionStreamAndTimestamps(connectionSource);

                break;
            }
            // Version 10 needs no schema change, so it goes straight to the common clean-up below
            // the switch.
            case 10: {
                break;
            }
            default :
                // Reached for any oldVersion not listed, such as 0 or a value at or above the
                // current version. The exception aborts the upgrade, so the shared-preference
                // updates below do not run.
                throw new IllegalStateException(" Database upgrade logic not handled, current version-"+oldVersion+" new version-"+newVersion);
        }
        // After upgrade always clear connection stream and timestamps
        clearConnectionStreamAndTimestamps(connectionSource);
        // These preference updates run only after a handled upgrade completes without throwing,
        // never on a fresh install through onCreate.
        SharedPrefManager.setInstallType(context);
        SharedPrefManager.clearInstallReported(context);
    }

    /**
     * Rebuilds most tables from a version 1 file. It first drops the whole temp cache and the
     * entity tables whose layout changed, then recreates them from the current entity classes. Any
     * cached rows in those tables are lost.
     */
    private void upgradeFromVersion1(ConnectionSource connectionSource)
    {
        try {
            // dropTempCacheTables ignores tables that do not exist yet; any other failure there is a
            // RuntimeException, not an SQLException, so it escapes this catch and aborts onUpgrade.
            dropTempCacheTables(connectionSource);
            // TribeCoverCache is not created anywhere in this class, so after this drop the table
            // stays absent.
            TableUtils.dropTable(connectionSource, TribeCoverCache.class, true);
            TableUtils.dropTable(connectionSource, ReTribeInfo.class, true);
            TableUtils.dropTable(connectionSource, TribeContent.class, true);
            TableUtils.dropTable(connectionSource, WorldNotificationStd.class, true);
            // createUserProfileTables also calls createTribeTables, which recreates every tribe
            // table that dropTempCacheTables removed just before.
            createUserProfileTables(connectionSource);
            createSettingsTables(connectionSource);
            // These three were dropped above, so this recreates them with the current columns. The
            // last five are tables a version 1 file did not have.
            TableUtils.createTableIfNotExists(connectionSource, ReTribeInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, TribeContent.class);
            TableUtils.createTableIfNotExists(connectionSource, WorldNotificationStd.class);
            TableUtils.createTableIfNotExists(connectionSource, TribeExtrasCache.class);
            TableUtils.createTableIfNotExists(connectionSource, ImageInfoCache.class);
            TableUtils.createTableIfNotExists(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.createTableIfNotExists(connectionSource, SharedTribeContent.class);
            TableUtils.createTableIfNotExists(connectionSource, CustomVisibilityMap.class);

        }
    catch (SQLException exception)
    {
        // A failed step is only printed, and onUpgrade continues with the next version's step on
        // whatever schema remains.
        exception.printStackTrace();
    }
    }

    /**
     * Dropping and recreating MiscSettings resets its columns to the current class and discards
     * its stored rows. ServerSyncReqd and AccountSettings are new at this version.
     */
    private void upgradeFromVersion2(ConnectionSource connectionSource)
    {
        try {
            TableUtils.dropTable(connectionSource, MiscSettings.class,true);
            TableUtils.createTableIfNotExists(connectionSource, MiscSettings.class);
            TableUtils.createTableIfNotExists(connectionSource, ServerSyncReqd.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountSettings.class);
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Adds the NewTrailsCount table; the step skips creation when the table already exists.
     */
    private void upgradeFromVersion3(ConnectionSource connectionSource)
    {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NewTrailsCount.class);
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * This step runs outside any try block. RuntimeExceptionDao.executeRaw wraps SQL errors in a
     * RuntimeException, so a failing ALTER escapes onUpgrade and the steps for later versions do
     * not run.
     */
    private void upgradeFromVersion4(ConnectionSource connectionSource)
    {
        Log2.logDebug(loggerName,"Upgrade to 5");
        // The table name is taken from the entity class's ORMLite configuration so the ALTER
        // targets the same table ORMLite reads. Existing rows get NULL in the new column.
        String query = "ALTER TABLE " +
                DatabaseTableConfig.extractTableName(UserAuthDetails.class) + " ADD COLUMN googleId STRING DEFAULT NULL;";
        getUserAuthDetailsDao().executeRaw(query);
    }

    /**
     * Empties the tribe-related tables so no rows written under the old layout remain, then
     * rebuilds TribeInfoStd with the current columns.
     */
    private void upgradeFromVersion5(ConnectionSource connectionSource)
    {
        Log2.logDebug(loggerName,"Upgrade to 6");
        try {

            TableUtils.clearTable(connectionSource, ReTribeInfo.class);
            TableUtils.clearTable(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.clearTable(connectionSource, TribeContent.class);
            TableUtils.clearTable(connectionSource, SharedTribeContent.class);
            TableUtils.clearTable(connectionSource, CustomVisibilityMap.class);

            TableUtils.clearTable(connectionSource, TribeTrails.class);
            TableUtils.clearTable(connectionSource, SelfUserTribes.class);
            TableUtils.clearTable(connectionSource, OtherUsersTribe.class);
            TableUtils.clearTable(connectionSource, UserTribesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoFullCache.class);
            TableUtils.clearTable(connectionSource, TribeParticipants.class);
            TableUtils.clearTable(connectionSource, TribeLikeInfo.class);
            TableUtils.clearTable(connectionSource, TribeLikesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoStd.class);
            TableUtils.clearTable(connectionSource, NewTrailsCount.class);

            // ignoreErrors is false here, so a missing table throws SQLException. That jumps to
            // the catch below, and the recreate on the next line is skipped.
            TableUtils.dropTable(connectionSource, TribeInfoStd.class, false);
            TableUtils.createTableIfNotExists(connectionSource, TribeInfoStd.class);


        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Empties the same tribe and content tables as the previous step, then drops and recreates
     * five of them so their columns match the current classes. It also adds the two image tables
     * that are new at this version.
     */
    private void upgradeFromVersion6(ConnectionSource connectionSource)
    {
        Log2.logDebug(loggerName,"Upgrade to 7");
        try {

            TableUtils.clearTable(connectionSource, ReTribeInfo.class);
            TableUtils.clearTable(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.clearTable(connectionSource, TribeContent.class);
            TableUtils.clearTable(connectionSource, SharedTribeContent.class);
            TableUtils.clearTable(connectionSource, CustomVisibilityMap.class);

            TableUtils.clearTable(connectionSource, TribeTrails.class);
            TableUtils.clearTable(connectionSource, SelfUserTribes.class);
            TableUtils.clearTable(connectionSource, OtherUsersTribe.class);
            TableUtils.clearTable(connectionSource, UserTribesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoFullCache.class);
            TableUtils.clearTable(connectionSource, TribeParticipants.class);
            TableUtils.clearTable(connectionSource, TribeLikeInfo.class);
            TableUtils.clearTable(connectionSource, TribeLikesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoStd.class);
            TableUtils.clearTable(connectionSource, NewTrailsCount.class);

            // ignoreErrors is true on these drops, so a table that is already missing does not
            // stop the recreates that follow.
            TableUtils.dropTable(connectionSource, ImageInfoCache.class, true);
            TableUtils.dropTable(connectionSource, SharedTribeContent.class, true);
            TableUtils.dropTable(connectionSource, TribeContent.class, true);
            TableUtils.dropTable(connectionSource, TribeExtrasCache.class, true);
            TableUtils.dropTable(connectionSource, TribeInfoStd.class, true);

            TableUtils.createTableIfNotExists(connectionSource, ImageInfoCache.class);
            TableUtils.createTableIfNotExists(connectionSource, SharedTribeContent.class);
            TableUtils.createTableIfNotExists(connectionSource, TribeContent.class);
            TableUtils.createTableIfNotExists(connectionSource, TribeExtrasCache.class);
            TableUtils.createTableIfNotExists(connectionSource, TribeInfoStd.class);

            TableUtils.createTableIfNotExists(connectionSource, ImageCaptionMap.class);
            TableUtils.createTableIfNotExists(connectionSource, NewImagesPostedInfo.class);

            // World notifications are only emptied here; their table keeps its columns.
            TableUtils.clearTable(connectionSource, WorldNotificationStd.class);


        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Migrates a preference before touching tables. If no login type was ever stored but a self
     * profile row exists, the account predates the stored login type and is marked as "facebook".
     * With no profile rows, the preference stays null.
     */
    private void upgradeFromVersion7(ConnectionSource connectionSource)
    {
        String prevLoginType = SharedPrefManager.getLoginType(context);
        Log2.logError(loggerName, "Previous login type: " + prevLoginType);
        if (prevLoginType == null) {
            // This call creates the self-profile DAO through its getter, which also attaches that
            // DAO's one-entry object cache.
            long count = getSelfUserProfileDao().countOf();
            Log2.logError(loggerName, "Self user Entry count: " + count);
            if (count > 0) {
                Log2.logError(loggerName, "Setting log in type to facebook");
                SharedPrefManager.saveLoginType(context, "facebook");
            }
        }

        try {
            // UserProfileFullCache is dropped and recreated to take the current columns. Its
            // EmailIdItem rows are emptied but that table keeps its columns.
            TableUtils.dropTable(connectionSource, UserProfileFullCache.class, false);
            TableUtils.clearTable(connectionSource, EmailIdItem.class);
            TableUtils.createTableIfNotExists(connectionSource, UserProfileFullCache.class);
            TableUtils.clearTable(connectionSource, ReTribeInfo.class);
            TableUtils.clearTable(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.clearTable(connectionSource, TribeContent.class);
            TableUtils.clearTable(connectionSource, SharedTribeContent.class);
            TableUtils.clearTable(connectionSource, CustomVisibilityMap.class);

            // FeaturedTribe is new at this version; the next version's step creates it again, and
            // the create is skipped if the table exists.
            TableUtils.createTableIfNotExists(connectionSource, FeaturedTribe.class);

            TableUtils.clearTable(connectionSource, TribeTrails.class);
            TableUtils.clearTable(connectionSource, SelfUserTribes.class);
            TableUtils.clearTable(connectionSource, OtherUsersTribe.class);
            TableUtils.clearTable(connectionSource, UserTribesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoFullCache.class);
            TableUtils.clearTable(connectionSource, TribeParticipants.class);
            TableUtils.clearTable(connectionSource, TribeLikeInfo.class);
            TableUtils.clearTable(connectionSource, TribeLikesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoStd.class);
            TableUtils.clearTable(connectionSource, NewTrailsCount.class);

            TableUtils.dropTable(connectionSource, TribeInfoStd.class, false);
            TableUtils.createTableIfNotExists(connectionSource, TribeInfoStd.class);


        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Rebuilds the three user-profile tables, empties the tribe and content tables, and adds two
     * boolean columns to SelfUserProfile in place so the signed-in user's row survives.
     */
    private void upgradeFromVersion8(ConnectionSource connectionSource)
    {
        try {
            TableUtils.dropTable(connectionSource, UserProfileFullCache.class, false);
            TableUtils.dropTable(connectionSource, UserProfileOthers.class, false);
            TableUtils.dropTable(connectionSource, UserProfileCache.class, false);
            TableUtils.clearTable(connectionSource, EmailIdItem.class);
            TableUtils.createTableIfNotExists(connectionSource, UserProfileFullCache.class);
            TableUtils.createTableIfNotExists(connectionSource, UserProfileOthers.class);
            TableUtils.createTableIfNotExists(connectionSource, UserProfileCache.class);
            TableUtils.clearTable(connectionSource, ReTribeInfo.class);
            TableUtils.clearTable(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.clearTable(connectionSource, TribeContent.class);
            TableUtils.clearTable(connectionSource, SharedTribeContent.class);
            TableUtils.clearTable(connectionSource, CustomVisibilityMap.class);

            TableUtils.createTableIfNotExists(connectionSource, FeaturedTribe.class);

            TableUtils.clearTable(connectionSource, TribeTrails.class);
            TableUtils.clearTable(connectionSource, SelfUserTribes.class);
            TableUtils.clearTable(connectionSource, OtherUsersTribe.class);
            TableUtils.clearTable(connectionSource, UserTribesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoFullCache.class);
            TableUtils.clearTable(connectionSource, TribeParticipants.class);
            TableUtils.clearTable(connectionSource, TribeLikeInfo.class);
            TableUtils.clearTable(connectionSource, TribeLikesLastAccessed.class);
            TableUtils.clearTable(connectionSource, TribeInfoStd.class);
            TableUtils.clearTable(connectionSource, NewTrailsCount.class);

            // TribeInfoStd is cleared a second time here; unlike the version 5 and 7 steps, this
            // step does not drop and recreate it.
            TableUtils.clearTable(connectionSource, TribeInfoStd.class);

            // The table name is written out with backticks here, while upgradeFromVersion4 derives
            // it from the entity class. DEFAULT 0 makes every existing self profile row read as
            // false for both columns.
            final String ALTER_STRING_FOLLOWER = "ALTER TABLE `SelfUserProfile` ADD COLUMN follower BOOLEAN DEFAULT 0;";
            final String ALTER_STRING_FOLLOWING = "ALTER TABLE `SelfUserProfile` ADD COLUMN following BOOLEAN DEFAULT 0;";

            // Raw-typed DAO handle. A failing executeRaw surfaces as a RuntimeException, which the
            // SQLException catch below does not intercept, so the rebuild fallback runs only for
            // failures raised by the TableUtils calls above.
            final RuntimeExceptionDao myDao = getSelfUserProfileDao();
            myDao.executeRaw(ALTER_STRING_FOLLOWER);
            myDao.executeRaw(ALTER_STRING_FOLLOWING);

            Log2.logError(loggerName, "Updating the schema of self user profile");

            // Reads every self profile back after the ALTERs; the list is used only in the log
            // line below.
            List<SelfUserProfile> allUsers = myDao.queryForAll();
            Log2.logError(loggerName, "After: " + allUsers);
        }
        catch (SQLException exception) {
            exception.printStackTrace();
            Log2.logError(loggerName, "Schema migration has fialed. Trying to clear all tables so that at least a fresh log in will be tried by user");
            // Fallback: remove every table and rebuild the current schema, so the app starts from
            // empty tables and the user must log in again. dropAllTables throws if any of its
            // strict drops fails, which aborts onUpgrade.
            dropAllTables(connectionSource);
            createTables(connectionSource);
        }
    }

    /**
     * Runs in case 9 and again after the switch in onUpgrade. It empties the connection and
     * timestamp tables but keeps their columns. If either clear fails, it falls back to the same
     * full drop and rebuild as upgradeFromVersion8.
     */
    private void clearConnectionStreamAndTimestamps(ConnectionSource connectionSource)
    {
        try {
            TableUtils.clearTable(connectionSource, ConnectionStream.class);
            TableUtils.clearTable(connectionSource, CachedTimestamps.class);
        }catch (SQLException exception) {
            exception.printStackTrace();
            Log2.logError(loggerName, "Schema migration has fialed. Trying to clear all tables so that at least a fresh log in will be tried by user");
            dropAllTables(connectionSource);
            createTables(connectionSource);
        }

    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        // Adds nothing to the base close; kept as the override point for releasing resources.
        super.close();
    }

    /**
     * onCreate calls this, and so do the migration fallbacks after dropAllTables. Every create is
     * IfNotExists, so running it on an existing database adds only the tables that are missing.
     */
    public void createTables(ConnectionSource connectionSource)
    {
        try {
            Log2.logDebug(loggerName, "createTablesAndDao");
            TableUtils.createTableIfNotExists(connectionSource, UserAuthDetails.class);
            TableUtils.createTableIfNotExists(connectionSource, SelfUserProfile.class);
            TableUtils.createTableIfNotExists(connectionSource, ConnectionStream.class);
            TableUtils.createTableIfNotExists(connectionSource, ProfilePicture.class);
            TableUtils.createTableIfNotExists(connectionSource, UserProfileCache.class);
            TableUtils.createTableIfNotExists(connectionSource, WorldNotificationStd.class);
            TableUtils.createTableIfNotExists(connectionSource, GoogleDriveDetails.class);

            TableUtils.createTableIfNotExists(connectionSource, ImageCaptionMap.class);
            TableUtils.createTableIfNotExists(connectionSource, NewImagesPostedInfo.class);

            TableUtils.createTableIfNotExists(connectionSource, ReTribeInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.createTableIfNotExists(connectionSource, TribeContent.class);
            TableUtils.createTableIfNotExists(connectionSource, SharedTribeContent.class);
            TableUtils.createTableIfNotExists(connectionSource, CustomVisibilityMap.class);

            TableUtils.createTableIfNotExists(connectionSource, VersionInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServerSyncReqd.class);
            // Both helpers declare SQLException rather than handling it, so their failures land in
            // the catch below and are rethrown as RuntimeException.
            createSettingsTables(connectionSource);
            createUserProfileTables(connectionSource);
        } catch (SQLException e) {
            Log2.logDebug(loggerName,"Unable to create database tables"+e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the six settings tables. The same six are emptied by resetSettingsTables and dropped
     * by dropAllTables, so adding a settings entity means updating all three lists.
     */
    public void createSettingsTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, PrivacySettings.class);
        TableUtils.createTableIfNotExists(connectionSource, AccountSettings.class);
        TableUtils.createTableIfNotExists(connectionSource, MiscSettings.class);
        TableUtils.createTableIfNotExists(connectionSource, SystemSettings.class);
        TableUtils.createTableIfNotExists(connectionSource, RatingSettings.class);
        TableUtils.createTableIfNotExists(connectionSource, LocalMiscSettings.class);
    }

    /**
     * Creates the four user-profile tables and then the tribe group, which together form the temp
     * cache. dropTempCacheTables and resetTempCacheTables cover exactly the same tables.
     */
    public void createUserProfileTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, UserProfileFullCache.class);
        TableUtils.createTableIfNotExists(connectionSource, UserProfileOthers.class);
        TableUtils.createTableIfNotExists(connectionSource, EmailIdItem.class);
        TableUtils.createTableIfNotExists(connectionSource, CachedTimestamps.class);
        createTribeTables(connectionSource);
    }

    /**
     * These thirteen tribe tables match, one for one, the tribe drops in dropTempCacheTables and
     * the clears in resetTribesTables.
     */
    public void createTribeTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, TribeInfoStd.class);
        TableUtils.createTableIfNotExists(connectionSource, TribeTrails.class);
        TableUtils.createTableIfNotExists(connectionSource, SelfUserTribes.class);
        TableUtils.createTableIfNotExists(connectionSource, OtherUsersTribe.class);
        TableUtils.createTableIfNotExists(connectionSource, UserTribesLastAccessed.class);
        TableUtils.createTableIfNotExists(connectionSource, TribeInfoFullCache.class);
        TableUtils.createTableIfNotExists(connectionSource, TribeParticipants.class);
        TableUtils.createTableIfNotExists(connectionSource, TribeLikeInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, TribeLikesLastAccessed.class);
        TableUtils.createTableIfNotExists(connectionSource, NewTrailsCount.class);
        TableUtils.createTableIfNotExists(connectionSource, FeaturedTribe.class);
        TableUtils.createTableIfNotExists(connectionSource, TribeExtrasCache.class);
        TableUtils.createTableIfNotExists(connectionSource, ImageInfoCache.class);
    }

   /**
    * Drops every table that createTables makes, so calling createTables afterwards rebuilds a
    * complete schema. The temp cache goes first with errors ignored. The remaining drops pass
    * ignoreErrors false, so a missing table stops the sequence and is rethrown as
    * RuntimeException.
    */
   public void dropAllTables(ConnectionSource connectionSource) {

       try {
           Log2.logError(loggerName,"deleting All Tables");

           dropTempCacheTables(connectionSource);
           TableUtils.dropTable(connectionSource, UserAuthDetails.class, false);
           TableUtils.dropTable(connectionSource, SelfUserProfile.class, false);
           TableUtils.dropTable(connectionSource, ConnectionStream.class, false);
           TableUtils.dropTable(connectionSource, ProfilePicture.class, false);
           TableUtils.dropTable(connectionSource, UserProfileCache.class, false);
           TableUtils.dropTable(connectionSource, WorldNotificationStd.class, false);
           TableUtils.dropTable(connectionSource, GoogleDriveDetails.class, false);

           TableUtils.dropTable(connectionSource, ImageCaptionMap.class, false);
           TableUtils.dropTable(connectionSource, NewImagesPostedInfo.class, false);

           TableUtils.dropTable(connectionSource, ReTribeInfo.class, false);
           TableUtils.dropTable(connectionSource, ReTribeInfoParticipants.class, false);
           TableUtils.dropTable(connectionSource, TribeContent.class, false);
           TableUtils.dropTable(connectionSource, SharedTribeContent.class, false);
           TableUtils.dropTable(connectionSource, CustomVisibilityMap.class, false);

           TableUtils.dropTable(connectionSource, VersionInfo.class, false);
           TableUtils.dropTable(connectionSource, ServerSyncReqd.class, false);


           TableUtils.dropTable(connectionSource, PrivacySettings.class, false);
           TableUtils.dropTable(connectionSource, MiscSettings.class, false);
           TableUtils.dropTable(connectionSource, AccountSettings.class, false);
           TableUtils.dropTable(connectionSource, SystemSettings.class, false);
           TableUtils.dropTable(connectionSource, RatingSettings.class, false);
           TableUtils.dropTable(connectionSource, LocalMiscSettings.class, false);

           // The self-profile and connection object caches are flushed only after all drops
           // succeed. A failure leaves them holding objects whose rows may already be gone.
           clearSelfAndConnectionCaches();
       }catch(Exception ex) {
           Log2.logDebug(loggerName,"Not able to delete all tables"+ex.getMessage());
           throw new RuntimeException("Unable to delete tables of full cache",ex);
       }
    }

    /**
     * Drops the temp cache tables with errors ignored, so tables that do not exist are skipped.
     * Other failures are wrapped in RuntimeException. Called by dropAllTables and
     * upgradeFromVersion1, and must be followed by a create call before these DAOs are used again.
     */
    public void dropTempCacheTables(ConnectionSource connectionSource) {

        try {

            Log2.logDebug(loggerName,"deleting Temp cache Tables");

            TableUtils.dropTable(connectionSource, UserProfileFullCache.class, true);
            TableUtils.dropTable(connectionSource, UserProfileOthers.class, true);
            TableUtils.dropTable(connectionSource, EmailIdItem.class, true);
            TableUtils.dropTable(connectionSource, CachedTimestamps.class, true);

            //Dropping tribes tables
            TableUtils.dropTable(connectionSource, TribeTrails.class, true);
            TableUtils.dropTable(connectionSource, TribeInfoStd.class, true);
            TableUtils.dropTable(connectionSource, SelfUserTribes.class, true);
            TableUtils.dropTable(connectionSource, OtherUsersTribe.class, true);
            TableUtils.dropTable(connectionSource, UserTribesLastAccessed.class, true);
            TableUtils.dropTable(connectionSource, TribeInfoFullCache.class, true);
            TableUtils.dropTable(connectionSource, TribeParticipants.class, true);
            TableUtils.dropTable(connectionSource, TribeLikeInfo.class, true);
            TableUtils.dropTable(connectionSource, TribeLikesLastAccessed.class, true);
            TableUtils.dropTable(connectionSource, NewTrailsCount.class, true);
            TableUtils.dropTable(connectionSource, FeaturedTribe.class, true);
            TableUtils.dropTable(connectionSource, TribeExtrasCache.class, true);
            TableUtils.dropTable(connectionSource, ImageInfoCache.class, true);
            // The user-profile object cache is flushed only after these drops, so stale profile
            // objects are not returned from memory.
            clearUserProfileCache();
        }catch(Exception ex) {
            Log2.logDebug(loggerName,"Can't create database"+ex.getMessage());
            throw new RuntimeException("Unable to delete tables of temp cache",ex);
        }
    }

    /**
     * Deletes the rows of the six settings tables but keeps their columns. Any failure becomes a
     * RuntimeException, which resetAllExceptSelf wraps again.
     */
    public void resetSettingsTables(ConnectionSource connectionSource)
    {
        try
        {
            Log2.logInfo(loggerName,"resetSettingsTables");
            TableUtils.clearTable(connectionSource, PrivacySettings.class);
            TableUtils.clearTable(connectionSource, MiscSettings.class);
            TableUtils.clearTable(connectionSource, AccountSettings.class);
            TableUtils.clearTable(connectionSource, SystemSettings.class);
            TableUtils.clearTable(connectionSource, RatingSettings.class);
            TableUtils.clearTable(connectionSource, LocalMiscSettings.class);

        }catch (SQLException e)
        {
            Log2.logInfo(loggerName,"Unable to reset tables of settings");
            throw new RuntimeException("Unable to reset tables of settings",e);
        }

    }

    /**
     * Runs resetAllExceptSelf first and then empties the auth and self profile tables. If the
     * first call throws, the auth and self rows are left intact.
     */
    public void resetAllTables(ConnectionSource connectionSource)
    {
        resetAllExceptSelf(connectionSource);
        try {

            Log2.logDebug(loggerName,"resetAllTables");
            TableUtils.clearTable(connectionSource, UserAuthDetails.class);
            TableUtils.clearTable(connectionSource, SelfUserProfile.class);

        }catch(Exception ex) {
            Log2.logDebug(loggerName,"Unable to reset all tables"+ex.getMessage());
            throw new RuntimeException("Unable to reset tables of full cache",ex);
        }
    }

    /**
     * Empties every table except UserAuthDetails and SelfUserProfile, leaving the signed-in user's
     * identity in place. Exceptions from the nested reset calls arrive already wrapped and are
     * wrapped once more here.
     */
    public void resetAllExceptSelf(ConnectionSource connectionSource)
    {
        try {
            Log2.logDebug(loggerName,"resetAllExceptSelf");
            resetTempCacheTables(connectionSource);
            TableUtils.clearTable(connectionSource, ConnectionStream.class);
            TableUtils.clearTable(connectionSource, ProfilePicture.class);
            TableUtils.clearTable(connectionSource, UserProfileCache.class);
            TableUtils.clearTable(connectionSource, WorldNotificationStd.class);
            TableUtils.clearTable(connectionSource, GoogleDriveDetails.class);

            TableUtils.clearTable(connectionSource, ImageCaptionMap.class);
            TableUtils.clearTable(connectionSource, NewImagesPostedInfo.class);

            TableUtils.clearTable(connectionSource, ReTribeInfo.class);
            TableUtils.clearTable(connectionSource, ReTribeInfoParticipants.class);
            TableUtils.clearTable(connectionSource, TribeContent.class);
            TableUtils.clearTable(connectionSource, SharedTribeContent.class);
            TableUtils.clearTable(connectionSource, CustomVisibilityMap.class);

            TableUtils.clearTable(connectionSource, VersionInfo.class);
            TableUtils.clearTable(connectionSource, ServerSyncReqd.class);

            resetSettingsTables(connectionSource);
            // The self-profile object cache is flushed as well even though its table is kept, so
            // the next read loads the row from the database again.
            clearSelfAndConnectionCaches();
        }catch(Exception ex)
        {
            Log2.logDebug(loggerName,"Unable to reset all except self tables"+ex.getMessage());
            throw new RuntimeException("Unable to reset all non except self tables of full cache",ex);
        }
    }

    /**
     * The first four clears use the argument, while resetTribesTables uses the helper's own
     * connectionSource. The user-profile object cache is flushed only after all clears succeed.
     */
    public void resetTempCacheTables(ConnectionSource connectionSource)
    {
        try {
            Log2.logDebug(loggerName,"resetTempCacheTables");
            TableUtils.clearTable(connectionSource, UserProfileFullCache.class);
            TableUtils.clearTable(connectionSource, UserProfileOthers.class);
            TableUtils.clearTable(connectionSource, EmailIdItem.class);
            TableUtils.clearTable(connectionSource, CachedTimestamps.class);
            resetTribesTables(connectionSource);
            clearUserProfileCache();

        }catch(Exception ex)
        {
            Log2.logDebug(loggerName,"Unable to reset temp cache tables"+ex.getMessage());
            throw new RuntimeException("Unable to delete tables of temp cache",ex);
        }
    }

    // Uses the helper's own connection source, not the argument
    public void resetConnectionsTables(ConnectionSource connectionSource)
    {
        try
        {
            Log2.logDebug(loggerName,"resetConnectionsTables");
            TableUtils.clearTable(this.connectionSource, ConnectionStream.class);
            clearSelfAndConnectionCaches();

        }
        catch(Exception ex)
        {
            Log2.logDebug(loggerName,"Unable to reset connections tables"+ex.getMessage());
            throw new RuntimeException("Unable to reset tables of connections cache",ex);
        }

    }

    /**
     * Like resetConnectionsTables, it clears through the helper's own connectionSource and ignores
     * the argument.
     */
    public void resetUserAuthTables(ConnectionSource connectionSource)
    {
        try
        {
            Log2.logAtLevel(loggerName,"resetUserAuthTables", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            TableUtils.clearTable(this.connectionSource, UserAuthDetails.class);

        }
        catch(Exception ex)
        {
            Log2.logAtLevel(loggerName,"Unable to reset UserAuth tables", LogLevel.APP_LOG_LEVEL_ERROR);
            throw new RuntimeException("Unable to reset tables of UserAuth cache",ex);
        }
    }

    /**
     * Every clear uses the helper's own connectionSource and ignores the argument. It covers the
     * same thirteen tables as createTribeTables.
     */
    public void resetTribesTables(ConnectionSource connectionSource)
    {
        try
        {
            Log2.logAtLevel(loggerName,"resetTribesTables", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            TableUtils.clearTable(this.connectionSource, TribeTrails.class);
            TableUtils.clearTable(this.connectionSource, SelfUserTribes.class);
            TableUtils.clearTable(this.connectionSource, OtherUsersTribe.class);
            TableUtils.clearTable(this.connectionSource, UserTribesLastAccessed.class);
            TableUtils.clearTable(this.connectionSource, TribeInfoFullCache.class);
            TableUtils.clearTable(this.connectionSource, TribeParticipants.class);
            TableUtils.clearTable(this.connectionSource, TribeLikeInfo.class);
            TableUtils.clearTable(this.connectionSource, TribeLikesLastAccessed.class);
            TableUtils.clearTable(this.connectionSource, TribeInfoStd.class);
            TableUtils.clearTable(this.connectionSource, NewTrailsCount.class);
            TableUtils.clearTable(this.connectionSource, FeaturedTribe.class);
            TableUtils.clearTable(this.connectionSource, TribeExtrasCache.class);
            TableUtils.clearTable(this.connectionSource, ImageInfoCache.class);
        }
        catch(Exception ex)
        {
            Log2.logAtLevel(loggerName,"Unable to reset tribes tables", LogLevel.APP_LOG_LEVEL_ERROR);
            throw new RuntimeException("Unable to reset tables of UserAuth cache",ex);
        }
    }

    /**
     * Any failure is reported as a LocalDbException with a fixed message, and the original
     * exception is not passed on.
     */
    public void resetVersionTable(ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.clearTable(this.connectionSource, VersionInfo.class);
        }
        catch (Exception ex)
        {
            throw new LocalDbException("Unable to reset version table");
        }
    }

    /**
     * Getter pattern repeated below: the first call builds the DAO through getRuntimeExceptionDao
     * and stores it in the field, and later calls return that same instance.
     */
    public RuntimeExceptionDao<UserAuthDetails, String> getUserAuthDetailsDao() {
        if(userAuthDetailsDao == null) {
            userAuthDetailsDao = getRuntimeExceptionDao(UserAuthDetails.class);
        }
        return userAuthDetailsDao;
    }

    public RuntimeExceptionDao<SelfUserProfile, String> getSelfUserProfileDao() {
        if(selfUserProfileDao == null) {
            selfUserProfileDao = getRuntimeExceptionDao(SelfUserProfile.class);
            // A one-entry LRU cache is attached only when the DAO is first created. Repeated reads
            // of the self profile by id are served from memory until clearSelfAndConnectionCaches
            // empties it.
            selfUserProfileDao.setObjectCache(new LruObjectCache(1));
        }
        return selfUserProfileDao;
    }

    public RuntimeExceptionDao<ConnectionStream, String> getConnectionStreamDao() {
        if(connectionStreamDao == null) {
            connectionStreamDao = getRuntimeExceptionDao(ConnectionStream.class);
            // This DAO gets its own 100-entry cache, separate from the shared lruObjectCache.
            connectionStreamDao.setObjectCache(new LruObjectCache(100));
        }
        return connectionStreamDao;

    }

    public RuntimeExceptionDao<TribeTrails, Integer> getTribeTrailsDao() {
        if(tribeTrailsDao == null) {
            tribeTrailsDao = getRuntimeExceptionDao(TribeTrails.class);
        }
        return tribeTrailsDao;

    }

    public RuntimeExceptionDao<TribeContent, Integer> getTribeContentDao() {
        if(tribeContentDao == null) {
            tribeContentDao = getRuntimeExceptionDao(TribeContent.class);
        }
        return tribeContentDao;

    }

    public RuntimeExceptionDao<SharedTribeContent, Integer> getSharedTribeContentDao() {
        if(sharedTribeContentDao == null) {
            sharedTribeContentDao = getRuntimeExceptionDao(SharedTribeContent.class);
        }
        return sharedTribeContentDao;

    }

    public RuntimeExceptionDao<ReTribeInfoParticipants, String> getReTribeInfoParticipantsDao() {
        if(reTribeInfoParticipantsDao == null) {
            reTribeInfoParticipantsDao = getRuntimeExceptionDao(ReTribeInfoParticipants.class);
        }
        return reTribeInfoParticipantsDao;

    }

    public RuntimeExceptionDao<UserTribesLastAccessed, String> getUserTribesLastAccessedDao() {
        if(userTribesLastAccessedDao == null) {
            userTribesLastAccessedDao = getRuntimeExceptionDao(UserTribesLastAccessed.class);
        }
        return userTribesLastAccessedDao;

    }

    public RuntimeExceptionDao<SelfUserTribes, Integer> getSelfUserTribesDao() {
        if(selfUserTribesDao == null) {
            selfUserTribesDao = getRuntimeExceptionDao(SelfUserTribes.class);
        }
        return selfUserTribesDao;

    }

    public RuntimeExceptionDao<OtherUsersTribe, Integer> getOtherUsersTribeDao() {
        if(otherUsersTribeDao == null) {
            otherUsersTribeDao = getRuntimeExceptionDao(OtherUsersTribe.class);
        }
        return otherUsersTribeDao;

    }

    public RuntimeExceptionDao<NewTrailsCount, Integer> getNewTrailsCountDao() {
        if(newTrailsCountDao == null) {
            newTrailsCountDao = getRuntimeExceptionDao(NewTrailsCount.class);
        }
        return newTrailsCountDao;

    }


    public RuntimeExceptionDao<ProfilePicture, String> getProfilePictureDao() {
        if(profilePictureDao == null) {
            profilePictureDao = getRuntimeExceptionDao(ProfilePicture.class);
        }
        return profilePictureDao;

    }

    public RuntimeExceptionDao<ReTribeInfo, String> getReTribeInfoDao() {
        if(reTribeInfoDao == null) {
            reTribeInfoDao = getRuntimeExceptionDao(ReTribeInfo.class);
        }
        return reTribeInfoDao;

    }

    public RuntimeExceptionDao<WorldNotificationStd, Integer> getWorldNotificationStdDao() {
        if(worldNotificationStdDao == null) {
            worldNotificationStdDao = getRuntimeExceptionDao(WorldNotificationStd.class);
        }
        return worldNotificationStdDao;

    }

    public RuntimeExceptionDao<TribeInfoFullCache, String> getTribeInfoFullCacheDao() {
        if(tribeInfoFullCacheDao == null) {
            tribeInfoFullCacheDao = getRuntimeExceptionDao(TribeInfoFullCache.class);
        }
        return tribeInfoFullCacheDao;

    }

    public RuntimeExceptionDao<TribeParticipants, String> getTribeParticipantsDao() {
        if(tribeParticipantsDao == null) {
            tribeParticipantsDao = getRuntimeExceptionDao(TribeParticipants.class);
        }
        return tribeParticipantsDao;

    }

    public RuntimeExceptionDao<TribeInfoStd, String> getTribeInfoStdDao() {
        if(tribeInfoStdDao == null) {
            tribeInfoStdDao = getRuntimeExceptionDao(TribeInfoStd.class);
        }
        return tribeInfoStdDao;
    }

    public RuntimeExceptionDao<UserProfileCache, String> getUserProfileCacheDao() {
        if(userProfileCacheDao == null) {
            userProfileCacheDao = getRuntimeExceptionDao(UserProfileCache.class);
            // The shared lruObjectCache is attached here, which is the only place it reaches a
            // DAO.
            userProfileCacheDao.setObjectCache(lruObjectCache);
        }
        return userProfileCacheDao;
    }

    public RuntimeExceptionDao<UserProfileFullCache, String> getUserProfileFullCacheDao() {
        if(userProfileFullCacheDao == null) {
            userProfileFullCacheDao = getRuntimeExceptionDao(UserProfileFullCache.class);
        }
        return userProfileFullCacheDao;
    }

    public RuntimeExceptionDao<UserProfileOthers, String> getUserProfileOthersDao()
    {
        if(userProfileOthersDao == null) {
            userProfileOthersDao = getRuntimeExceptionDao(UserProfileOthers.class);
        }
        return  userProfileOthersDao;
    }

    public RuntimeExceptionDao<EmailIdItem, Integer> getEmailIdItemDao() {
        if(emailIdItemDao == null) {
            emailIdItemDao = getRuntimeExceptionDao(EmailIdItem.class);
        }
        return emailIdItemDao;
    }

    public RuntimeExceptionDao<TribeLikeInfo, String> getTribeLikeInfoDao() {
        if(tribeLikeInfoDao == null) {
            tribeLikeInfoDao = getRuntimeExceptionDao(TribeLikeInfo.class);
        }
        return tribeLikeInfoDao;
    }

    public RuntimeExceptionDao<TribeLikesLastAccessed, String> getTribeLikesLastAccessedDao() {
        if(tribeLikesLastAccessedDao == null) {
            tribeLikesLastAccessedDao = getRuntimeExceptionDao(TribeLikesLastAccessed.class);
        }
        return tribeLikesLastAccessedDao;
    }

    /**
     * The CachedTimestamps table behind this DAO is emptied after every upgrade, and also by
     * resetTempCacheTables and dropTempCacheTables.
     */
    public RuntimeExceptionDao<CachedTimestamps, Integer> getCachedTimestampsDao()
    {
        if(cachedTimestampsDao == null) {
            cachedTimestampsDao = getRuntimeExceptionDao(CachedTimestamps.class);
        }
        return cachedTimestampsDao;
    }

    public RuntimeExceptionDao<TribeExtrasCache, String> getTribeExtrasCacheDao() {
        if(tribeExtrasCacheDao == null) {
            tribeExtrasCacheDao = getRuntimeExceptionDao(TribeExtrasCache.class);
        }
        return tribeExtrasCacheDao;
    }

    public RuntimeExceptionDao<ImageInfoCache, String> getImageInfoCacheDao() {
        if(imageInfoCacheDao == null) {
            imageInfoCacheDao = getRuntimeExceptionDao(ImageInfoCache.class);
        }
        return imageInfoCacheDao;
    }

    public RuntimeExceptionDao<ImageCaptionMap, String> getImageCaptionMapDao() {
        if(imageCaptionMapDao == null) {
            imageCaptionMapDao = getRuntimeExceptionDao(ImageCaptionMap.class);
        }
        return imageCaptionMapDao;
    }

    public RuntimeExceptionDao<NewImagesPostedInfo, String> getNewImagesPostedInfoDao() {
        if(newImagesPostedInfoDao == null) {
            newImagesPostedInfoDao = getRuntimeExceptionDao(NewImagesPostedInfo.class);
        }
        return newImagesPostedInfoDao;
    }

    public RuntimeExceptionDao<GoogleDriveDetails, String> getGoogleDriveDetailsDao() {
        if(googleDriveDetailsDao == null) {
            googleDriveDetailsDao = getRuntimeExceptionDao(GoogleDriveDetails.class);
        }
        return googleDriveDetailsDao;
    }

    public RuntimeExceptionDao<VersionInfo, String> getVersionInfoDao() {
        if(versionInfoDao == null) {
            versionInfoDao = getRuntimeExceptionDao(VersionInfo.class);
        }
        return versionInfoDao;
    }

    public RuntimeExceptionDao<ServerSyncReqd, String> getServerSyncReqdDao()
    {
        if(serverSyncReqdDao == null) {
            serverSyncReqdDao = getRuntimeExceptionDao(ServerSyncReqd.class);
        }
        return serverSyncReqdDao;
    }

    public RuntimeExceptionDao<PrivacySettings, String> getPrivacySettingsDao()
    {
        if(privacySettingsDao == null) {
            privacySettingsDao = getRuntimeExceptionDao(PrivacySettings.class);
        }
        return privacySettingsDao;
    }

    public RuntimeExceptionDao<AccountSettings, String> getAccountSettingsDao()
    {
        if(accountSettingsDao == null) {
            accountSettingsDao = getRuntimeExceptionDao(AccountSettings.class);
        }
        return accountSettingsDao;
    }

    public RuntimeExceptionDao<MiscSettings, String> getMiscSettingsDao()
    {
        if(miscSettingsDao == null) {
            miscSettingsDao = getRuntimeExceptionDao(MiscSettings.class);
        }
        return miscSettingsDao;
    }

    public RuntimeExceptionDao<LocalMiscSettings, String> getLocalMiscSettingsDao()
    {
        if(localMiscSettingsDao == null) {
            localMiscSettingsDao = getRuntimeExceptionDao(LocalMiscSettings.class);
        }
        return localMiscSettingsDao;
    }

    /**
     * CustomVisibilityMap rows are emptied in upgrade steps 5 through 8 and by resetAllExceptSelf.
     */
    public RuntimeExceptionDao<CustomVisibilityMap, String> getCustomVisibilityMapDao()
    {
        if(customVisibilityMapDao == null) {
            customVisibilityMapDao = getRuntimeExceptionDao(CustomVisibilityMap.class);
        }
        return customVisibilityMapDao;
    }

    public RuntimeExceptionDao<SystemSettings, String> getSystemSettingsDao()
    {
        if(systemSettingsDao == null) {
            systemSettingsDao = getRuntimeExceptionDao(SystemSettings.class);
        }
        return systemSettingsDao;
    }

    public RuntimeExceptionDao<RatingSettings, String> getRatingSettingsDao()
    {
        if(ratingSettingsDao == null) {
            ratingSettingsDao = getRuntimeExceptionDao(RatingSettings.class);
        }
        return ratingSettingsDao;
    }

    /**
     * FeaturedTribe belongs to the tribe group, so resetTribesTables empties it and
     * dropTempCacheTables drops it.
     */
    public RuntimeExceptionDao<FeaturedTribe, String> getFeaturedTribeDao()
    {
        if(featuredTribeDao == null) {
            featuredTribeDao = getRuntimeExceptionDao(FeaturedTribe.class);
        }
        return featuredTribeDao;
    }

    private void clearUserProfileCache() {
        // If the DAO was never created, the shared lruObjectCache was never attached to one and
        // holds no profile objects, so skipping is enough.
        if (userProfileCacheDao != null) {
            userProfileCacheDao.clearObjectCache();; //When an object has been deleted from the database we should also remove it from the cache (if any).
        }
    }

    /**
     * Flushes the caches that getSelfUserProfileDao and getConnectionStreamDao attached. DAOs not
     * yet created are skipped, since their caches do not exist yet.
     */
    private void clearSelfAndConnectionCaches() {
        if (selfUserProfileDao != null) {
            selfUserProfileDao.clearObjectCache();
        }
        if (connectionStreamDao != null) {
            connectionStreamDao.clearObjectCache();
        }
    }

}

/*
 * Builds one instance of each API component when the registry is constructed and hands them out
 * through interface getters, so every caller of a getter shares the same object for the registry's
 * lifetime. The constructor first runs the NettribesApiBinding setup with the context and ready
 * listener. It then creates the components in dependency order, passing the registry itself and
 * earlier components into later ones. Each getter returns the field set in the constructor. Two
 * getters expose an existing component through a second interface by casting it, without creating
 * a new object.
 */
package jalvivan.nettribes.cache;

import android.content.Context;

public class ComponentRegistry extends NettribesApiBinding implements jalvivan.nettribes.api.ApiFacade,
        jalvivan.nettribes.api.ApiRegistry {

    private jalvivan.nettribes.api.MediaFileStore hubConnections;
    private jalvivan.nettribes.api.SyncApi userService;
    private jalvivan.nettribes.api.UserApi connectionsManager;
    private jalvivan.nettribes.api.ProfileApi mutualManager;
    private jalvivan.nettribes.api.RelationApi followingManager;
    private jalvivan.nettribes.api.TribeContentApi tribeManager;
    private jalvivan.nettribes.api.TribeApi tribeFetcher;
    private jalvivan.nettribes.api.TrailApi membershipManager;
    private jalvivan.nettribes.api.NotificationApi notificationManager;
    private jalvivan.nettribes.api.VersionApi searchService;
    private jalvivan.nettribes.api.SettingsApi inviteService;
    private jalvivan.nettribes.api.ChatGroupLookup worldService;

    /**
     * Order matters because each component is created after the ones it takes as arguments: the
     * address book manager needs the media store, the profile ops need the address book manager,
     * and the tribe manager needs the tribe user ops. Since this is passed before every field is
     * set, a component that called back into the registry while being constructed would get null
     * for any component built after it.
     */
    public ComponentRegistry(Context appContext, jalvivan.nettribes.api.ReadyListener readyListener) {
        super(appContext, readyListener);
        hubConnections = new DriveMgmtOps(appContext, this, this);
        userService = new SyncStatusRepository(appContext, this);
        connectionsManager = new AddressBookManager(this, this, hubConnections);
        mutualManager = new UserProfileOps(this, this, connectionsManager);
        followingManager = new UserConnectionService(this, this, mutualManager, connectionsManager);
        tribeManager = new TribeUserOps(this, this, mutualManager, connectionsManager);
        tribeFetcher = new TribeManager(this, this, tribeManager, connectionsManager);
        membershipManager = new TribeTrailsOps(this, this, connectionsManager, tribeManager);
        notificationManager = new jalvivan.nettribes.cache.WorldNotificationManager(this, this);
        searchService = new VersionManager(appContext, this);
        inviteService = new SettingsOps(appContext, this, userService);
        worldService = new ChatGroupDetailsLoader(this, this, tribeManager);
    }

    @Override
    public jalvivan.nettribes.api.UserApi getUserApi() {
        return connectionsManager;
    }

    @Override
    public jalvivan.nettribes.api.ProfileApi getProfileApi() {
        return mutualManager;
    }

    @Override
    public jalvivan.nettribes.api.RelationApi getRelationApi() {
        return followingManager;
    }

    @Override
    public jalvivan.nettribes.api.TribeApi getTribeApi() {
        return tribeFetcher;
    }

    @Override
    public jalvivan.nettribes.api.TribeContentApi getTribeContentApi() {
        return tribeManager;
    }

    @Override
    public jalvivan.nettribes.api.TrailApi getTrailApi() {
        return membershipManager;
    }

    @Override
    public jalvivan.nettribes.api.ChatGroupLookup getChatGroupLookup() {
        return worldService;
    }

    @Override
    public jalvivan.nettribes.api.VersionApi getVersionApi() {
        return searchService;
    }

    @Override
    public jalvivan.nettribes.api.NotificationApi getNotificationApi() {
        return notificationManager;
    }

    @Override
    public jalvivan.nettribes.api.MediaFileStore getMediaFileStore() {
        return hubConnections;
    }

    @Override
    public jalvivan.nettribes.api.SettingsApi getSettingsApi() {
        return inviteService;
    }

    @Override
    public jalvivan.nettribes.api.SyncApi getSyncApi() {
        return userService;
    }

    @Override
    public jalvivan.nettribes.api.GcsUploader getGcsUploader() {
        // The cast holds only because the constructor assigns a DriveMgmtOps to this field;
        // storing any other MediaFileStore there would make this getter throw ClassCastException.
        return (DriveMgmtOps) hubConnections;
    }

    @Override
    public jalvivan.nettribes.api.TribeStore getTribeStore() {
        // Same rule: tribeManager must stay a TribeUserOps, so the TribeContentApi and TribeStore
        // views are one shared object.
        return (TribeUserOps) tribeManager;
    }

}

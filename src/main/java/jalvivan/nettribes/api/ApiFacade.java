package jalvivan.nettribes.api;

/**
 * ApiFacade — the single public entry point for all server-backed operations,
 * grouped by domain.
 */
public interface ApiFacade extends Availability {

    /**
     * Each getter returns one domain group, while isAvailable comes from Availability.
     */
    UserApi getUserApi();

    ProfileApi getProfileApi();

    RelationApi getRelationApi();

    TribeApi getTribeApi();

    TribeContentApi getTribeContentApi();

    TrailApi getTrailApi();

    /**
     * Chat group lookups sit in their own group, separate from the tribe and user APIs.
     */
    ChatGroupLookup getChatGroupLookup();

    VersionApi getVersionApi();

    NotificationApi getNotificationApi();

    MediaFileStore getMediaFileStore();

    SettingsApi getSettingsApi();

    SyncApi getSyncApi();

}

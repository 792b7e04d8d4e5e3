package jalvivan.chat.api;

/**
 * Provides access to gather state and sync operations.
 */
public interface ChatStoreProvider {
	UserGatherStateStore getGatherStateStore();
	
	GatherStateOps getGatherStateOps();
	
	GatherSyncOps getGatherSyncOps();
}

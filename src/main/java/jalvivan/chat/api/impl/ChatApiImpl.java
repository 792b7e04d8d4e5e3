package jalvivan.chat.api.impl;

import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.ChatStoreProvider;
import jalvivan.chat.api.GatherStateOps;
import jalvivan.chat.api.GatherSyncOps;
import jalvivan.chat.api.UserGatherStateStore;

/**
 * Exposes one gather state store and one service instance for the life of this object.
 */
public class ChatApiImpl implements ChatStoreProvider {
	private UserGatherStateStore configuration = new UserGatherStateStoreImpl();
	private GatherStateOps service;
	
	/**
	 * One service is built per sender context. Both getGatherStateOps and getGatherSyncOps return
	 * this same object.
	 */
	public ChatApiImpl(ChatSender context) {
		service = new MediaSyncManager(context);
	}
	
	@Override
	public UserGatherStateStore getGatherStateStore() {
		return configuration;
	}

	@Override
	public GatherStateOps getGatherStateOps() {
		return service;
	}
	@Override
	public GatherSyncOps getGatherSyncOps(){
		// The cast works because MediaSyncManager is the only value assigned to service. If
		// that type did not implement GatherSyncOps, this line would throw ClassCastException.
		return (GatherSyncOps)service;
	}

}

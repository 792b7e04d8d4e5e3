/*
 * Builds chat group details for a tribe from the tribe data cached by the TribeContentApi. The
 * tribe id becomes the chat group id and the tribe title becomes the group name.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.ChatGroupDetails;
import jalvivan.client.ServiceMarker;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.ChatGroupLookup;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

public class ChatGroupDetailsLoader extends ApiBase implements ChatGroupLookup {
	private AppSession client;
	private ServiceRegistry factory;
	private ServiceMarker chatApi;
	private TribeContentApi tribeInfoProvider;

	public ChatGroupDetailsLoader(final AppSession client, final Availability availability,
			final TribeContentApi tribeInfoProvider) {
		super(availability);

		this.client = client;
		// The session must already supply its storage, because the push API is read from it while
		// the object is being built.
		this.factory = this.client.getStorage();
		this.chatApi = this.factory.getPushApi();

		this.tribeInfoProvider = tribeInfoProvider;
	}

	@Override
	public ChatGroupDetails findChatGroup(String tribeId) {
		ChatGroupDetails chatGroupDetails = new ChatGroupDetails();
		// Only the provider's cached copy of the tribe is consulted here, and the title is read
		// straight from it.
		TribeInfoStd tribeInfo = tribeInfoProvider.getCachedTribe(tribeId);
		chatGroupDetails.setChatGroupId(tribeId);
		chatGroupDetails.setName(tribeInfo.getTribeTitle());
		return chatGroupDetails;
	}
}

package jalvivan.chat.api.impl;

import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current user's state per gather id in memory, together with the ids of the users
 * whose join was handed over to a pending join request of that gather.
 */
public class UserGatherStateStoreImpl implements UserGatherStateStore {
	private final Map<String, UserGatherState> states = new HashMap<String, UserGatherState>();
	private final Map<String, List<String>> userIds = new HashMap<String, List<String>>();

	@Override
	public synchronized void setGatherState(String uniqueId, UserGatherState state) {
		states.put(uniqueId, state);
	}

	@Override
	public synchronized UserGatherState getGatherState(String uniqueId) {
		return states.get(uniqueId);
	}

	@Override
	public synchronized List<Map.Entry<String, UserGatherState>> getAllGatherStates() {
		// A copy, so callers can walk it while states change.
		List<Map.Entry<String, UserGatherState>> list = new ArrayList<Map.Entry<String, UserGatherState>>();
		for (Map.Entry<String, UserGatherState> entry : states.entrySet()) {
			list.add(new AbstractMap.SimpleEntry<String, UserGatherState>(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	@Override
	public synchronized void updateGatherState(String uniqueId, UserGatherState newState) {
		states.put(uniqueId, newState);
	}

	@Override
	public synchronized List<String> getGatherUserIds(String key) {
		List<String> ids = userIds.get(key);
		return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
	}

	/**
	 * Removes the gather's state and the user ids queued for it.
	 */
	@Override
	public synchronized void removeGatherState(String uniqueId) {
		states.remove(uniqueId);
		userIds.remove(uniqueId);
	}

	/**
	 * GatherCommandHandler calls this with a gather id and the id of a user whose join arrived
	 * while this user's own join request is pending; the user id is queued under the gather id and
	 * handed back by getGatherUserIds once the gather is entered.
	 */
	@Override
	public synchronized void addGatherUserId(String gatherId, String userId) {
		List<String> ids = userIds.get(gatherId);
		if (ids == null) {
			ids = new ArrayList<String>();
			userIds.put(gatherId, ids);
		}
		if (!ids.contains(userId)) {
			ids.add(userId);
		}
	}
}

package jalvivan.chat.api;

import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.List;
import java.util.Map;

/**
 * Keeps a gather state per unique id string.
 */
public interface UserGatherStateStore {

  void setGatherState(String uniqueId, UserGatherState state);

  UserGatherState getGatherState(String uniqueId);

  List<Map.Entry<String, UserGatherState>> getAllGatherStates();

  /**
   * Replaces the state stored under uniqueId.
   */
  void updateGatherState(String uniqueId, UserGatherState newState);

  List<String> getGatherUserIds(String key);

  void removeGatherState(String uniqueId);

  /**
   * Queues userId under gatherId, for getGatherUserIds to hand back.
   */
  void addGatherUserId(String gatherId, String userId);

}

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
   * Despite the parameter name, this replaces the state stored under oldKey rather than moving it.
   */
  void updateGatherState(String oldKey, UserGatherState newState);

  List<String> getGatherUserIds(String key);

  void removeGatherState(String uniqueId);

  /**
   * Moves the state stored under oldKey so it is kept under newKey.
   */
  void transferGatherState(String oldKey, String newKey);

}

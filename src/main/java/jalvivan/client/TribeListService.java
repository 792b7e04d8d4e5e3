/*
 * Contract for paging tribe lists with a limit, a cursor, a search owner and field names. One
 * method narrows the list to a user id, and another returns a SortedTribeList.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.SortedTribeList;
import jalvivan.c57server.api.model.TribeInfoList;

import java.util.List;

public interface TribeListService {
  public TribeInfoList listTribes(
      Integer limit,
      String cursor,
      String searchOwner,
      List<String> searchFields);

  public TribeInfoList listTribesForUser(
      String userId,
      Integer limit,
      String cursor,
      String searchOwner,
      List<String> searchFields);

  public SortedTribeList listSortedTribes(
      Integer limit,
      String cursor,
      String searchOwner,
      List<String> searchFields);
}

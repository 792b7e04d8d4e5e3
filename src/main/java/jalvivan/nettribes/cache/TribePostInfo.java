/*
 * Read-only view of a tribe post's like, comment and boost counts, the booster's identity, and
 * C57Boolean liked and boosted flags.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.C57Boolean;

public interface TribePostInfo {

    public String getTribeId();
    public Integer getNumLikes();
    public Integer getNumComments();
    public Integer getBoostCount();
    public String getBoostedByUserId();
    public String getBoostedByUsername();
    C57Boolean getHaveLiked();
    C57Boolean isHasBoosted();
}

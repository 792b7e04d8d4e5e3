package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.C57Boolean;

/**
 *<p>
 * TribeLikes class
 * Tribe might be liked 
 * This provides information regarding the number of like of a particular tribe.
 *</p>
 */

public interface TribeLikes {

    /**
     * Read-only view of a tribe's like count and whether the current user liked it.
     */
    public Integer getNumLikes();
    public String getTribeId();
    public C57Boolean getHaveLiked();
    
}

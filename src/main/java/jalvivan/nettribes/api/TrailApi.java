/*
 * Declares trail reads, new and unseen trail counts, and a refresh call; most getters return
 * cache-layer types.
 */
package jalvivan.nettribes.api;

import jalvivan.nettribes.api.model.NewTrailsCount;
import jalvivan.nettribes.cache.FeaturedTribePager;
import jalvivan.nettribes.cache.TribeTrailCache;
import jalvivan.nettribes.cache.TribeTrailsPager;
import jalvivan.nettribes.cache.UserTribesCache;

public interface TrailApi {

    TribeTrailCache getTrailStore();

    /**
     * Takes a trail id but returns a UserTribesCache.
     */
    UserTribesCache getTrail(String trailId);

    TribeTrailsPager getTrailCache();

    NewTrailsCount getNewTrailCount();

    NewTrailsCount getUnseenTrailCount();

    void refreshTrails();

    FeaturedTribePager getTrailSettings();

}

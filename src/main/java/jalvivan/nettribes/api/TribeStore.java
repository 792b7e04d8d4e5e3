package jalvivan.nettribes.api;

import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoStd;

/**
 * The cached tribes as the cover upload reads and writes them.
 */
public interface TribeStore {

    /**
     * The full cached tribe, or null when it is not cached.
     */
    TribeInfoFull getTribe(String tribeId);

    /**
     * Both writes take the standard record, though getTribe returns the full one.
     */
    void updateTribe(TribeInfoStd tribe);

    void saveTribe(TribeInfoStd tribe);

}

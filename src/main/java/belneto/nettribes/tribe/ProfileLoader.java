/*
 * Runnable that fetches one user's profile from the server and stores it on the Tribe. When the id
 * is the local user's, it becomes selfProfile. When the id matches a participant, that member gets
 * the profile, and the user id and new display name are passed to Tribe through access$1800.
 */
package belneto.nettribes.tribe;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

public class ProfileLoader implements Runnable {
    final Tribe tribe;
    String userId;
    UserProfileStd profile;
    ProfileApi serverApi;

    public ProfileLoader(Tribe tribe, String userId) {
        this.tribe = tribe;
        this.userId = userId;
    }

    @Override
    public void run() {
        serverApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        try {
            profile = serverApi.getProfile(userId);
            TribeMember tribeMember = null;
            if (userId.equals(tribe.application.getSelfId())) {
                tribe.selfProfile = profile;
            }else if (tribe.participants.containsKey(userId)) {

            }
            tribeMember = tribe.participants.get(userId);
            if (null != tribeMember) {
                tribeMember.setProfile(profile);
                Tribe.access$1800(tribe, userId, profile.getDisplayName());

            }
        } catch (RuntimeException e) {
            // The catch covers every step, so a failed fetch is only converted to an error code
            // and leaves the Tribe unchanged.
            Utils.toErrorCode(e);
        }
    }

}

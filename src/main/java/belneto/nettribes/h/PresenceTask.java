package belneto.nettribes.h;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.PresenceStatus;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Fetches presence off the UI thread and applies it on the UI thread. Each task reads the loader's
 * fields when it runs, so a later load() on the same loader redirects earlier tasks.
 */
class PresenceTask extends AsyncTask<Void, Void, PresenceStatus> {
  final PresenceLoader loader;

  PresenceTask(PresenceLoader loader) {
    this.loader = loader;
  }

  @Override protected PresenceStatus doInBackground(Void... unused) {
    return fetchPresence();
  }

  @Override protected void onPostExecute(PresenceStatus presence) {
    applyPresence(presence);
  }

  /**
   * Fetches the presence of the user the loader was started for.
   *
   * @return {@link PresenceStatus} of the user, {@link PresenceStatus#OFFLINE} if an error occurs,
   *         or null if the user id or view is missing or the view now shows another user.
   */
  protected PresenceStatus fetchPresence(Void... unused) {
    View view = loader.viewRef.get();

    // Skips the network call when the view is gone or its tag now names a different user.
    if (loader.userId == null || view == null || !loader.userId.equals(view.getTag())) {
      Log2.logAtLevel("C57_PresenceLoader", "RLoadPresenceInBackground() userId || view is NULL. Return.", LogLevel.APP_LOG_LEVEL_WARNING);
      return null;
    }

    ProfileApi api = ApiClientHolder.getInstance().getApi().getProfileApi();
    PresenceStatus presence = PresenceStatus.OFFLINE;

    // Only RuntimeException is caught. The user then shows as offline rather than the row being
    // left unchanged.
    try {
      presence = api.getProfile(loader.userId).getPresence();
    } catch (RuntimeException e) {
      Log2.logAtLevel("C57_PresenceLoader", "translateNettribesClientException error code = " + Utils.toErrorCode(e), LogLevel.APP_LOG_LEVEL_ERROR);
    }

    return presence;
  }

  /**
   * Changes UI based on the provided presence. A null presence is shown as offline.
   *
   * @param presence to be applied
   */
  protected void applyPresence(PresenceStatus presence) {
    View view = loader.viewRef.get();

    // The tag is checked again because the row may have been rebound while the fetch ran.
    if (view != null && loader.userId != null && loader.userId.equals(view.getTag())) {
      presence = presence == null ? PresenceStatus.OFFLINE : presence;
      Utils.setPresenceBackground(view, presence);
    }
  }
}

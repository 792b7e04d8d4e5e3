/*
 * Fetches one page of a tribe's likers for the likes dialog and hands it to the dialog's adapter.
 * fetchLikes runs in the background and asks the TribeLikesCache for the next or previous window.
 * onLikesLoaded, on the main thread, ends the list's load-more state. It then either adds the page
 * and clears dialog.likesTask, or, for two error codes, starts a replacement task.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.TribeLikesCache;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

public class LikesPageTask extends AsyncTask<Void, Object, ListWindow<UserProfileStd>> {
    final TribeLikesDialog dialog;
    TribeLikesCache api;
    boolean newestFirst;
    ResultCode status;
    String tribeId;
    String cursor;
    boolean isReload;

    public LikesPageTask(TribeLikesDialog dialog, boolean newestFirst, String tribeId, TribeLikesCache api, String cursor) {
        this.dialog = dialog;
        this.tribeId = tribeId;
        this.newestFirst = newestFirst;
        this.api = api;
        this.cursor = cursor;
        this.status = ResultCode.SUCCESS;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... params) {
        return fetchLikes(params);
    }

    protected ListWindow<UserProfileStd> fetchLikes(Void... params) {
        ListWindow<UserProfileStd> window = null;
        try {
            window = newestFirst ? api.getNext(tribeId) : api.getPrevious(tribeId);
        } catch (RuntimeException e) {
            // Any RuntimeException leaves the window null and keeps its mapped code in status for
            // onLikesLoaded.
            this.status = Utils.toErrorCode(e);
        }
        return window;
    }

    protected void onLikesLoaded(ListWindow<UserProfileStd> likesList) {
        // Called first so that the list leaves its load-more state whatever the outcome, including
        // the restart path.
        dialog.likesListView.onLoadMoreComplete();

        // An invalid or missing paging position clears the list and restarts newest-first from no
        // cursor, once; a failing restart is not restarted again.
        if (!isReload && (ResultCode.INVALID_INPUT == this.status || ResultCode.RESOURCE_NOT_FOUND == this.status)) {
            // the paging position is no longer valid: start over from the beginning
            dialog.likesAdapter.clearLikes();
            dialog.likesTask = new LikesPageTask(dialog, true, null, api, cursor);
            dialog.likesTask.isReload = true;
            dialog.likesTask.execute(new Void[0]);
        } else {
            // Also reached on other error codes; addLikes then receives a null window and returns
            // without changes.
            dialog.likesAdapter.addLikes(likesList, newestFirst);
            dialog.likesTask = null;
        }
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        onLikesLoaded(result);
    }

}

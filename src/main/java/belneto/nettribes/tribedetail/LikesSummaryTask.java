/*
 * Builds the "who likes this" header line for the comments screen from one page of a tribe's
 * likers. fetchLikes reads the next or previous window from the TribeLikesCache in the background.
 * onLikesLoaded picks a display name and shows or hides the go-to-likes header control from the
 * tribe's like count. It then writes a sentence built from that count and from whether the viewer
 * has liked the tribe.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.TribeLikesCache;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

public class LikesSummaryTask extends AsyncTask<Void, Object, ListWindow<UserProfileStd>> {
    final TribeInfoComments owner;
    TribeLikesCache api;
    boolean newestFirst;
    ResultCode status;
    String tribeId;
    String cursor;

    public LikesSummaryTask(TribeInfoComments owner, boolean newestFirst, String tribeId, TribeLikesCache api, String cursor) {
        this.owner = owner;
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
            this.status = Utils.toErrorCode(e);
        }
        return window;
    }

    protected void onLikesLoaded(ListWindow<UserProfileStd> list) {
        // On these two codes, and on a null or empty page just below, the method returns before
        // touching the header or the loading indicator.
        if (ResultCode.INVALID_INPUT == this.status || ResultCode.RESOURCE_NOT_FOUND == this.status) {
            return;
        }

        if (list == null || list.getItems() == null || list.getItems().size() == 0) {
            return;
        }

        // pick the name of the first liker other than the current user
        if (!list.getItems().get(0).getUserId().equalsIgnoreCase(owner.app.getSelfId())) {
            owner.unusedTribeId = list.getItems().get(0).getDisplayName();
        } else if (list.getItems().size() > 1) {
            owner.unusedTribeId = list.getItems().get(1).getDisplayName();
        }
        // The count comes from the owner's tribe info, not from the page size; the page only
        // supplies the name.
        int likes = owner.tribeInfo.getNumLikes();
        String s = "";
        // Zero likes hides the go-to-likes control, and any other count shows it.
        if (likes == 0) {
            owner.actionBarView.findViewById(R.id.headerGo2Likes).setVisibility(View.INVISIBLE);
        } else {
            owner.actionBarView.findViewById(R.id.headerGo2Likes).setVisibility(View.VISIBLE);
        }

        if (likes == 1) {
            if (owner.tribeInfo.getHaveLiked() != C57Boolean.TRUE) {
                s = owner.unusedTribeId + " likes this";
            } else {
                owner.actionBarView.findViewById(R.id.headerGo2Likes).setVisibility(View.VISIBLE);
                s = "You like this";
            }
        } else if (likes == 2) {
            if (owner.tribeInfo.getHaveLiked() == C57Boolean.TRUE) {
                s = "You and 1 other like this";
            } else {
                s = owner.unusedTribeId + " and 1 other like this";
            }
        } else {
            // For counts above two, one is subtracted for the named person. With 5 likes, the text
            // reads "You and 4 others" if the viewer has liked the tribe, and otherwise the picked
            // name and 4 others.
            if (owner.tribeInfo.getHaveLiked() == C57Boolean.TRUE) {
                --likes;
                s = "You and  " + likes + " others like this";
            } else {
                String name = owner.unusedTribeId;
                --likes;
                s = name + " and " + likes + " others like this";
            }
        }

        if (owner.loadMoreEnabled) {
            owner.loadingContent.setVisibility(View.GONE);
        }

        owner.headerTitle.setText(s);
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        onLikesLoaded(result);
    }
}

/*
 * Posts a user's comment on a tribe in the background and, if it succeeds, adds a locally built
 * copy to the owning comments screen. onPreExecute swaps the reply button for the progress bar.
 * postComment sends the text and builds a TribeCommentInfo from the returned id, the device time
 * and the caller's own profile. onCommentPosted restores the controls, updates the list and the
 * cached comment count, and logs an analytics event.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.view.View;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.CommentOnTribeResponse;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

class CommentPostTask extends AsyncTask<Void, Object, TribeCommentInfo> {
    final TribeInfoComments owner;
    String tribeId;
    String commentText;
    /**
     * Kept from the background call so that onCommentPosted, on the main thread, can read the
     * server's new comment count; it is only read there when a result was built.
     */
    CommentOnTribeResponse response;

    public CommentPostTask(TribeInfoComments owner, String comment, String tribeId) {
        this.owner = owner;
        this.tribeId = tribeId;
        this.commentText = comment;
    }

    @Override
    protected TribeCommentInfo doInBackground(Void... params) {
        return postComment(params);
    }

    protected TribeCommentInfo postComment(Void... params) {
        ApiFacade facade = ApiClientHolder.getInstance().getApi();
        TribeContentApi tribeApi = facade.getTribeContentApi();
        ProfileApi profileApi = facade.getProfileApi();

        try {
            response = tribeApi.postComment(tribeId, commentText);

            Calendar c = Calendar.getInstance();
            Date d = c.getTime();

            TribeCommentInfo info = new TribeCommentInfo();
            info.setComment(commentText);
            info.setCommentId(response.getCommentId());
            info.setTimeStamp(d);
            // This second request runs after the post has already succeeded; a RuntimeException
            // here also reaches the catch below and yields null.
            info.setUserProfile(profileApi.getMyProfile());
            info.setNumLikes(0);
            info.setHasLiked(C57Boolean.FALSE);

            return info;
        } catch (RuntimeException e) {
            e.printStackTrace();

        }

        return null;
    }

    protected void onCommentPosted(TribeCommentInfo info) {
        owner.progressBar.setVisibility(View.GONE);
        owner.replyButton.setVisibility(View.VISIBLE);

        // Null means the post or the profile lookup failed: the list and count stay as they were,
        // but the controls are still restored and the event is still logged.
        if (info != null) {
            owner.comments.add(info);
            owner.commentsAdapter.notifyDataSetChanged();
            TribeInfoStd tribe = owner.app.getTribeInfoCache().get(tribeId);
            tribe.setNumComments(response.getNumComments());
        }

        HashMap<String, String> hash = new HashMap<String, String>();
        // Only a length bucket from FlurryUtils.toRangeLabel is reported, never the comment text
        // itself.
        hash.put("range", FlurryUtils.toRangeLabel(commentText.length()));
        FlurryAgent.logEvent("TwTribeComment", hash);
        FlurryUtils.logEventDebug("TwTribeComment", hash);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.replyButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(TribeCommentInfo result) {
        onCommentPosted(result);
    }
}

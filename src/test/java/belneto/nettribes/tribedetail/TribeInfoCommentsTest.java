package belneto.nettribes.tribedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Jobs 11 and 12: the comments screen of a story, opened as the tribe page opens it
 * (TribeCoverImageActivityClosure33: "TRIBE_ID"), with the like button and the reply box pressed
 * as the user would; the backend stand-in then holds the like and the comment, and the likes list
 * shows the liker.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeInfoCommentsTest {

    private NApplication app;
    private ApiFacade api;

    @Before
    public void signIn() {
        app = SignedInApp.signIn("comments");
        api = SignedInApp.api();
    }

    /** A story of mine, in the tribe cache as the tribe page leaves it. */
    private String story() {
        String tribeId = api.getTribeApi().createTribe(TribeIdentity.SOCIAL, TribeType.PICTURE, C57Boolean.FALSE,
                null, null).getTribeId();
        app.getTribeInfoCache().put(tribeId, api.getTribeContentApi().getCachedTribe(tribeId));
        return tribeId;
    }

    private TribeInfoComments open(String tribeId) {
        Intent intent = new Intent(app, TribeInfoComments.class).putExtra("TRIBE_ID", tribeId);
        TribeInfoComments screen = Robolectric.buildActivity(TribeInfoComments.class, intent).setup().get();
        settle();
        return screen;
    }

    private void settle() {
        SignedInApp.settle();
    }

    @Test
    public void likeButtonLikesAndUnlikesTheStory() {
        String tribeId = story();
        TribeInfoComments screen = open(tribeId);

        screen.likeButton.performClick();
        settle();
        assertEquals(C57Boolean.TRUE, screen.tribeInfo.getHaveLiked());
        assertEquals(Integer.valueOf(1), screen.tribeInfo.getNumLikes());
        List<UserProfileStd> likers = api.getTribeContentApi().getTribeMetadata(tribeId).getNext(null).getItems();
        assertEquals(1, likers.size());
        assertEquals(app.getSelfId(), likers.get(0).getUserId());
        // the likes header lists who liked it, one row each (job 11)
        AppTestSupport.tap(screen.findViewById(iml.tribeway.R.id.headerGo2Likes));
        settle();
        TribeLikesDialog likes = (TribeLikesDialog) screen.getSupportFragmentManager().findFragmentByTag("tribe_likes");
        assertEquals(View.VISIBLE, likes.likesAdapter.getView(0, null, likes.likesListView).getVisibility());
        likes.dismiss();
        // the likes screen lists the liker, and again when the system rebuilds it (its fragment from its arguments)
        Intent list = new Intent(app, belneto.tribeway.TribeLikesListActivity.class).putExtra("tribeID", tribeId);
        org.robolectric.android.controller.ActivityController<belneto.tribeway.TribeLikesListActivity> likesScreen =
                Robolectric.buildActivity(belneto.tribeway.TribeLikesListActivity.class, list).setup();
        settle();
        likesScreen.recreate();
        settle();
        for (android.support.v4.app.Fragment shown : likesScreen.get().getSupportFragmentManager().getFragments()) {
            assertEquals(1, ((TribeLikesFragment) shown).likedUsers.size());
        }

        screen.likeButton.performClick();
        settle();
        assertEquals(Integer.valueOf(0), screen.tribeInfo.getNumLikes());
        assertEquals(C57Boolean.FALSE, screen.tribeInfo.getHaveLiked());
        assertTrue(api.getTribeContentApi().getTribeMetadata(tribeId).getNext(null).getItems().isEmpty());
    }

    @Test
    public void replyIsPostedAndListed() {
        String tribeId = story();
        TribeInfoComments screen = open(tribeId);

        screen.replyEditText.setText("  nice one ");
        screen.replyButton.performClick();
        settle();

        assertEquals(1, screen.comments.size());
        assertEquals("nice one", screen.comments.get(0).getComment());
        assertEquals("", screen.replyEditText.getText().toString());
        List<TribeCommentInfo> onServer = api.getTribeContentApi().getTribeMediaStore(tribeId).getNext(null).getItems();
        assertEquals(1, onServer.size());
        assertEquals("nice one", onServer.get(0).getComment());
        assertEquals(1, screen.commentsAdapter.getCount());

        // its row's delete button deletes it on the server (job 12), and from the shown list on the main thread
        final CommentListener adapterListener = screen.commentsAdapter.commentListener;
        final Thread[] removedOn = new Thread[1];
        screen.commentsAdapter.commentListener = new CommentListener() {
            public void onDataChanged() {
                adapterListener.onDataChanged();
            }

            public void onCommentRemoved(String commentId) {
                removedOn[0] = Thread.currentThread();
                adapterListener.onCommentRemoved(commentId);
            }
        };
        View delete = screen.chatListView.findViewById(iml.tribeway.R.id.delete_tribe_comment_icon);
        screen.chatListView.setSelectionFromTop(1, -delete.getTop());   // scrolled to the row's delete button
        settle();
        AppTestSupport.tap(screen.chatListView.findViewById(iml.tribeway.R.id.delete_tribe_comment_icon));
        settle();
        assertTrue(api.getTribeContentApi().getTribeMediaStore(tribeId).getNext(null).getItems().isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), removedOn[0]);
        assertEquals(0, screen.commentsAdapter.getCount());
    }
}

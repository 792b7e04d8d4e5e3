/*
 * Screen for starting an interaction from a three-tab gallery pager: pick images and post them,
 * pick contacts and open a chat or group, or build a named story. The listener classes
 * StartInteractionActivity$1 to $7 hold this activity and call back into its package-private
 * members. The shared storyMode flag decides whether the bar shows post and tribe or cancel and
 * next, and updateButtonVisibility applies it. Outside story mode, finishing a selection posts it
 * at once; in story mode the selection waits for next and a name.
 */
package belneto.nettribes.gallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.ContactSelectionListener;
import belneto.nettribes.contacts.contactsearch.ContactsSelectionFragment;
import belneto.nettribes.contacts.contactsearch.ContactsTribeFragment;
import belneto.nettribes.contacts.contactsearch.SearchStateListener;
import belneto.nettribes.playlists.EnterPlaylistNameDialog;
import belneto.nettribes.playlists.PlaylistNameListener;
import belneto.nettribes.picturetribe.AddPlaylistTask;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.FlowInfoPopup;

import java.util.ArrayList;
import java.util.List;

public class StartInteractionActivity extends PictureGalleryWithCamera implements
        SearchStateListener, ContactSelectionListener, OnCreateStoryListener,
        PlaylistNameListener {
    private FrameLayout contentFrame;
    private TextView storyCreateCancel;
    private TextView storyCreateNext;
    private LinearLayout interactionOptions;
    private LinearLayout startPostFlow;
    private LinearLayout startTribeFlow;

    /**
     * Contact ids copied from the contacts fragment by the tribe listener. sendSingleChatMessage
     * uses the first one and openGroupDetails uses the whole list.
     */
    List<String> mSelectedParticipants;
    /**
     * Held as Fragment and cast to the contacts fragment types where it is used.
     */
    Fragment mContactsFragment;

    /**
     * Comes from the intent extra. It gates the tribe action and is passed to the pager adapter.
     */
    boolean hasContacts;
    /**
     * True while building a story. Cancel and next are shown, and a finished selection is not
     * posted.
     */
    boolean storyMode;
    /**
     * Replaced each time showPlaylistNameDialog opens a dialog; StartInteractionActivity$7 clears
     * or dismisses it.
     */
    EnterPlaylistNameDialog playlistNameDialog;
    /**
     * Dismissed, then read for its checkbox state, by StartInteractionActivity$5.
     */
    FlowInfoPopup flowInfoPopup;

    /**
     * Cap checked by createPlaylistFromSelection; a value of 0 or less turns the cap off.
     */
    private int maxImages;

    @Override
    protected String getEntryTag() {
        return "postJustStarted";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, since the base class builds the pager and
        // initFragments uses hasContacts.
        Bundle extras = getIntent().getExtras();
        // Needs the launching intent to carry extras. A missing key reads as false.
        hasContacts = extras.getBoolean("hasContacts");
        boolean storyFlow = extras.getBoolean("storyFlow", false);

        super.onCreate(savedInstanceState);

        // Upper limit of images in one post
        maxImages = 20;

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        interactionOptions = (LinearLayout) findViewById(R.id.interaction_options);

        startPostFlow = (LinearLayout) findViewById(R.id.start_post_flow);
        // The listener fields are initialized when the object is built, before onCreate, so they
        // are non-null here.
        startPostFlow.setOnClickListener(postClickListener);

        startTribeFlow = (LinearLayout) findViewById(R.id.start_tribe_flow);
        startTribeFlow.setOnClickListener(tribeClickListener);

        storyCreateCancel = (TextView) findViewById(R.id.story_create_cancel);
        storyCreateCancel.setOnClickListener(cancelClickListener);

        storyCreateNext = (TextView) findViewById(R.id.story_create_next);
        storyCreateNext.setOnClickListener(nextClickListener);

        // Tab 0 is for picking images. Tab 1 is for stories.
        if (storyFlow) {
            // Only possible after super.onCreate, which creates galleryPager.
            galleryPager.setCurrentItem(1);
        } else {
            galleryPager.setCurrentItem(0);
        }
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                contentFrame.getLayoutParams();
        // The bar height is an integer resource in dp, converted to pixels so the content frame
        // ends above the bottom bar.
        int bottomBarHeight = this.getResources()
                .getInteger(R.integer.blue_bottombar_height);
        final int marginBottom = Utils.dpToPx(bottomBarHeight, contentFrame);
        params.setMargins(0, 0, 0, marginBottom);
        contentFrame.setLayoutParams(params);
        storyMode = false;
    }

    @Override
    protected void initFragments() {
        // The camera page is switched on when enabledFeatures contains 2049; setShowCamera is
        // applied before prepare.
        pagerAdapter = new StartInteractionPagerAdapter(getSupportFragmentManager());
        ((StartInteractionPagerAdapter) pagerAdapter).setShowCamera(
                enabledFeatures.contains(Integer.valueOf(2049)));
        ((StartInteractionPagerAdapter) pagerAdapter).prepare();

        // The adapter supplies the pages the rest of the class reads: folders into
        // galleryFragment, stories into hideActionBarOnCamera, contacts into mContactsFragment.
        galleryFragment = ((StartInteractionPagerAdapter) pagerAdapter).getFoldersFragment();
        hideActionBarOnCamera = ((StartInteractionPagerAdapter) pagerAdapter).getStoryFragment();
        ((StartInteractionPagerAdapter) pagerAdapter).setHasContacts(hasContacts);
        mContactsFragment = ((StartInteractionPagerAdapter) pagerAdapter).getContactsFragment();

        // Tabs 0 to 2 are in use, so a limit of 2 keeps every page created from any position and
        // their selections survive swipes.
        galleryPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.setTitle(" Post ");

        // Refreshed on each resume so the buttons match storyMode.
        updateButtonVisibility();
    }

    @Override
    public void onBackPressed() {

        // Back first undoes the innermost state: a contact selection on the contacts page, or
        // folder navigation and then image selection on the folders page. Only when none is left
        // does it reset the session manager and leave through exitScreen; any other page leaves at
        // once.
        int currentPage = galleryPager.getCurrentItem();

        Fragment presentFragment = pagerAdapter.getFragmentAt(currentPage);

        if (presentFragment instanceof ContactsTribeFragment) {
            if (((ContactsSelectionFragment) mContactsFragment).getSelectedCount() > 0) {
                ((ContactsTribeFragment) mContactsFragment).clearSelection();
            } else {
                app.getSessionManager().reset();
                super.exitScreen();
            }
        } else if (presentFragment instanceof FoldersFragment) {
            if (!galleryFragment.handleBack()) {
                if (setCameraColumns.hasSelection()) {
                    cancelSelection();
                } else {
                    app.getSessionManager().reset();
                    super.exitScreen();
                }
            }
        } else {
            app.getSessionManager().reset();
            super.exitScreen();
        }
    }


    @Override
    protected void showInteractionOptions() {
        // Swaps the bottom bar for the post and tribe options.
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        interactionOptions.setVisibility(View.VISIBLE);
    }

    @Override
    public ArrayList<Integer> getSelectedIndices() {
        // Answers with enabledFeatures, the same list that initFragments checks for the camera
        // feature.
        return enabledFeatures;
    }

    final void createPlaylistFromSelection() {
        // Example: with maxImages 20, 21 selected images show the limit toast and nothing is
        // posted, while 20 go on.
        if(setCameraColumns.getSelectedCount() > maxImages && maxImages >0) {
            app.showUiText("Cannot select more than " + maxImages + " images",
                    MessageType2.TOAST, 2000, true, false);
        } else  {

            prepareForPost();

            final PlaylistTaskCallback callback = new StartInteractionActivity$6(this);

            final AddPlaylistTask addPlaylistTask = new AddPlaylistTask(this, callback, app);
            // Uses the thread pool executor, so it is not queued behind tasks started with the
            // serial execute(), such as StartInteractionActivity$7.
            addPlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void sendSingleChatMessage() {
        // Only the first id is used; the tribe listener calls this only when exactly one id is
        // selected.
        String participant = mSelectedParticipants.get(0);
        Boolean launchHomeOnBackPress = false;
        ArrayList<Integer> flags = new ArrayList<>();
        ConversationInputParams params = new ConversationInputParams(participant);
        params.setLaunchHomeOnBack(launchHomeOnBackPress);
        params.setActivityFlags(flags);

        // If firing SHOW_MSG fails, the exception is printed and nothing else happens.
        try {
            final TypedEvent<ConversationInputParams> sendMsgEvent =
                    new TypedEvent<>(UiEvent.SHOW_MSG,
                            ConversationInputParams.class);
            app.getSessionManager()
                    .fireTriggerWithArg(sendMsgEvent, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void openGroupDetails() {
        MessageParticipants messageParticipants = new MessageParticipants();
        messageParticipants.setParticipants((ArrayList<String>) mSelectedParticipants);

        // Reached with zero ids or with two or more. The empty case shows a toast and moves the
        // pager to tab 2, where contacts are picked.
        if (!mSelectedParticipants.isEmpty()) {
            try {

                final TypedEvent<MessageParticipants> sentNewGrpMsgEvent =
                        new TypedEvent<>(UiEvent.ENTER_GROUP_DETAILS,
                                MessageParticipants.class);
                app.getSessionManager()
                        .fireTriggerWithArg(sentNewGrpMsgEvent, messageParticipants);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            app.showUiText("Please select friends for a group",
                    MessageType2.TOAST, 2000,
                    true, false);
            galleryPager.setCurrentItem(2, true);
        }
    }


    /**
     * Each listener keeps this activity and calls back into its package-private members.
     */
    private View.OnClickListener postClickListener = new StartInteractionActivity$1(this);

    private View.OnClickListener tribeClickListener = new StartInteractionActivity$2(this);

    private View.OnClickListener cancelClickListener = new StartInteractionActivity$3(this);

    private View.OnClickListener nextClickListener = new StartInteractionActivity$4(this);

    private View.OnClickListener popupDismissListener = new StartInteractionActivity$5(this);

    @Override
    public void onMembersSelected(List<String> selectedMembers) {

    }

    final void showPlaylistNameDialog() {
        int totalSelected = setCameraColumns.getSelectedCount();
        // A zero count shows a status bar error and opens no dialog. StartInteractionActivity$7
        // relies on this check when it takes the first image as thumbnail.
        if (totalSelected == 0) {
            app.showUiText("Please select images for your story",
                    MessageType2.STATUS_BAR_ERR_MSG, 2000,
                    true, false);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            playlistNameDialog = new EnterPlaylistNameDialog();
            playlistNameDialog.setListener(this);
            // The new dialog gets this activity as its PlaylistNameListener.
            playlistNameDialog.show(fm, "fragment_");
        }
    }

    @Override
    public void onCreateStory() {
        int totalSelected = setCameraColumns.getSelectedCount();

        // With nothing selected it enters story mode on the picking tab instead of asking for a
        // name; the name is asked for later, when next is pressed.
        if (totalSelected == 0) {
            app.showUiText("Please select images for your story",
                    MessageType2.TOAST, 2000,
                    true, false);
            galleryPager.setCurrentItem(0, true);
            storyMode = true;
            updateButtonVisibility();
        } else {
            showPlaylistNameDialog();
        }
    }

    @Override
    public void onPlaylistNameEntered(String playlistName) {
        // Uses the default serial execute; the file check and write run off the UI thread.
        new StartInteractionActivity$7(this, playlistName).execute();
    }

    final void updateButtonVisibility() {
        // Exactly one pair of buttons is shown. The other pair is GONE, so it takes no space.
        if (storyMode) {
            startPostFlow.setVisibility(View.GONE);
            startTribeFlow.setVisibility(View.GONE);
            storyCreateCancel.setVisibility(View.VISIBLE);
            storyCreateNext.setVisibility(View.VISIBLE);
        } else {
            startPostFlow.setVisibility(View.VISIBLE);
            startTribeFlow.setVisibility(View.VISIBLE);
            storyCreateCancel.setVisibility(View.GONE);
            storyCreateNext.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    protected void onAfterSelection() {
        super.onAfterSelection();
        // Outside story mode a finished selection is posted immediately; in story mode it stays
        // selected until next is pressed.
        if (!storyMode) {
            createPlaylistFromSelection();
        }
    }

}

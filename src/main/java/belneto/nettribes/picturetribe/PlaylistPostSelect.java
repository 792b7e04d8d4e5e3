/*
 * Image selection screen for a playlist-post flow. It configures the shared selection screen for
 * this flow, restores custom visibility passed in the launching intent, and lets the user change
 * visibility through a popup. Chosen images are sent by UpdatePlaylistEntryTask. Skipping runs
 * DeletePlaylistTask and returns home on success, and postTribe starts a PlaylistUploadTask unless
 * one is already running.
 */
package belneto.nettribes.picturetribe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeVisibility;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.VisibilityListPopupPlaylist;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.FlowInfoPopup;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;

public class PlaylistPostSelect extends ImageSelectBase {
    private View cancelTextSeparator;

    /**
     * Read from the launching intent; when set, proceedWithImages calls showFailedTribeNotice
     * before uploading.
     */
    private boolean failedTribe = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the tag is already in place while the base class
        // initialises.
        logTag = "C57_" + this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        setActionBarTitle("Select images to share");
        cancelTextSeparator = (View) findViewById(R.id.cancel_text_separator);
        // The next button and its separator are hidden; weights 50 and 49.5 split the screen
        // between the top and bottom areas.
        nextButton.setVisibility(View.GONE);
        cancelTextSeparator.setVisibility(View.GONE);

        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.weight = 50f;
        topLayout.setLayoutParams(topLayoutParams);

        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.weight = 49.5f;
        bottomLayout.setLayoutParams(bottomLayoutParams);

        maxSelection = 20;
        tribeType = TribeKind.PLAYLIST_POST;
        defaultTitle = "Story, Just shared";
        visibilityButton.setOnClickListener(visibilityClickListener);

        // getExtras is dereferenced directly, so this screen has to be started with extras.
        String[] selectedContacts = getIntent().getExtras().getStringArray("visibilityList");
        failedTribe = getIntent().getExtras().getBoolean("failedTribe");

        // A supplied contact array switches visibility to CUSTOM and restores the title and
        // description; an empty array still selects CUSTOM, with an empty contact list.
        if (selectedContacts != null) {
            visibility = TribeVisibility.CUSTOM;
            visibilityLabel.setText("Custom");
            tribeTitle = getIntent().getExtras().getString("tribeTitle");
            tribeDescription = getIntent().getExtras().getString("tribeDesc");
            titleView.setText(tribeTitle);
            customContacts = new ArrayList<String>();
            if (selectedContacts.length != 0) {
                for (String selectedContact : selectedContacts) {
                    customContacts.add(selectedContact);
                }
            }
        }

        // The thread pool executor lets this task run without waiting behind other AsyncTasks on
        // the default serial executor.
        new PrivacyLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Home in the action bar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private View.OnClickListener visibilityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentManager fm = getSupportFragmentManager();
            // The tag check prevents stacking a second popup; the current visibility and custom
            // contacts are handed to it, and the click is logged either way.
            if (fm.findFragmentByTag("fragment_VisibilityPopupPlaylist") == null) {
                visibilityPopup = new VisibilityListPopupPlaylist();
                Bundle args = new Bundle();
                int visibilityValue = visibility.value();
                args.putInt("defaultVisibility", visibilityValue);
                args.putStringArrayList("custom_contact_list", customContacts);
                visibilityPopup.setArguments(args);
                visibilityPopup.setCancelable(true);
                visibilityPopup.show(fm, "fragment_VisibilityPopupPlaylist");

            }
            FlurryUtils.logSimpleEvent("TwVisibilityClicked");
        }
    };

    private void showFailedTribeNotice() {

    }

    @Override
    protected void proceedWithImages() {
        if (failedTribe)
            showFailedTribeNotice();
        // Images are prepared first; the upload then uses the grid fragment's current selection
        // and calls onUploadFinished on success.
        super.prepareImages();
        ArrayList<GalleryImage> images = gridFragment.getSelectedItems();
        PlaylistTaskCallback callback = new PlaylistTaskCallback() {
            @Override
            public void onSuccess(String message) {
                onUploadFinished();
            }

            @Override
            public void onFailure() {
            }

        };

        new UpdatePlaylistEntryTask(tribeId, callback, images, null, PlaylistPostSelect.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void submitPlaylistPost() {
        PlaylistTaskCallback callback = new PlaylistTaskCallback() {
            @Override
            public void onSuccess(String message) {
                // On success the local selection is cleared before navigating to the home screen.
                clearSelection();
                app.getSessionManager().fireTrigger(UiEvent.APP_HOME);
            }

            @Override
            public void onFailure() {

            }
        };
        new DeletePlaylistTask(tribeId, callback, "", PlaylistPostSelect.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void skipPost() {
        submitPlaylistPost();
    }

    @Override
    protected void onSkipPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // The popup cannot be cancelled, so one of its two buttons must be chosen. The positive
        // one submits directly; the negative one submits only when skipAllowed, since skipPost
        // also calls submitPlaylistPost.
        if (fm.findFragmentByTag("fragment_SkipPlaylistPost") == null) {

            final FlowInfoPopup popup = new FlowInfoPopup();
            popup.setCancelable(false);
            popup.setTitleText("Post");
            popup.setPrimaryText(getResources().getString(R.string.skip_post_primary_text));
            popup.setPositiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    submitPlaylistPost();
                }
            });
            popup.setNegativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (skipAllowed) {
                        skipPost();
                    }
                }
            });
            popup.show(fm, "fragment_SkipPlaylistPost");
        }

    }

    /**
     * Clears the grid, both image collections, and the selection's pending entries and all its
     * items.
     */
    protected void clearSelection() {
        gridFragment.clearAll();
        imageSelection.clear();
        selectedImages.clear();
        selection.clearPending();
        selection.clearAll();
    }

    @Override
    protected void postWithDefaultTitle() {
        tribeTitle = defaultTitle;
        // Records that the default title was used, with defaultTitle as the title.
        analyticsParams.put("defaultTribeTitle", String.valueOf(true));
        postTribe();
    }

    @Override
    protected void postTribe() {
        // Returns without starting a second upload while one is running.
        if (isUploadRunning())
            return;
        // Passes the title, description, visibility, contacts, cover and selection as they stand
        // at this moment.
        new PlaylistUploadTask(this, app, this, tribeId, tribeTitle, tribeDescription, visibility, customContacts, coverUri, tribeFolderId, tribeType,
                imageSelection, getCoverIndex(), getCoverBitmap()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}

/*
 * Cover and image selection screen for the current tribe, the step before a tribe is posted.
 * onCreate reads the tribe id and type from the current TribeHost, caps the selection at 20 and
 * starts loading participants. Back and Skip both open a confirmation popup whose positive action
 * runs skipPost. Choosing images runs prepareImages and startUpload. postTribe hands title,
 * visibility, contacts, cover and images to StartPublishAnalyticsTask. After skipping or starting
 * a post, the shared selection is cleared.
 */
package belneto.nettribes.picturetribe;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.StartPublishAnalyticsTask;
import belneto.tribeway.FlowInfoPopup;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CoverImageSelect extends ImageSelectBase {

    // list of participants of this trail
    ArrayList<String> participants;

    private View.OnClickListener visibilityClickListener = new CoverImageSelect$5(this);

    private TribeHost tribeHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the tag already names this class while the parent's
        // creation runs.
        logTag = "C57_" + this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);

        setActionBarTitle("Select images for your trails");

        // At most 20 images can be selected here.
        maxSelection = 20;
        skipButton.setText("Skip post");

        // The cast requires the current tribe to be a TribeHost.
        tribeHost = (TribeHost) app.getCurrentTribe();
        tribeId = tribeHost.getTribeID();
        tribeType = tribeHost.tribeType();
        participants = new ArrayList<String>();

        visibilityButton.setOnClickListener(visibilityClickListener);

        // Load the participants list associated with this trail
        ParticipantsLoadTask participantsLoadTask = new ParticipantsLoadTask(this);
        participantsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onSkipPressed() {
        showSkipDialog();
    }

    @Override
    public void onBackPressed() {
        showSkipDialog();
    }

    private void showSkipDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check prevents a second popup when Back or Skip is pressed again while one is
        // showing.
        if (fm.findFragmentByTag("fragment_SkipTribePost") == null) {
            final FlowInfoPopup skipTribePostPopup = new FlowInfoPopup();
            // The popup is not cancelable, so only its two actions close it: the positive one
            // skips the post, and the negative one only dismisses.
            skipTribePostPopup.setCancelable(false);
            skipTribePostPopup.setTitleText("Cover Image");
            skipTribePostPopup.setPrimaryText(getResources().getString(
                    R.string.skip_post_primary_text));

            skipTribePostPopup.setPositiveActionClickListener(
                    new CoverImageSelect$1(this, skipTribePostPopup));
            skipTribePostPopup.setNegativeActionClickListener(
                    new CoverImageSelect$2(this, skipTribePostPopup));
            skipTribePostPopup.show(fm, "fragment_SkipTribePost");
        }
    }

    @Override
    protected void skipPost() {
        CoverDeclineTask task = new CoverDeclineTask(this);
        // The decline task runs in the background, while the selection is cleared right away
        // without waiting for it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The next tribe's cover screen lists its own pictures, as PlaylistPostSelect clears its own.
        selection.clearPending();
        selection.clearAll();
        HashMap<String, String> params = new HashMap<String, String>();
        // Analytics report PICTURE and LIVE by name; every other tribe type is reported as SELFIE.
        if (TribeKind.PICTURE == tribeHost.tribeType()) {
            params.put("tribeType", TribeKind.PICTURE.toString());
        } else if (TribeKind.LIVE == tribeHost.tribeType()) {
            params.put("tribeType", TribeKind.LIVE.toString());
        } else {
            params.put("tribeType", TribeKind.SELFIE.toString());
        }
        FlurryUtils.logFlurryEvent("TwSkipPost", params); 
    }

    @Override
    protected void postWithDefaultTitle() {
        // The dialog is themed Holo Light without an action bar. It cannot be cancelled by Back or
        // an outside touch, so the user must pick OK or Cancel.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        alertDialogBuilder.setTitle("Tribe title not specified");
        alertDialogBuilder.setMessage("Tribe will be posted with default title '" + defaultTitle
                + "'").setCancelable(false);
        // OK posts with defaultTitle; Cancel closes the dialog without posting.
        alertDialogBuilder.setPositiveButton("Ok", new CoverImageSelect$4(this))
                .setNegativeButton("Cancel", new CoverImageSelect$3(this));

        alertDialogBuilder.create().show();
    }

    @Override
    protected void proceedWithImages() {
        // The chosen images are prepared before the upload starts.
        super.prepareImages();
        startUpload();
    }

    @Override
    protected void postTribe() {
        // While an upload is running the call does nothing, so nothing is posted and the selection
        // is kept.
        if (!isUploadRunning()) {
            // The cover is passed both as its index and as a bitmap taken at this moment.
            StartPublishAnalyticsTask postUpdateTask = new StartPublishAnalyticsTask(app,
                    this, tribeId, tribeTitle, tribeDescription, visibility, tribeHost, customContacts,
                    coverUri, tribeFolderId, tribeType, imageSelection, getCoverIndex(),
                    getCoverBitmap());
            postUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The next tribe's cover screen lists its own pictures.
            selection.clearPending();
            selection.clearAll();
        }
    }

}

/*
 * Runs as an AsyncTask. The background step builds a file path under tribeway/p_tribe_playlists in
 * external storage and returns null if that file exists; otherwise it writes the selected images
 * with PlaylistJsonUtil as a USER_PLAYLIST. The UI-thread step either clears the name dialog for
 * another try, or builds a Story, hands it to hideActionBarOnCamera, resets the selection and
 * returns to the stories tab. filePath carries the absolute path from the background step to the
 * UI step.
 */
package belneto.nettribes.gallery;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;
import belneto.nettribes.playlists.PlaylistType;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Saves the selected images as a story playlist with the given name
class StartInteractionActivity$7 extends AsyncTask<Void, Void, List<GalleryImage>>
{
    final StartInteractionActivity activity;
    /**
     * The name typed in the dialog, used both as the file name stem and as the story title.
     */
    final String playlistName;
    // the .p_list path for the new playlist
    public String filePath;
    
    StartInteractionActivity$7(StartInteractionActivity activity, String playlistName) {
        this.activity = activity;
        this.playlistName = playlistName;
    }

    @Override
    protected List<GalleryImage> doInBackground(final Void... params) {
        return this.buildPlaylist(params);
    }

    @Override
    protected void onPostExecute(final List<GalleryImage> list) {
        this.onPlaylistCreated(list);
    }

    // Returns null when a playlist with this name already exists
    protected List<GalleryImage> buildPlaylist(final Void... params) {
        // Example: the name Trip gives <external storage>/tribeway/p_tribe_playlists/Trip.p_list.
        final String playlistsDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "tribeway" + File.separator + "p_tribe_playlists" + File.separator;
        final String playlistFileName = this.playlistName + ".p_list";
        final String playlistFilePath = playlistsDirPath + playlistFileName;
        final File playlistFile = new File(playlistFilePath);
        // Set before the existence check, so it is filled even when null is returned;
        // onPlaylistCreated reads it only on success.
        this.filePath = playlistFile.getAbsolutePath();
        if (playlistFile.exists()) {
            return null;
        }
        // The same list is written to the file and returned to build the Story.
        final List<GalleryImage> images = this.activity.setCameraColumns.getSelectedImages();
        new PlaylistJsonUtil().createPlaylist(images, playlistFilePath, PlaylistType.USER_PLAYLIST);
        return images;
    }
    
    protected void onPlaylistCreated(final List<GalleryImage> list) {
        if (list == null) {
            // Duration 1 is Toast.LENGTH_LONG. The dialog stays open with its input emptied so
            // another name can be typed.
            final Toast text = Toast.makeText(this.activity.getApplicationContext(), "Story with this name exists. Please use a different name.", 1);
            text.show();
            this.activity.playlistNameDialog.getNameInput().setText("");
            this.activity.playlistNameDialog.getNameInput().setHint("Enter Story Name");
        }
        else {
            this.activity.playlistNameDialog.dismiss();
            final Story story = new Story();
            story.setFilePath(this.filePath);
            story.setTitle(this.playlistName);
            // This takes the first image as thumbnail and so needs a non-empty list, which
            // showPlaylistNameDialog checks before opening the dialog.
            story.setThumbnailPath(list.get(0).getPath());
            story.addImages(list);
            this.activity.hideActionBarOnCamera.addStory(story);
            this.activity.setCameraColumns.clearSelection();
            this.activity.setCameraColumns.getSelectedImages();
            this.activity.cancelSelection();
            this.activity.app.showUiText("Story created successfully", MessageType2.TOAST, 2000, true, false);
            // The same analytics event and parameters go both to FlurryAgent and to
            // FlurryUtils.logEventDebug.
            final Map<String, String> map = new HashMap<String, String>();
            map.put("playlistType", "picture");
            map.put("origOrEdit", "Orig");
            FlurryAgent.logEvent("TwPlaylistSaved", map);
            FlurryUtils.logEventDebug("TwPlaylistSaved", map);
            // Leaves story mode the same way cancel does with no selection: stories tab, storyMode
            // off, buttons refreshed.
            this.activity.galleryPager.setCurrentItem(1, true);
            this.activity.storyMode = false;
            this.activity.updateButtonVisibility();
        }
    }
}

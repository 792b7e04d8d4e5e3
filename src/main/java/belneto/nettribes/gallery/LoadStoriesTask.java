/*
 * Reloads the stories list from the playlist files on external storage: the background step reads
 * each playlist into a Story and collects its images into task fields, and onPostExecute, on the
 * UI thread, merges those results into the StoryFragment's lists and redraws. A progress bar is
 * shown for the duration of the load.
 */
package belneto.nettribes.gallery;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import belneto.nettribes.picturetribe.PlaylistJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LoadStoriesTask extends AsyncTask<Void, Void, Void> {

    List<Story> stories;
    List<Story> selectedStories;
    List<GalleryImage> playlistImages;
    final StoryFragment fragment;

    LoadStoriesTask(StoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        //playlists folder
        List<File> playListFiles = new ArrayList<File>();
        PlaylistScanner.collectFiles(new File(Environment.getExternalStorageDirectory() + File.separator + "tribeway" + File.separator +"p_tribe_playlists" + File.separator),
                ".p_list", playListFiles);
        PlaylistScanner.deleteUnindexedFiles(playListFiles);
        stories = new ArrayList<Story>();
        // Selected stories and playlist images are collected here and applied on the UI thread.
        selectedStories = new ArrayList<Story>();
        playlistImages = new ArrayList<GalleryImage>();
        // Playlists whose image list loads as null are skipped entirely.
        for (File playlistFile : playListFiles) {
            String playlistFilePath = playlistFile.getAbsolutePath();
            // Load items from playlist file & update list item
            List<GalleryImage> mediaItems = new PlaylistJsonUtil()
            .loadPlaylist(playlistFilePath)
            .getImages();
            if(mediaItems!= null) {
                Story story = new Story();
                story.setFilePath(playlistFilePath);
                // Title is the file name before the last dot, e.g. Trip.p_list gives Trip; the
                // first image serves as thumbnail.
                int extensionIndex = playlistFile.getName().lastIndexOf(".");
                String storyTitle = playlistFile.getName().substring(0, extensionIndex);
                story.setTitle(storyTitle);
                story.setThumbnailPath(mediaItems.get(0).getPath());
                story.addImages(mediaItems);
                stories.add(story);
                // A story counts as selected when the selector's count of its selected images
                // equals its image count.
                if (story.getImageCount() == fragment.selection.countSelected(story.getImages())) {
                    selectedStories.add(story);
                }
            }
            if (mediaItems != null) {
                for (GalleryImage item : mediaItems) {
                    // Playlist images are merged into the gallery list in onPostExecute.
                    playlistImages.add(item);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.progressBar.setVisibility(View.GONE);
        for (GalleryImage item : playlistImages) {
            // contains checks by equals, so an image already in the gallery list, or found in
            // several playlists, is added once.
            if (!fragment.mediaItems.contains(item)) {
                fragment.mediaItems.add(item);
            }
        }
        // Cleared and refilled in place rather than replaced, because StoryAdapter holds these
        // same list objects from updateList.
        fragment.selectedStories.clear();
        fragment.selectedStories.addAll(selectedStories);
        fragment.stories.clear();
        fragment.stories.addAll(stories);
        fragment.updateList();
    }

}

/*
 * Runs in the background after the MediaStore scan and adds chat conversation images to the
 * FoldersFragment's shared folders map, its aggregate tribewayImages story and its flat images
 * list. Each conversation with savable media whose local file exists becomes a folder keyed
 * "Tribeway" plus the conversation id. It first reads conversation names from the chat service,
 * then walks the media list, and finally removes folders that ended up empty. On completion it
 * tells the fragment, on the UI thread, to show either its folders or the empty state, based on
 * the count it was given.
 */
package belneto.nettribes.gallery;

import android.app.Activity;
import android.os.AsyncTask;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.ChatMediaListInfo;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.MediaFeature;
import belneto.nettribes.media.PathAccessorFactory;
import belneto.nettribes.uicontroller.NApplication;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class FillImageDetailsTask extends AsyncTask<Void, Void, Integer> {
	
    final FoldersFragment foldersFragment;
    /**
     * Passed through unchanged as the task's result; LoadMediaCursorTask supplies its MediaStore
     * row count.
     */
    private int numberOfImagesLoaded;

    public FillImageDetailsTask(FoldersFragment foldersFragment,
        int numberOfImagesLoaded) {
        
    	super();
        this.foldersFragment = foldersFragment;
        this.numberOfImagesLoaded = numberOfImagesLoaded;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        
        // The fragment may already be detached when this runs; nothing is added in that case.
        Activity activity = foldersFragment.getActivity();
        if (activity == null)
            return numberOfImagesLoaded;
        ChatEntityOps chatOps = ((NApplication) activity.getApplicationContext())
            .getChatService().getChatMgrEntyOps();
        HashMap<String, String> convMap = new HashMap<String, String>();
        CursorPager<Conversation> convCursorPager = chatOps.getConversationPager();
        
        try {

            // Map the ids of the first page of conversations to their names
            List<Conversation> userConvList = convCursorPager
                .getNextPage(null, 100).getItemList();
            int convSize = userConvList.size();
            
            for (int i = 0; i < convSize; i++) {
                // Only this page of at most 100 conversations is mapped, so for any other
                // conversation convMap.get returns null and that null becomes the folder title.
                convMap.put(userConvList.get(i).getConvId(), userConvList.get(i)
                    .getConvName());
            }
            
            Log2.logInfo("FoldersFragment", "Before Media Fetch");
            List<ChatMediaListInfo> mediaList = chatOps.getMediaInfoList();
            Log2.logInfo("FoldersFragment", "After Media Fetch");
            Story tribewayFolder = null;
            for (int i = 0; i < mediaList.size(); i++) {
                // The "Tribeway" prefix keeps conversation folder keys apart from the MediaStore
                // bucket ids that LoadMediaCursorTask uses as keys; conversation id 42 becomes key
                // "Tribeway42".
                String mediaConvId = "Tribeway" + mediaList.get(i).getConvId();
                tribewayFolder = foldersFragment.folders.get(mediaConvId);
                // A folder created for an earlier media item of the same conversation is reused,
                // so all of that conversation's media collect in one story.
                if (tribewayFolder == null) {
                    tribewayFolder = new Story();
                    tribewayFolder.setId(mediaConvId);
                    tribewayFolder.setTitle(convMap.get(mediaList.get(i)
                        .getConvId()));
                    tribewayFolder.setTribewayFolder(false);
                    tribewayFolder.setTribewayFolder(true);
                    foldersFragment.folders.put(mediaConvId, tribewayFolder);
                }
                ChatMediaInfo mediaInfo = mediaList.get(i).getMediaInfo();
                MediaFeature feature = foldersFragment.mediaFeatures
                    .getFeature(mediaInfo.getMediaType());
                // The path is resolved only for savable media, and the feature is cast to
                // PathAccessorFactory to resolve it, so every savable feature must implement that
                // interface.
                if (feature.isSavable()) {
                    String mediaPath = ((PathAccessorFactory) feature)
                        .createPathAccessor(mediaInfo).getLocalPath();
                    // Media whose local file does not exist is skipped.
                    if (new File(mediaPath).exists()) {
                        // The first existing file seen becomes the thumbnail of its folder and of
                        // the aggregate story; later files do not replace it.
                        if (tribewayFolder.getThumbnailPath() == null)
                            tribewayFolder.setThumbnailPath(mediaPath);
                        if (foldersFragment.tribewayImages.getThumbnailPath() == null)
                            foldersFragment.tribewayImages
                                .setThumbnailPath(mediaPath);

                        GalleryImage image = new GalleryImage();
                        image.setPath(mediaPath);

                        // GalleryImage equality compares only the path, so a file reported twice
                        // is added once; getImages returns a copy, so the check reads the copy
                        // while addImage changes the story.
                        if (!tribewayFolder.getImages().contains(image)) {
                            tribewayFolder.addImage(image);
                        }
                        if (!foldersFragment.tribewayImages.getImages().contains(
                            image)) {
                            foldersFragment.tribewayImages.addImage(image);
                        }
                        if (!foldersFragment.images.contains(image)) {
                            foldersFragment.images.add(image);
                        }
                    }
                    // A folder whose media files are all missing has no images, so it is taken out
                    // of the map; the check runs after every savable item.
                    if (tribewayFolder.getImages().size() == 0) {
                        foldersFragment.folders.remove(mediaConvId);
                    }
                }
            }
            // Removes the aggregate story that LoadMediaCursorTask registered when no conversation
            // image was found.
            if (foldersFragment.tribewayImages.getImages().size() == 0) {
                foldersFragment.folders.remove("TribewayImages");
            }
        } catch (RuntimeException e1) {
            // A runtime failure from the chat service ends the scan; folders added so far stay,
            // and the aggregate is still removed if it is empty.
            Log2.logException("FoldersFragment",
                "FillConversationImageDetails Exception", e1);
            if (foldersFragment.tribewayImages.getImages().size() == 0) {
                foldersFragment.folders.remove("TribewayImages");
            }
        }
        return numberOfImagesLoaded;
    }

    @Override
    protected void onPostExecute(Integer totalCount) {
        // AsyncTask runs this on the UI thread.
        updateFolderView(totalCount);
    }

    protected void updateFolderView(Integer totalCount) {

        // The fragment may have been detached while the task ran, leaving no view to update.
        if (foldersFragment.getActivity() == null)
            return;

        // If there are no results, then display an information
        if (totalCount == 0) {
            // totalCount is the MediaStore row count, so with zero rows the empty state is shown
            // even when conversation images were added above.
            foldersFragment.showNoFolders();
        } else {
            // Otherwise show the folders
            foldersFragment.showFolders();
        }
    }
}

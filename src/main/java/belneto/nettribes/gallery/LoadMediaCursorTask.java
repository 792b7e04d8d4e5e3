/*
 * Rebuilds the FoldersFragment's folders map from a MediaStore image cursor in the background,
 * grouping rows by bucket id into Story folders and adding each image to the fragment's flat
 * images list. Before scanning it installs a fresh, empty aggregate story under the key
 * "TribewayImages". When done, on the UI thread, it starts FillImageDetailsTask to add
 * conversation images, passing the cursor's row count, and then destroys loader 0.
 */
package belneto.nettribes.gallery;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

class LoadMediaCursorTask extends AsyncTask<Void, Void, Integer> {

    final FoldersFragment foldersFragment;
    Cursor cursor;

    public LoadMediaCursorTask(FoldersFragment foldersFragment,
        Cursor cursor) {
        super();
        this.foldersFragment = foldersFragment;
        this.cursor = cursor;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        
        String folderName = null;
        String folderId = null;
        int imageIndex = 0;
        int bucketIndex = 0;
        int folderNameIndex = 0;
        Story existingFolder = null;

        // Clearing drops folders from an earlier scan; the images list is not cleared, so
        // duplicates there are avoided below by path.
        foldersFragment.folders.clear();
        
        foldersFragment.tribewayImages = new Story();
        foldersFragment.tribewayImages.setId("TribewayImages");
        foldersFragment.tribewayImages.setTitle("Tribeway Images");
        foldersFragment.tribewayImages.setTribewayFolder(true);

        // Registered now so FillImageDetailsTask can fill it, or remove it if it stays empty.
        foldersFragment.folders.put("TribewayImages",
            foldersFragment.tribewayImages);
        try {
            
            // If the Cursor has any images
            if (cursor.moveToFirst()) {

                imageIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                bucketIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                folderNameIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                do {

                    GalleryImage image = new GalleryImage();
                    image.setPath(cursor.getString(imageIndex));

                    String instanceTitle = cursor
                        .getString(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));

                    // A row without a display name gets an empty title instead of null.
                    if (instanceTitle == null) {
                        instanceTitle = "";
                    }
                    image.setTitle(instanceTitle);

                    folderId = cursor.getString(bucketIndex);
                    folderName = cursor.getString(folderNameIndex);

                    existingFolder = foldersFragment.folders
                        .get(folderId);
                    // The first row of each bucket creates its folder and supplies the folder's
                    // thumbnail path.
                    if (existingFolder == null) {

                        existingFolder = new Story();
                        existingFolder.setId(folderId);
                        existingFolder.setTitle(folderName);
                        existingFolder.setTribewayFolder(false);
                        existingFolder.setThumbnailPath(cursor.getString(imageIndex));
                        foldersFragment.folders
                            .put(folderId, existingFolder);
                    }
                    
                    existingFolder.addImage(image);
                    // GalleryImage equality is by path, so an image already listed from a previous
                    // scan is not added again.
                    if (!foldersFragment.images.contains(image)) {
                        foldersFragment.images.add(image);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan; folders built so far are kept.
            e.printStackTrace();
        }

        // The result is unused; onImagesLoaded passes the cursor's row count on instead.
        return null;
    }

    @Override
    protected void onPostExecute(Integer numImages) {
        onImagesLoaded(numImages);
    }

    protected void onImagesLoaded(Integer numImages) {

        try {

            // So far only MediaStore images are loaded,
            // fill in the images of the conversations
            new FillImageDetailsTask(foldersFragment, cursor.getCount()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      
            foldersFragment.getActivity().getSupportLoaderManager().destroyLoader(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Client side of a picture tribe: it owns a PictureManager and turns the gallery selection into
 * the manager's master image list. updateTribeContent rebuilds that list from scratch with new
 * image ids. contentSelected merges the new selection into the existing list, so retained images
 * keep their ids and order and only new picks are appended.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageTribeClient;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureTribeClient extends ImageTribeClient {

    public NApplication application = null;
    PictureManager pictureManager;

    public PictureTribeClient(NApplication application, TribeInfo2 info, TribePermissions permissions) {
        super(application, info, permissions, TribeKind.PICTURE);
        // The manager is created with this tribe so it can read participant counts from it, and is
        // registered with the base class as its image manager.
        pictureManager = new PictureManager(application, this);
        this.application = application;
        setImageManager(pictureManager);
    }

    public PictureManager getPictureMgr() {
        return pictureManager;
    }

    @Override
    public void updateTribeContent() {
        List<GalleryImage> galleryList = galleryRepo.getSelectedItems();
        List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
        for (GalleryImage image : galleryList) {
            ImageInfo imageInfo = new ImageInfo(image.getPath(), image.getTitle(), pictureManager.getUniqueImageId());
            imageInfo.setCaption(image.getCaption());
            imageInfoList.add(imageInfo);
        }
        pictureManager.setMasterImageList(imageInfoList);
        // Native pointers are recalculated here even when the list is empty.
        pictureManager.recalculateNativePointers();
    }

    /*
     * Don't refresh whole list on content selected
     */
    @Override
    public int contentSelected() {

        List<GalleryImage> newList = new ArrayList<GalleryImage>();

        List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
        for (GalleryImage selectedImage : galleryRepo.getSelectedItems())
        {
            GalleryImage copyObject = new GalleryImage();
            copyObject.setPath(selectedImage.getPath());
            copyObject.setCaption(selectedImage.getCaption());
            copyObject.setTitle(selectedImage.getTitle());
            newList.add(copyObject);
        }

        List<ImageInfo> currentMasterList = pictureManager.getMasterImageList();
        List<ImageInfo> currentCopyList = new ArrayList<ImageInfo>();

        // Works on a copy so the manager's current list is not altered while being filtered; the
        // copy replaces it afterwards.
        currentCopyList.addAll(currentMasterList);

        for (Iterator<ImageInfo> iterator = currentCopyList.iterator(); iterator.hasNext(); ) {
            ImageInfo currentImage = iterator.next();
            // contains uses ImageInfo's equals against the GalleryImage copies; a match keeps the
            // entry and consumes one copy, a miss drops the entry. E.g. list [A,B,C] with
            // selection [B,C,D] keeps B and C, leaves D to append, and returns 3.
            if (newList.contains(currentImage))
                newList.remove(currentImage);
            else
                iterator.remove();
        }
        /*
         * newList now only contains the newly added entries. Append them to the entries kept from currentMasterList
         */
        for (GalleryImage image : newList) {
            ImageInfo imageInfo = new ImageInfo(image.getPath(), image.getTitle(), pictureManager.getUniqueImageId());
            imageInfo.setCaption(image.getCaption());
            imageInfoList.add(imageInfo);
        }
        currentCopyList.addAll(imageInfoList);
        pictureManager.setMasterImageList(currentCopyList);

        if (!pictureManager.getMasterImageList().isEmpty())
            pictureManager.recalculateNativePointers();

        return currentCopyList.size();
    }

}

/*
 * Host side of a picture tribe: it owns the PictureManager that the share and receive screens
 * fetch and converts the gallery selection into the manager's master image list. It also logs an
 * analytics event when an invite is accepted while one participant is active. A full refresh
 * assigns new ids to every image, whereas a selection change keeps matched images with their ids
 * and appends only new ones.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PictureTribeHost extends ImageTribeHost {

    PictureManager pictureManager;
    NApplication application2 = null;

    public PictureTribeHost(NApplication application2) {
        super(application2, TribeKind.PICTURE);

        pictureManager = new PictureManager(application2, this);
        this.application2 = application2;
        setImageManager(pictureManager);
    }

    public PictureManager getPictureMgr() {
        return pictureManager;
    }

    @Override
    public void inviteAccepted(int purePid) {
        // Checked before super.inviteAccepted runs, so the count is the one seen before the base
        // class handles this acceptance; the event records whether any images were already
        // selected.
        if (1 == numActiveParticipants()) {
            HashMap<String, String> eventParamMap = new HashMap<String, String>();
            if (pictureManager.getMasterImageList().size() == 0) {
                eventParamMap.put("selectionExists", String.valueOf(false));
            } else {
                eventParamMap.put("selectionExists", String.valueOf(true));
            }
            FlurryUtils.logFlurryEvent("TwStartedPicTribe", eventParamMap);
        }

        super.inviteAccepted(purePid);
    }

    @Override
    public void updateTribeContent() {

        List<GalleryImage> galleryList = galleryRepo.getSelectedItems();
        List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
        for (GalleryImage image : galleryList) {
            // Every image gets a fresh id, so a full refresh carries no earlier ids over.
            ImageInfo imageInfo = new ImageInfo(image.getPath(), image.getTitle(), pictureManager.getUniqueImageId());
            imageInfo.setCaption(image.getCaption());
            imageInfoList.add(imageInfo);
        }

        pictureManager.setMasterImageList(imageInfoList);
        // Native pointers are only recalculated when the new list has entries.
        if (!pictureManager.getMasterImageList().isEmpty())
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

        // Filtering happens on a copy, leaving the manager's list intact until setMasterImageList
        // replaces it.
        currentCopyList.addAll(currentMasterList);

        for (Iterator<ImageInfo> iterator = currentCopyList.iterator(); iterator.hasNext(); ) {
            ImageInfo currentImage = iterator.next();
            // Each master entry stays only if an equal selected copy exists, and removing that
            // copy means a second identical master entry needs a second copy. Example: master
            // [A,B,C] with selection [B,C,D] keeps B and C, adds D, and returns 3.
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
        // Kept entries come first in their old order, and new picks follow in selection order.
        currentCopyList.addAll(imageInfoList);
        pictureManager.setMasterImageList(currentCopyList);

        if (!pictureManager.getMasterImageList().isEmpty())
            pictureManager.recalculateNativePointers();

        return currentCopyList.size();
    }
}

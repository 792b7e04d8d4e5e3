/*
 * Live tribe content for a joining client, built from the gallery repository's selection. The
 * class owns a LiveTribeManager. updateTribeContent replaces the master image list outright and
 * gives every selected image a new id. contentSelected keeps the existing entries that are still
 * selected, drops the others, appends only the new ones, then sets gallery mode and returns the
 * resulting count.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageMode;
import belneto.nettribes.imageUtils.ImageTribeClient;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveTribeClient extends ImageTribeClient
{
    public NApplication app = null;
    LiveTribeManager tribeManager;
    
    public LiveTribeClient(NApplication application,
						TribeInfo2 tribe,
						TribePermissions perms)
    {
        // tribeManager is created only after super returns, so it is still null while the base
        // constructor runs; setImageManager then hands it to the base class.
        super(application, tribe, perms, TribeKind.LIVE);
        tribeManager = new LiveTribeManager(application, this);
        app = application;
		
		setImageManager(tribeManager);
		}
		
    public LiveTribeManager getLiveTribeMgr()
	{
        return tribeManager;
    }
	
	@Override
    protected boolean isClearCurrentImage()
	{
		return false;
	}
	
	@Override
    public void updateTribeContent()
	{
		
		// Each call starts from scratch, so images that were already in the list also get new ids.
		List<GalleryImage> images = galleryRepo.getSelectedItems();
		List<ImageInfo> infos = new ArrayList<ImageInfo>();
		
		for (GalleryImage i : images)
		{
			ImageInfo info = new ImageInfo(
							i.getPath(),
							i.getTitle(),
                    tribeManager
								.getUniqueImageId());
			info.setCaption(i.getCaption());
			infos.add(info);
		}
		tribeManager.setMasterImageList(infos);
		// Pointers are always recalculated here, even for an empty list, while gallery mode is set
		// only when the list is non-empty.
		tribeManager.recalculateNativePointers();
		if (!tribeManager.getMasterImageList()
						.isEmpty())
		{
            tribeManager.setTribeMode(
							ImageMode.MODE_GALLERY);
		}
	}
	
	@Override
    public int contentSelected()
	{
		List<GalleryImage> additions = new ArrayList<GalleryImage>();
		List<ImageInfo> finalSelection = new ArrayList<ImageInfo>();
		for (GalleryImage item : galleryRepo.getSelectedItems())
		{
			GalleryImage image = new GalleryImage();
			image.setPath(item.getPath());
			image.setCaption(item.getCaption());
			image.setTitle(item.getTitle());
			additions.add(image);
		}
		List<ImageInfo> currentSelection = tribeManager.getMasterImageList();
		List<ImageInfo> allSelection = new ArrayList<ImageInfo>();
		allSelection.addAll(currentSelection);
		// Worked example: with master [A, B] and selection [B, C], B is kept with its old id, A is
		// dropped and C is appended with a new id, so 2 is returned. Matching relies on equals
		// between the list entries and the gallery images.
		Iterator<ImageInfo> iterator = allSelection.iterator();
		while (iterator.hasNext())
		{
			ImageInfo item = iterator.next();
			
			if (additions.contains(item))
			{
				additions.remove(item);
			}
			else
			{
				iterator.remove();
			}
			
		}
		
		for (GalleryImage i : additions)
		{
			ImageInfo info = new ImageInfo(
							i.getPath(),
							i.getTitle(),
                    tribeManager
								.getUniqueImageId());
			info.setCaption(i.getCaption());
			finalSelection.add(info);
		}
		allSelection.addAll(finalSelection);
		tribeManager.setMasterImageList(allSelection);
		
		if (!tribeManager.getMasterImageList()
						.isEmpty())
		{
			tribeManager.recalculateNativePointers();
		}
		// Gallery mode is set even when the merged list is empty.
		tribeManager.setTribeMode(ImageMode.MODE_GALLERY);
		return allSelection.size();
	}
	
}

/*
 * Live tribe content on the hosting side. The class owns a LiveTribeManager whose master image
 * list it builds from the gallery repository's selection. updateTribeContent replaces the list
 * with freshly numbered entries and logs TwStartedPicTribe. contentSelected merges the selection
 * into the existing list, keeps the ids of entries still selected and returns the merged size.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageMode;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveTribeHost extends ImageTribeHost
{
    NApplication app = null;
    LiveTribeManager tribeManager;
    
    public LiveTribeHost(NApplication application)
    {
        // The manager is built after super returns, so the base constructor never sees it.
        // setImageManager then gives the base class the same manager instance.
        super(application, TribeKind.LIVE);
        tribeManager = new LiveTribeManager(application, this);
        app = application;
		
		setImageManager(tribeManager);
		
	}

  public LiveTribeManager getLiveTribeMgr() {
    return tribeManager;
  }
	
	@Override
    public void updateTribeContent()
	{
		
		// The old list is discarded completely; every selected image gets a new unique id, even
		// one that was already shared.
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
		
		// The analytics event is logged in both cases; only its parameters differ.
		HashMap<String, String> selectionChosenEventParams = new HashMap<String, String>();
		if (!tribeManager.getMasterImageList()
						.isEmpty())
		{
			// Gallery mode and the pointer recalculation happen only for a non-empty list; an
			// empty selection leaves the current mode in place.
			tribeManager
            .setTribeMode(ImageMode.MODE_GALLERY);
			tribeManager.recalculateNativePointers();
			selectionChosenEventParams
							.put("selectionExists",
											String.valueOf(true));
			// The selected count is passed through FlurryUtils.toDurationLabel before it is
			// logged.
			selectionChosenEventParams
							.put("numberSelected",
											FlurryUtils.toDurationLabel(tribeManager.getMasterImageList()
															.size()));
		}
		else
		{
			selectionChosenEventParams
							.put("selectionExists",
											String.valueOf(false));
		}
		FlurryUtils.logFlurryEvent("TwStartedPicTribe",
						selectionChosenEventParams);
		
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
		// Entries still in the selection are kept and removed from additions, so they are not
		// added twice; entries no longer selected are dropped. For example, master [A, B] and
		// selection [B, C] give [B, C], where C has a new id.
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
		// Gallery mode is set after every merge, including one that leaves the list empty.
		tribeManager.setTribeMode(ImageMode.MODE_GALLERY);
		return allSelection.size();
	}

/**
 * Returns false to the base class, as the client side does.
 */
@Override
protected boolean isClearCurrentImage() {
	return false;
}
}

/*
 * Publishes a finished tribe as an AsyncTask. onPreExecute shows a loading dialog. doInBackground
 * uploads the selected photos with captions, sets the tribe's visibility (plus tags for custom
 * visibility) and saves a locally built TribeInfoFull record. onPostExecute starts
 * CoverUploadService with the tribe ID, cover URI and folder ID, then cancels the dialog.
 * publishTribe fills fileStore and tribeApi, which the photo upload helpers then use, so those
 * helpers need it to have run first. Failures are caught and printed or logged instead of ending
 * the task.
 */
package belneto.nettribes.tribeterminate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.model.ReTribeInfoParticipants;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.CoverUploadService;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartPublishTask extends AsyncTask<Void, Void, Void>
{

    /**
     * May be null; createTribeInfo then uses a zero duration and the current time as the start.
     */
    protected Tribe tribe;
@Override protected java.lang.Void doInBackground(java.lang.Void[] p1)
{
return (java.lang.Void)publishTribe(p1);}

    @Override protected void onPreExecute()
{
progressDialog = new LoadingDialog2(context);
progressDialog.showMessage(context,"","");
};
@Override protected void onPostExecute(java.lang.Void p1)
{
startCoverUploadService(p1);}

    protected NApplication application;
	protected String tribeId;
	protected String tribeTitle;
	protected String tribeDescription;
	protected TribeVisibility visibility;
	protected List<String> invitedUserIds;
	protected String coverUri;
	protected String tribeFolderId;
	protected TribeKind tribeType;
	protected Context context;
	/**
	 * Null until publishTribe sets it from the shared API facade.
	 */
	protected MediaFileStore fileStore = null;
	/**
	 * Null until publishTribe sets it; the upload helpers and subclasses rely on that.
	 */
	protected TribeApi tribeApi = null;
	protected LoadingDialog2 progressDialog;
	/**
	 * Changed during upload: uploadCoverPhoto removes the cover entry, so afterwards the list
	 * holds only the other photos.
	 */
	private ArrayList<GalleryImage> photos;
	/**
	 * Index of the cover within photos; it is also used to shift the caption positions of the
	 * other photos.
	 */
	protected int coverIndex;
	private Bitmap coverBitmap;
	

	public StartPublishTask(NApplication app,
							Context context,
							String id,
							String t,
							String d,
							TribeVisibility v,
							Tribe tribe,
							List<String> i,
							String c,
							String f,
							TribeKind ty,
							ArrayList<GalleryImage> photos,
							int coverIndex,
							Bitmap coverBitmap)
	{
		super();
		this.application = app;
		this.context = context;
		tribeId = id;
		tribeTitle = t;
		tribeDescription = d;
		visibility = v;
		this.tribe = tribe;
		invitedUserIds = i;
		this.coverUri = c;
		tribeFolderId = f;
		tribeType = ty;
		this.photos = photos;
		this.coverIndex = coverIndex;
		this.coverBitmap = coverBitmap;
	}

	/**
	 * This constructor leaves title, description, visibility, invited users, type and tribe null,
	 * and publishTribe still passes them to setTribeVisibility and createTribeInfo.
	 */
	public StartPublishTask(NApplication app,
			Context context,
			String id,
			String c,
			String f,
			ArrayList<GalleryImage> photos,
			int coverIndex,
			Bitmap coverBitmap)
	{
		super();
		this.application = app;
		this.context = context;
		tribeId = id;
		this.coverUri = c;
		tribeFolderId = f;
		this.photos = photos;
		this.coverIndex = coverIndex;
		this.coverBitmap = coverBitmap;
	}

	protected Void publishTribe(java.lang.Void[] code)
	{
		ApiFacade api = ApiClientHolder.getInstance().getApi();
		fileStore = api.getMediaFileStore();
		tribeApi = api.getTribeApi();
		
		// Upload cover photos
		uploadCoverPhotos();

		// A RuntimeException from setTribeVisibility skips the tags and createTribeInfo; photo
		// upload errors are handled separately inside uploadCoverPhotos.
		try
		{
			TribeVisibility newVisibility = visibility;

			// Set tribe visiblity
			tribeApi.setTribeVisibility(tribeId, tribeTitle, tribeDescription, newVisibility);

			// Set tribe tags if custom visibility
			if (TribeVisibility.CUSTOM.equals(newVisibility))
			{
				tribeApi.addTribeTags(tribeId, invitedUserIds);
			}

			createTribeInfo();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		// The result is always null, so onPostExecute gets no data from this step.
		return null;
	}

	protected void startCoverUploadService(java.lang.Void p1)
	{
		Log2.logInfo("C57_StartPublishTask","onPostExecute of StartPublishTask");
		Log2.logInfo("C57_StartPublishTask","tribeID "+tribeId+" tribeFolderLink "+coverUri+" tribeFolderID "+tribeFolderId);

		Intent coverUploadService = new Intent(application, CoverUploadService.class);

		// Pass arguments to the service via intent
		Bundle extras = new Bundle();
		extras.putString("tribeID", tribeId);
		extras.putString("coverURI", coverUri);
		extras.putString("tribeFolderID", tribeFolderId);
		coverUploadService.putExtras(extras);

		application.startService(coverUploadService);
		// Guarded because progressDialog is set only in onPreExecute.
		if (progressDialog != null) {progressDialog.cancel();}

	}
	private void uploadCoverPhotos() 
	{
		// With a null or empty list nothing is uploaded and the existing captions are not touched.
		if (this.photos == null || this.photos.size() == 0) 
		{
			return;
		}

		Log2.logError("C57_StartPublishTask", "image list size: " + photos.size());
		// Both uploads share one try, so an IOException in the cover upload skips the playlist
		// upload too.
		try 
		{
			// Upload cover photo
			uploadCoverPhoto(0);
			
			// Upload additional photos
			uploadPlaylistPhotos(0);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Log2.logAtLevel("C57_StartPublishTask",
					"Could not decode bitmap from the path of the selected cover photo"
							+ "OR Could not create cropped photo for upload",
							LogLevel.APP_LOG_LEVEL_ERROR);
		}
	}

	protected void uploadCoverPhoto(int startIndex) throws IOException
	{
		// Existing captions are cleared first, so the captions added here and in
		// uploadPlaylistPhotos replace them.
		tribeApi.deleteImageCaptions(tribeId); 
		File file = fileStore.downloadFile(photos.get(coverIndex).getPath(), tribeId);
		// Positions are 1-based: with coverIndex 2 and startIndex 0, the cover gets position 3.
		tribeApi.addImageCaption(tribeId, file.getName(), this.photos.get(coverIndex).getCaption(), coverIndex + startIndex + 1, true);
		fileStore.saveBitmap(coverBitmap, tribeId);
		// The removal has to come after the cover's path and caption are read; the photos after it
		// shift down by one, and offsetForCover undoes that shift.
		this.photos.remove(coverIndex); 
	}
	
	protected void uploadPlaylistPhotos(int startIndex) throws IOException
	{
		Log2.logError("C57_StartPublishTask", "Enter handlePlaylistUpload : " + startIndex + "  " + coverIndex);
		// Each exported file is paired with the photo at the same index to get its caption.
		List<File> fileList = fileStore.exportImages(photos, tribeId);
		for (int index = 0; index < fileList.size(); index++) 
		{
			// Example: for photos A, B, C, D with cover C at index 2, the list becomes A, B, D and
			// gets positions 1, 2, 4, leaving 3 for the cover.
			tribeApi.addImageCaption(tribeId, 
					fileList.get(index).getName(),
					this.photos.get(index).getCaption(),
					offsetForCover(index) + startIndex + 1,
					false );
		}
	}

	// Skips the position taken by the cover photo, if there is one
	private int offsetForCover(int index) {
		// A negative coverIndex shifts nothing.
		if (coverIndex < 0) {
			return index;
		} else {
			return index >= coverIndex ? index + 1 : index;	
		}
	}
	
	 /**
	  * Builds and saves a record for the tribe in the UPLOADING state, with zero likes and
	  * comments and the participants' profiles. It fetches its own API handles instead of using
	  * the fields.
	  */
	 private void createTribeInfo()
		{
		
		
			 ApiFacade api = ApiClientHolder.getInstance().getApi();
			 TribeApi tribeApi = api.getTribeApi();
			 ProfileApi profileApi = api.getProfileApi();

			TribeInfoFull info = new TribeInfoFull();

			// Set host profile
			UserProfileStd hostImProfile = profileApi.getMyProfile();
			// The host profile is wrapped with the current time as both its fetched and
			// last-accessed times.
			UserProfileCache hostProfile = new UserProfileCache(hostImProfile);
			
			hostProfile.setLastAccessedAt(new Date());
			hostProfile.setFetchedAt(new Date());
			// If setting the host profile throws, the method returns and no record is saved.
			try
			{
				info.setHostProfile(hostProfile);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				return;
			}

			// Set participants
			List<ReTribeInfoParticipants> participants = tribeApi.getReTribeParticipants(tribeId);
			List<UserProfileStd> upfs = new ArrayList<UserProfileStd>();
			
			// A participant whose profile fetch fails is left out, so the participant count covers
			// only the profiles that loaded.
			for (ReTribeInfoParticipants p : participants)
			{
				try
				{
					UserProfileStd profile = profileApi.getProfile(p.getUserId());
					upfs.add(profile);
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}

			// Fill in the remaining values of TribeInfoFull
			info.setVisibility(visibility);
            info.setCanComment(C57Boolean.TRUE);
			info.setAmInterested(C57Boolean.FALSE);
			info.setCanLike(C57Boolean.TRUE);
			info.setCroppedCoverUri(null);
			info.setFullContentUri(null);
			info.setFullCoverUri(null);
			info.setHaveLiked(C57Boolean.FALSE);
			info.setNumComments(0);
			info.setNumLikes(0);
			info.setNumOfParticipants(upfs.size());
			info.setParticipants(upfs);
			info.setTribeDescription(tribeDescription);
			info.setTribeId(tribeId);
			info.setTribeIdentity(TribeIdentity.SOCIAL);
			info.setTribeState(TribeState.UPLOADING);
			info.setTribeTitle(tribeTitle);
			info.setTribeType(Utils.toTribeType(tribeType));
			
			info.setDeleted(C57Boolean.FALSE);
			info.setVisibleToMe(C57Boolean.TRUE);

			// Use the tribe's duration and start time if a tribe was supplied,
			// otherwise a zero duration starting now
			if(tribe != null)
			{
				// The duration is taken from the tribe's media stats.
				info.setDuration(tribe.getMediaStats().getMtime());
				info.setStartedAt(tribe.startedAt());
			}
			else
			{
				info.setDuration(0);
				info.setStartedAt(new Date());
			}
			try
			{
				tribeApi.saveTribeFull(info);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	
}

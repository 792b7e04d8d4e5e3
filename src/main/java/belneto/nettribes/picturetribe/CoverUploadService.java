/*
 * Publishes recorded tribes from a background IntentService: onHandleIntent first handles the
 * tribe named in the intent extras, then goes through the stored ReTribes whose cover status is
 * not NOT_CREATED. publishTribeWithCover loads the tribe and ends it on the server if it is
 * ongoing. When a cover was created, it uploads the cover and content pictures to Cloud Storage
 * and exports them as a Drive playlist; when the cover was declined, it publishes with no covers.
 * For a new publish, preparePublish fills in the title, visibility and skip-post flag before the
 * server call, then the tribe is saved and cached and a TRIBE_PUBLISHED broadcast is sent. The
 * tribe and cover URI fields carry state from publishTribeWithCover into the later steps of the
 * same call.
 */
package belneto.nettribes.picturetribe;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.nettribes.api.ApiRegistry;
import jalvivan.nettribes.api.GcsUploader;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.TribeStore;
import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.ImageCaptionMap;
import jalvivan.nettribes.api.model.PictureInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.TribeStatus;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.VisibilityDefaults;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Intents are handled one at a time on the IntentService worker thread, so the fields below are
 * reused across intents but never used concurrently.
 */
public class CoverUploadService extends IntentService{
	private NApplication application;
	private TribeApi tribeApi;
	private TribeStore tribeStore;
	GcsUploader gcsUploader;
	/**
	 * Loaded by publishTribeWithCover before either publish path; preparePublish,
	 * storePublishedTribe and the RESTARTED branch of uploadTribeContent all read it, so it must
	 * hold the tribe being published.
	 */
	TribeInfoFull tribe = null;
	/**
	 * Reassigned by each uploadTribeContent call, null when the local cover file is absent, so
	 * values do not carry over from one tribe in the sweep to the next.
	 */
	private String croppedCoverUri = null;
	private String fullCoverUri = null;
	/**
	 * These hold timestamped upload keys passed to the uploader's handle lookups, not local file
	 * paths.
	 */
	private String croppedCoverPath;
	private String fullCoverPath;

	public CoverUploadService() {
		super("CoverUploadService");
	}

	/**
	 * The name argument is not used; both constructors name the worker thread CoverUploadService.
	 */
	public CoverUploadService(String name) {
		super("CoverUploadService");
	}

	/**
	 * Failures of the stale-removal and list calls become error codes and do not stop the handler,
	 * but a null list ends it before the sweep.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// With no ApiClientHolder instance there is no API registry, so the intent is dropped without
		// any work.
		ApiClientHolder contentProvider = ApiClientHolder.getInstance();
		if(contentProvider == null){
			return;
		}
		ApiRegistry api = contentProvider.getApiRegistry();

		gcsUploader = api.getGcsUploader();
		tribeApi = api.getTribeApi();
		tribeStore = api.getTribeStore();

		application = (NApplication) this.getApplicationContext();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			String tribeId = bundle.getString("tribeID");
			// Without a tribeID the intent only triggers the sweep below; tribeFolderID and
			// coverURI are null when absent from the extras.
			if(tribeId != null) {
				String folderId = bundle.getString("tribeFolderID");
				String imagePath = bundle.getString("coverURI");

				ReTribeInfo retribe = tribeApi.getReTribe(tribeId);

				Log2.logError("CoverUploadService", "Request to publish tribe: " + retribe);

				if (retribe == null) {
					Log2.logDebug("CoverUploadService", "Retribe info is null - TribeID " + tribeId);
				} else {
					Log2.logError("CoverUploadService", "Before uploadAndPublish");
					publishTribeWithCover(retribe, folderId, imagePath);
				}
			}
		}

		// Stale ReTribes are removed before the unpublished list is read, so a tribe published by
		// the block above should not be picked up again.
		try {
			tribeApi.removeStaleReTribes();
		}
		catch(RuntimeException e){
			Utils.toErrorCode(e);
		}

		List<ReTribeInfo> unpublishedTribes = null;

		try {
			unpublishedTribes = tribeApi.getReTribes();
		}
		catch(RuntimeException e){
			Utils.toErrorCode(e);
		}

		if (unpublishedTribes == null)
			return;
		for (ReTribeInfo unpublishedTribe : unpublishedTribes) {
			Log2.logError("CoverUploadService", "Unpublished tribe: " + unpublishedTribe);
			// NOT_CREATED tribes are left for a later run; tribes already marked published return
			// early inside publishTribeWithCover.
			if (CoverPhotoStatus.NOT_CREATED != unpublishedTribe.getCoverPhotoStatus()) {
				publishTribe(unpublishedTribe);
			}
		}
	}

	private void publishTribe(ReTribeInfo unpublishedTribe) {
		publishTribeWithCover(unpublishedTribe, null, null);
	}

	/**
	 * Any failure while loading the tribe or ending an ONGOING one stops here without publishing.
	 * The DECLINED path sends all cover and content URIs as null, so preparePublish sets skipPost
	 * for PICTURE, LIVE and SELFIE tribes; a cover status other than CREATED or DECLINED publishes
	 * nothing.
	 */
	private void publishTribeWithCover(ReTribeInfo retribe, String folderId, String imagePath) {
		if (TribeStatus.PUBSLISHED == retribe.getTribeStatus()) {
			Log2.logWarning("CoverUploadService", "Tribe with tribe id: " + retribe.getTribeId()
					+ " is already published. "
					+ "RetribeInfo: " + retribe);
			return;
		}
		try {
			tribe = tribeStore.getTribe(retribe.getTribeId());
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
			return;
		}
		if (TribeStatus.ONGOING == retribe.getTribeStatus()) {
			try {
				tribeApi.endTribe(retribe.getTribeId());
			} catch (RuntimeException e) {
				Utils.toErrorCode(e);
				return;
			}
		}
		if (CoverPhotoStatus.CREATED == retribe.getCoverPhotoStatus()) {
			Log2.logError("CoverUploadService", "Before uploadTribeContent");
			uploadTribeContent(retribe, folderId, imagePath);
		} else if(CoverPhotoStatus.DECLINED == retribe.getCoverPhotoStatus()) {
			ArrayList<String> idList = tribeApi.getTribeTags(retribe.getTribeId());
			PublishTribeInputParameters publishParams = new PublishTribeInputParameters();
			publishParams.setCoverContentUri(null);
			publishParams.setCroppedCoverUri(null);
			publishParams.setFullCoverUri(null);
			publishParams.setFullContentUri(null);
			publishParams.setTitle(retribe.getTitle());
			publishParams.setDescription(retribe.getDesc());
			publishParams.setVisibility(retribe.getVisibility());
			publishParams.setUserIdList(idList);
			Log2.logError("CoverUploadService", "DECLINED before publishTribe" );
			try {
				preparePublish(retribe.getTribeId(), publishParams);
			} catch (RuntimeException e) {
				Utils.toErrorCode(e);
				return;
			}
			// Reached only when preparePublish did not throw, so the status update and broadcast
			// follow a successful server publish.
			notifyTribePublished(retribe.getTribeId());
		} else {
			Log2.logInfo("CoverUploadService",
					"Not Publishing a tribe as CoverPhotoStatus is >>>>>>>>>>>>>>> " + CoverPhotoStatus.NOT_CREATED);
		}
	}

	/**
	 * A RESTARTED trail has its cover updated, is marked published, saved and cached; any other
	 * tribe is published through preparePublish. Any RuntimeException, including a rethrown upload
	 * or publish failure, is printed and ends the method, so no published notice is sent then.
	 */
	private void uploadTribeContent(ReTribeInfo retribe, String folderId, String imagePath) {
		try {
			String fullContentPath = null;

			boolean deletePreviousFolder = (TribeStatus.RESTARTED != retribe.getTribeStatus());
			Log2.logError("CoverUploadService", "uploadTribeContent for tribeId: " + retribe.getTribeId() + ", deletePreviousFolder: " + deletePreviousFolder +
					", folderId: " + folderId + ", coverUri:" + imagePath);
			ArrayList<PictureInfo> playlist = new ArrayList<PictureInfo>();

			//upload & submit the playlist
			croppedCoverPath = timestampedName("CoverPhotoCropped");
			Log2.logError("CoverUploadService", "Before uploadCover" );
			croppedCoverUri = uploadCroppedCover(retribe.getTribeId(),
					"CoverPhotoCropped", croppedCoverPath);
			Log2.logError("CoverUploadService", "Change croppedCoverUri " + croppedCoverUri );

			fullCoverPath = timestampedName("CoverPhotoFull");
			fullCoverUri = uploadFullCover(retribe.getTribeId(),
					"CoverPhotoFull", fullCoverPath);
			Log2.logError("CoverUploadService", "Change fullCoverUri " + fullCoverUri );

			//add the cover image as first track always
			if (null != fullCoverUri) {
				// The cover goes first only when the full cover uploaded and a caption map exists,
				// and it takes the caption's sequence number.
				ImageCaptionMap imageCaption = tribeApi.getCoverImageCaption(retribe.getTribeId());
				if (imageCaption != null) {
					PictureInfo picInfo = new PictureInfo();
					picInfo.setSeqNum(imageCaption.getSequenceNumber());
					picInfo.setImageCaption(imageCaption.getImageCaption());
					picInfo.setImageURL(fullCoverUri);
					playlist.add(picInfo);
				}
			}

			//add other files as second and other tracks
			Log2.logError("CoverUploadService", "Playlist info size before uploading content: " + playlist.size() + " details "
					+ playlist.toString());
			// With no cover entry and no content files the playlist stays empty, no Drive export
			// happens and fullContentPath stays null.
			playlist.addAll(collectContentPictures(retribe.getTribeId()));

			if (playlist.size() > 0) {
				fullContentPath = submitPlaylist(playlist, retribe.getTribeId(),
						folderId);
			}
			else {
				Log2.logError("CoverUploadService", "Playlist info size is zero. Hence not upldating playlist");
			}
			if (TribeStatus.RESTARTED == retribe.getTribeStatus()) {
				if(null != fullCoverUri) {
					updateTrailCover(retribe.getTribeId(), fullCoverUri, croppedCoverUri);
				}
				// A restarted trail skips preparePublish, so no publish request or skipPost
				// decision is made; the status is set here and again in notifyTribePublished.
				tribeApi.updateTribeStatus(TribeStatus.PUBSLISHED, retribe.getTribeId());
				TribeInfoStd tribeInFull = tribe;
				tribeInFull.setTribeState(TribeState.PUBLISHED);
				tribeStore.updateTribe(tribeInFull);

				// Update cache
				application.getTribeInfoCache().put(retribe.getTribeId(), tribeInFull);

				notifyTribePublished(retribe.getTribeId());
			} else {
				PublishTribeInputParameters publishParams = new PublishTribeInputParameters();
				ArrayList<String> idList = tribeApi
						.getTribeTags(retribe.getTribeId());

				// The cropped cover serves as both cover content URI and cropped cover URI; either
				// is null when its file was missing.
				publishParams.setCoverContentUri(croppedCoverUri);
				publishParams.setCroppedCoverUri(croppedCoverUri);
				publishParams.setFullCoverUri(fullCoverUri);
				if (null != fullContentPath) {
					publishParams.setFullContentUri(fullContentPath);
				} else {
					publishParams.setFullContentUri(null);

				}
				publishParams.setTitle(retribe.getTitle());
				publishParams.setDescription(retribe.getDesc());
				publishParams.setVisibility(retribe.getVisibility());
				publishParams.setUserIdList(idList);
				preparePublish(retribe.getTribeId(), publishParams);
				notifyTribePublished(retribe.getTribeId());
			}
			Log2.logError("CoverUploadService", "playlist info : "
					+ playlist);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns what exportPlaylistToDrive returns; the caller sends it as the full content URI.
	 */
	private String submitPlaylist(ArrayList<PictureInfo> contentInfo, String tribeId,
			String folderId) {

		PlaylistInDrive playlistInDrive = new PlaylistInDrive();
		playlistInDrive.setPictureList(contentInfo);

		return tribeApi.exportPlaylistToDrive(playlistInDrive,
				tribeId);
	}

	/**
	 * Asks the server for a Google Cloud Storage handle, uploads the file directly to the handle's URI
	 * and returns the URL of the uploaded file.
	 * @param imageFile file to upload
	 * @param coverFileProvider provider for GcsFileHandle
	 * @return uploaded file URL
	 */
	private String uploadImageToGcs(final File imageFile, final CoverFileProvider coverFileProvider){
		try {
			GcsFileHandle fileHandle = coverFileProvider.getCoverFile();
			gcsUploader.upload(imageFile, fileHandle.getUri());
			return gcsUploader.getFileUrl(fileHandle);
		} catch (Exception e) {
			Log2.logException("CoverUploadService", "uploadImageToGcs Failed ", e);
			throw e;
		}
	}

	/**
	 * Reads tribeId + coverName + the shared suffix from the CoverUpload directory, e.g.
	 * t1CoverPhotoCropped plus suffix for tribe t1, and uploads it under a cropped-cover handle.
	 * Returns null when the file is absent; upload failures propagate.
	 */
	private String uploadCroppedCover(final String tribeId, String coverName, final String uploadKey) {
		final File uploadFile =
				new File(Utils.getTribewayDirectory(this, "CoverUpload"), tribeId+coverName + ".2A2B4S");
		String uri = null;
		if (uploadFile.exists()) {
			Log2.logError("CoverUploadService", "uploadCroppedCover: " +uploadFile.getName());
			uri = uploadImageToGcs(uploadFile, new CoverFileProvider() {
				@Override
				public GcsFileHandle getCoverFile() {
					return gcsUploader.getCroppedCoverHandle(tribeId, uploadKey);
				}
			});
		}
		else{
			uri = null;
		}
		return uri;
	}

	private String uploadFullCover(final String tribeId, String coverName, final String uploadKey) {

		final File uploadFile =
				new File(Utils.getTribewayDirectory(this, "CoverUpload"), tribeId+coverName + ".2A2B4S");
		String uri = null;
		if (uploadFile.exists()) {
			Log2.logError("CoverUploadService", "uploadFullCover : " +uploadFile.getName());
			uri = uploadImageToGcs(uploadFile, new CoverFileProvider() {
				@Override
				public GcsFileHandle getCoverFile() {
					return gcsUploader.getImageHandle(tribeId, uploadKey);
				}
			});
		}
		else{
			uri = null;
		}
		return uri;
	}

	/**
	 * Returns null without asking for a handle when the file is missing.
	 */
	private String uploadFileIfExists(File uploadFile, final String tribeId, final String uploadKey) {
		return uploadFile.exists() ? uploadImageToGcs(uploadFile, new CoverFileProvider() {
			@Override
			public GcsFileHandle getCoverFile() {
				return gcsUploader.getImageHandle(tribeId, uploadKey);
			}
		}) : null;
	}

	/**
	 * Returns one PictureInfo per file in ContentUpload whose name starts with the tribe id and
	 * ends with the shared suffix. An entry is added even without a caption map, then lacking
	 * sequence number and caption. A null listing, which File.list gives for a missing directory
	 * or an I/O error, yields an empty list.
	 */
	private ArrayList<PictureInfo> collectContentPictures(String tribeId) {
		final ArrayList<PictureInfo> contentInfo = new ArrayList<PictureInfo>();

		File directory = Utils.getTribewayDirectory(this, "ContentUpload");
		String[] filesNew = directory.list();

		if (filesNew == null) {
			Log2.logWarning("CoverUploadService", "There is no content to be uploaded for the tribe : " + tribeId);
		} else {
			for (int i = 0; i < filesNew.length; i++) {
				final String fileName = filesNew[i];
				if (fileName.startsWith(tribeId) && fileName.endsWith(".2A2B4S")) {
					final File uploadFile = new File(directory, fileName);

					// Each content file gets its own upload key, TC followed by the current time
					// in milliseconds; captions are looked up by the local file name.
					String imageUri = uploadFileIfExists(uploadFile, tribeId, timestampedName("TC"));

					ImageCaptionMap imageCaption = tribeApi.getImageCaption(uploadFile
							.getName());

					if (imageCaption == null) {
						Log2.logDebug("CoverUploadService",
								"BIG ERROR: image caption map chould not be null");
					}
					PictureInfo picInfo = new PictureInfo();
					picInfo.setImageURL(imageUri);
					if (imageCaption != null) {
						picInfo.setSeqNum(imageCaption.getSequenceNumber());
						picInfo.setImageCaption(imageCaption.getImageCaption());
					}
					picInfo.setThumbnailURL(null);

					contentInfo.add(picInfo);
				}
			}
			Log2.logError("CoverUploadService",
					"picInfo list size after uploading content: " + contentInfo.size());
		}
		return contentInfo;
	}

	/**
	 * A null or empty title becomes the participants' display names joined by ", ": A, B and C
	 * give "A, B, C"; no participants give an empty title. A publish failure is rethrown, so the
	 * tribe is saved locally only after the server accepts it.
	 */
	private void preparePublish(String tribeId, PublishTribeInputParameters publishParams) {
		if ((null == publishParams.getTitle())
				|| (publishParams.getTitle().isEmpty())) {
			List<UserProfileStd> userProfiles = tribe.getParticipants();
			String tribeTitle = "";
			for (int index = 0; index < userProfiles.size(); index++) {
				if (index == userProfiles.size() - 1) {
					tribeTitle += userProfiles.get(index).getDisplayName();
				} else {
					tribeTitle += userProfiles.get(index).getDisplayName()
							+ ", ";
				}

			}
			publishParams.setTitle(tribeTitle);
		}
		if (null == publishParams.getVisibility()) {

			if (TribeType.PLAYLIST_POST.equals(tribe.getTribeType())) {
				publishParams.setVisibility(VisibilityDefaults.PLAYLIST_POST);
			} else {
				publishParams.setVisibility(VisibilityDefaults.STANDARD);
			}
		}
		{
			if(TribeType.PICTURE.equals(tribe.getTribeType())){
				long sharedImageCount = 0L;
				try {
					sharedImageCount = tribeApi.getTribeMedia(
							tribeId).size();
					Log2.logAtLevel("CoverUploadService","number of shared images: "+sharedImageCount,
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				} catch (RuntimeException e1) {
					Log2.logAtLevel("CoverUploadService","Error in updating tribe content table",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					Utils.toErrorCode(e1);
				}
				// If the media count call fails the count stays 0 and the post is skipped; 3 media
				// with a cropped cover give skipPost false, 3 media without one give true. LIVE
				// applies the same rule to its image count, and SELFIE checks only the cropped
				// cover.
				if((0L == sharedImageCount) || (null == publishParams.getCroppedCoverUri())) {
					//garbage content, update to avoid post creation
					publishParams.setSkipPost(true);
				} else {
					publishParams.setSkipPost(false);
				}
			}
			else if (TribeType.LIVE.equals(tribe.getTribeType())) {
				long sharedImageCount = 0L;

				try {
					sharedImageCount = tribeApi.getTribeImages(
							tribeId).size();
					Log2.logAtLevel("CoverUploadService","number of shared images: "+sharedImageCount,
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				} catch (RuntimeException e1) {
					Log2.logAtLevel("CoverUploadService","Error in updating tribe content table",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					Utils.toErrorCode(e1);
				}
				if((0L == sharedImageCount) || (null == publishParams.getCroppedCoverUri())) {
					//garbage content, update to avoid post creation
					publishParams.setSkipPost(true);
				} else {
					publishParams.setSkipPost(false);
				}
			}
			else if (TribeType.SELFIE.equals(tribe.getTribeType())) {
				if(null == publishParams.getCroppedCoverUri()) {
					//garbage content, update to avoid post creation
					publishParams.setSkipPost(true);
				} else {
					publishParams.setSkipPost(false);
				}
			} else if (TribeType.PLAYLIST_POST.equals(tribe.getTribeType())) {
				publishParams.setSkipPost(false);
			} else {
				// Thrown before the server call; both callers catch it as a RuntimeException.
				throw new RuntimeException("Tribe type is invalid in cover upload service");
			}
		}
		try {
			tribeApi.publishTribe(tribeId, publishParams);
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
			throw e;
		}
		storePublishedTribe(tribe, publishParams);
	}

	/**
	 * If the server status update fails, neither the uploader callback nor the broadcast happens;
	 * the broadcast carries no extras.
	 */
	private void notifyTribePublished(String tribeId) {
		try {
			tribeApi.updateTribeStatus(TribeStatus.PUBSLISHED, tribeId);
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
			return;
		}
		gcsUploader.onTribePublished(tribeId);
		Intent prepareTribeIntent = new Intent("belneto.nettribes.TRIBE_PUBLISHED");
		sendBroadcast(prepareTribeIntent);
	}
	private void updateTrailCover(String trailId, String fullCoverUri, String croppedCoverUri) {

		UpdateTrailCoverInput updateTrailCoverInput = new UpdateTrailCoverInput();
		updateTrailCoverInput.setCropperCoverUri(croppedCoverUri);
		updateTrailCoverInput.setFullCoverUri(fullCoverUri);
		tribeApi.updateTrailCover(trailId, updateTrailCoverInput);
	}

	/**
	 * A save failure is only printed and the cache is still updated, so the cache can hold a
	 * published state the store lacks.
	 */
	private void storePublishedTribe(TribeInfoFull tribeInfo, PublishTribeInputParameters publishParams) {
		tribeInfo.setFullContentUri(publishParams.getFullContentUri());
		tribeInfo.setFullCoverUri(publishParams.getFullCoverUri());
		tribeInfo.setCroppedCoverUri(publishParams.getCroppedCoverUri());

		tribeInfo.setTribeState(TribeState.PUBLISHED);
		try {
			tribeStore.saveTribe(tribeInfo);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		// Update cache
		application.getTribeInfoCache().put(tribeInfo.getTribeId(), tribeInfo);
	}

	/**
	 * CoverPhotoFull at 1234 ms gives CoverPhotoFull1234.
	 */
	private String timestampedName(String s) {
		Date date = new Date();
		long timestamp = date.getTime();
		return s + timestamp;
	}
}

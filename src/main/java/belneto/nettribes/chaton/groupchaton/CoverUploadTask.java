/*
 * Uploads a cropped cover image for a tribe in the background and reports the outcome to the
 * ChatOnCoverCropper that started it. onPreExecute shows a loading dialog on the UI thread,
 * doInBackground calls uploadCover, and onPostExecute closes the dialog and calls
 * reportUploadResult. updateTrailCover runs the remote steps in order: upload the image, delete
 * the store copy, export a one-picture playlist, set the cover URIs, then evict cached tribe and
 * banner data. Any exception in that chain is turned into ResultCode.FAILURE.
 */
package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.PictureInfo;
import jalvivan.nettribes.api.model.PlaylistInDrive;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

class CoverUploadTask extends AsyncTask<Void, Void, ResultCode>{
	final ChatOnCoverCropper cropper;
	protected LoadingDialog2 progressDialog;
	protected TribeApi trailApi = null;
	protected TribeContentApi trailInfoApi = null;
	protected MediaFileStore gcsApi = null;
	
	CoverUploadTask(ChatOnCoverCropper cropper) {
		this.cropper = cropper; 
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog2(cropper);
		progressDialog.showMessage(cropper, "", "");
	}

	@Override
	protected ResultCode doInBackground(Void... data) {
		return this.uploadCover(data);
	}
	
	/**
	 * Looks up the three API clients when the task runs and keeps them in fields for
	 * updateTrailCover. Any exception, including the RuntimeException from uploadImageToGcs,
	 * becomes FAILURE instead of escaping the background thread.
	 */
	protected ResultCode uploadCover(Void... data){
		ApiFacade api = ApiClientHolder.getInstance().getApi();
		gcsApi = api.getMediaFileStore();
		trailApi = api.getTribeApi();
		trailInfoApi = api.getTribeContentApi();
		try {
			updateTrailCover();
			cropper.LOG.info("Uploaded cover image successfully");
			return ResultCode.SUCCESS;
		} catch (Exception e) {
			cropper.LOG.warn("Failed to upload cover", e);
			return ResultCode.FAILURE;
		}
	}
	
	@Override
	protected void onPostExecute( ResultCode resultCode )
	{
		// Runs on the UI thread. It dismisses the dialog from onPreExecute, then reports 1 with an
		// empty message on SUCCESS, or 0 with an error text for any other result.
		super.onPostExecute(resultCode);
		progressDialog.cancel();
		cropper.LOG.info("Error code after doInBackground: " + resultCode);
		if (!ResultCode.SUCCESS.equals(resultCode)) {
			cropper.reportUploadResult(0, "Failed to upload cover to drive");
		} 
		else {
			cropper.reportUploadResult(1, "");
		}
	}
	
	private void updateTrailCover() throws IOException {
		
		// Fetches the cropped file through the store, then uploads it under a title ending in the
		// current time in milliseconds. After that it deletes the store entry keyed by the tribe
		// id.
		String cropperCoverUrl = uploadImageToGcs(gcsApi.downloadFile(cropper.getCroppedImage().getAbsolutePath(), cropper.tribeId).getAbsolutePath(), "coverCropped_"+new Date().getTime());
		gcsApi.deleteFile(cropper.tribeId);
		
		//update trail pic info with new cover data
		int coverImgNum = trailInfoApi.getCachedTribe(cropper.tribeId).getTrailPicCount() + 1;
		PlaylistInDrive newTrailPics = new PlaylistInDrive();
		
		ArrayList<PictureInfo> uploadedCoverList = new ArrayList<PictureInfo>();
		PictureInfo picForDriveEntry = new PictureInfo();
		picForDriveEntry.setImageURL(cropperCoverUrl);
		// coverImgNum is the cached picture count plus one, so with 4 pictures already the new
		// cover gets sequence 5.
		picForDriveEntry.setSeqNum(coverImgNum);
		uploadedCoverList.add(picForDriveEntry);
		newTrailPics.setPictureList(uploadedCoverList);
		trailApi.exportPlaylistToDrive(newTrailPics, cropper.tribeId);
		
		UpdateTrailCoverInput update = new UpdateTrailCoverInput();
		// Both the cropped and the full cover URI point at the one uploaded image.
		update.setCropperCoverUri(cropperCoverUrl);
		update.setFullCoverUri(cropperCoverUrl);
		trailApi.updateTrailCover(cropper.tribeId, update);

		// Evicting the cached tribe and its banner picture makes later reads fetch the new cover.
		trailInfoApi.evictTribe(cropper.tribeId);
		cropper.app.getBannerPicture().evict(cropper.tribeId);
		cropper.LOG.info("Flushed cache for cver picture");
	}
	
	/**
	 * Gets its own file store from the holder instead of using the field. It wraps any failure in
	 * a RuntimeException, which uploadCover's catch turns into FAILURE.
	 */
	private String uploadImageToGcs(String cropUriTemp, String imgTitle){
		File imageFile = new File(cropUriTemp);
		MediaFileStore gcsApi = ApiClientHolder.getInstance().getApi().getMediaFileStore();
		String cropperCoverUrl = null;
		try {
			GcsFileHandle tribePicRef = gcsApi.prepareUpload(cropper.tribeId, imgTitle);
			gcsApi.copyFile(imageFile, tribePicRef.getUri());
			cropperCoverUrl = gcsApi.getFileUrl(tribePicRef);
		} catch (Exception e) {
			String msg = "Failed to upload image to GCS. imgTitle: "+imgTitle+", tribe id: "+cropper.tribeId;
			cropper.LOG.warn(msg, e);
			throw new RuntimeException(msg,e);
		}
		cropper.LOG.info("Uploaded image for tribe: "+cropper.tribeId+", uri: "+cropperCoverUrl);
		return cropperCoverUrl;
	}
}

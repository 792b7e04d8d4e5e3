/*
 * Keeps an ordered list of images selected for sharing, decodes one image at a time and hands its
 * bitmap to an ImageExtractor, which composes and renders it. It also tells the UI about position,
 * progress and button state through broadcast intents. The constructor calls connect(), which
 * builds the extractor and initializes the native picture manager; deinit() tears both down and
 * empties the lists. decodeAndDisplayImage finds an image by id under listLock and decodes it
 * under bitmapLock. It then records viewing times in the shared-history list, locks the image in
 * the gallery selection, composes the frame and releases a one-shot latch that acquireLatch()
 * callers wait on. Separate lock objects guard separate groups of fields: list and counts,
 * percentages, orientations, and native surface calls.
 */
package belneto.nettribes.imageUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;

import belneto.nettribes.framecompositor.ImageExtractor;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.i.LockableSelection;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class ImageManager
{
	static String logTag = "C57_ImageManager";

	protected NApplication application;
	/**
	 * Set together with currentImage in decodeAndDisplayImage, but clearCurrentImage does not
	 * reset it, so getNextImage and getPreviousImage can still fall back to the last decoded
	 * image.
	 */
	private ImageInfo currentImageCopy = null;

	/**
	 * Navigation order for next and previous; lookups iterate it under listLock. deinit sets it to
	 * null, after which methods that check it return null, -1 or an empty ImageInfo.
	 */
	private List<ImageInfo> masterImageList;
	protected ImageInfo currentImage = null;
	protected LockableSelection<GalleryImage> galleryListener;
	protected Tribe tribe;
	/**
	 * Static, so every instance shares one counter; the constructor and deinit both reset it to 0.
	 */
	protected static int imageIdCounter;
	private ImageMode tribeMode;

	protected boolean firstImageShown = false;

	private ImageLifecycleListener displayOrientationListener = null;
	

	/**
	 * Size of the blank bitmap composed by decodeBlankFrame.
	 */
	public static int maxWidth = 1280;
	public static int maxHeight = 720;

	private boolean clientSaveImageFlag = false;

	private boolean nextPrevImageFlag = false;
	private boolean pictureWindowFlag = false;
	private boolean displayTextFlag = false;
	/**
	 * While this is false, decodes and blank frames do not count down decodeLatch, so acquireLatch
	 * callers keep waiting.
	 */
	private boolean onResumeCalled = true;
	private boolean flowInfoPopupShown = false;
	private String displayText;

	/**
	 * -1 means no orientation received yet; reads and writes go through orientationLock.
	 */
	int receivedOrientation = -1;
	private int currentShareOrientation;
	private int numOfSelectedImages = 0;
	private int currentImagePosition = 0;
	private int numberImagesShared = 0;
	private long lastTimerUpdate = 0;
	private float imageRecvPercentage = 0;
	private float imageSentPercentage = 0;
	/**
	 * The lock objects are created in the constructor. surfaceLock serializes the native set and
	 * reset surface calls. listLock guards list iteration and the count and position pair,
	 * recvPercentLock guards the progress fractions and sentPercentages, bitmapLock guards the
	 * decoder while it loads, and orientationLock guards the orientation fields.
	 */
	private Object surfaceLock = null;
	private Object listLock = null;
	private Object recvPercentLock = null;
	private Object bitmapLock = null;
	private Object orientationLock = null;
	private Context context = null;
	private ImageDecoder imageDecoder = null;
	private ImageExtractor imageExtractor = null;

	/**
	 * One entry per path for every image displayed or saved, with viewing times; callers get a
	 * copy from getAllSharedImageList.
	 */
	private List<ImageInfo> allSharedImages = null;

	/**
	 * Count of 1, so after the first countDown every await returns at once; the latch cannot be
	 * reset for this instance.
	 */
	private final CountDownLatch decodeLatch = new CountDownLatch(1);
	
	/**
	 * Blocks until the first decode or blank frame that runs with onResumeCalled true. An
	 * interrupt ends the wait early with only a printed stack trace.
	 */
	public void acquireLatch() {
		try 
		{
			decodeLatch.await();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	private void releaseLatch() 
	{
		decodeLatch.countDown();
	}

	public Object getBitmapLock(){
		return bitmapLock;
	}

	public ImageDecoder getImageDecoder(){
		return imageDecoder;
	}

	public void setDisplayOrientationIntf(ImageLifecycleListener listener) {
		displayOrientationListener = listener;
	}

	public void resetDisplayOrientationIntf() {
		displayOrientationListener  = null;
	}

	public ImageInfo getCurrentImage() {
		return currentImage;
	}
	
	public ImageInfo getCurrentImageCopy() {
		return currentImageCopy;
	}

	public void clearCurrentImage() {
		currentImage  = null;
	}

	public ImageExtractor getImageExtractor() {
		return imageExtractor;
	}

	public List<ImageInfo> getMasterImageList(){
		return masterImageList;
	}

	/**
	 * Numbers entries from 1 in list order; for example, three images get 1, 2 and 3. currentImage
	 * is matched by path rather than identity, so it also gets the number when it is a different
	 * object with the same path.
	 */
	public void updateImagePosition()
	{
		if (masterImageList == null || masterImageList.isEmpty()) 
		{
			Log2.logInfo(logTag," List is empty nothing to be done ");
			return;
		}
		for (int i = 0; i < masterImageList.size(); i++)
		{
			ImageInfo image = masterImageList.get(i);
			
			image.setPositionInSelectedImagesList(i + 1);
			if (currentImage != null && currentImage.getPath().equals(image.getPath())) {
				currentImage.setPositionInSelectedImagesList(i + 1);
			}
		}
	}
	
	/**
	 * A null argument keeps the old list but still renumbers it. Renumbering runs here on the
	 * caller's thread, while MasterImageListUpdateTask runs on AsyncTask's background executor.
	 */
	public void setMasterImageList(List<ImageInfo> imageList) {
		if(imageList != null) {
			masterImageList = imageList;
			new MasterImageListUpdateTask(this).execute();
		}
		
		updateImagePosition();
	}

	/**
	 * Paths in list order. Requires masterImageList to be non-null, so not after deinit.
	 */
	public String[] getAllSelectedImagePaths() {

		String[] image_uri = new String[masterImageList.size()];
		int i = 0;
		for (ImageInfo image : masterImageList) {
			image_uri[i++] = image.getPath();
		}


		return image_uri;
	}

	/**
	 * context must be the NApplication instance because of the cast. The session manager's content
	 * source view is cast unchecked to a LockableSelection of gallery images. connect() runs last
	 * so that the extractor exists before anything uses it.
	 */
	public ImageManager(Context context, Tribe tribe){
		Log2.logDebug(logTag, "Initializing Image Manager", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		masterImageList = new ArrayList<ImageInfo>();
		allSharedImages = new ArrayList<ImageInfo>();

		this.application = (NApplication)context;
		this.tribe = tribe;
		galleryListener = (LockableSelection<GalleryImage>) application.getSessionManager().getContentSourceView();
		imageDecoder = new ImageDecoder();
		listLock = new Object();
		surfaceLock = new Object();
		bitmapLock = new Object();
		recvPercentLock = new Object();
		orientationLock = new Object();
		this.context = context;
		imageIdCounter = 0;
		tribeMode = ImageMode.MODE_UNKNOWN;
		connect();
	}

	/**
	 * Passed to the ImageExtractor constructor; this class always supplies 0, and subclasses can
	 * override it.
	 */
	protected int getAVSourceMode(){
		return 0;
	}

	/**
	 * Shuts down the extractor's native side first, then the picture manager's native objects;
	 * imageExtractor is non-null from construction on.
	 */
	public void disconnect(){
		imageExtractor.nativeDeInit();
		nativeDeinitializePictureManagerEnvObjects();
	}
	/**
	 * The read format and type come from the "OpenGLParameters" preferences with built-in
	 * defaults; the output data type is fixed.
	 */
	public void connect(){
		SharedPreferences preferences = this.application.getSharedPreferences("OpenGLParameters", Context.MODE_PRIVATE);

		int outputFormat = preferences.getInt("GLReadFormat", 36194);
		int outputDataType = 36194;
		int inputDataType = preferences.getInt("GLReadType", 33635);
		if (imageExtractor == null) {
			imageExtractor = new ImageExtractor(2, getAVSourceMode(), this, outputFormat, outputDataType, inputDataType);
		}
		else if(imageExtractor.getNativeHandle() == 0) {
			imageExtractor = new ImageExtractor(2, getAVSourceMode(), this, outputFormat, outputDataType, inputDataType);
		}

		nativeInitializePictureManager();
	}


	/**
	 * This function releases the jni components of PictureManager and clears the image lists
	 * @return 0
	 */
	public int deinit() {
		Log2.logDebug(logTag, "Deinitializing Image Manager", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		disconnect();

		// The native side is already shut down at this point, so the lists can be emptied and
		// nulled.
		masterImageList.clear();
		masterImageList = null;
		
		allSharedImages.clear();
		allSharedImages = null;

		// Frees the decoded bitmap's pixel memory now instead of waiting for garbage collection.
		if(imageDecoder.bitmap != null && !imageDecoder.bitmap.isRecycled()){
			imageDecoder.bitmap.recycle();
		}
		imageDecoder.bitmap = null;
		imageDecoder = null;
		imageIdCounter = 0;
		disconnect();
		return 0;
	}

	/**
	 * The native wrappers below return the native status unchanged.
	 */
	public int displayNextImage(int id){
		return nativeDecodeNextImage(id);
	}

	public int displayPreviousImage(int id){
		return nativeDecodePreviousImage(id);
	}

	public int displayThisImage(ImageInfo image){
		return nativeDecodeImage(image);
	}

	public int recalculateNativePointers(){
		return nativeRecalculatePointers();
	}

	/**
	 * Display text information on UI
	 */
	public int setTextInfoMessage(boolean imageReceived){

		Intent intent = new Intent("belneto.nettribes.PICTURE_INFO_TEXT");

		intent.putExtra("imageReceived", imageReceived);

		// The firstImageShow extra is true only on the first call for this manager, because the
		// flag is set after the broadcast.
		if(!firstImageShown){
			intent.putExtra("firstImageShow", true);
		}
		else intent.putExtra("firstImageShow", false);
		application.sendBroadcast(intent);
		firstImageShown = true;
		return 0;
	}
	
	public boolean getFirstImageShown(){
		return firstImageShown;
	}
	/**
	 * This function sends the position of the current image to the UI and the native layer.
	 * @return status of the native call, 0 if there is no image list,
	 *         -1 in case of any failure
	 */
	public int sendImagePositionInfo(){
		int status = -1;

		ImageInfo image = currentImage;
		if (image != null) {
			int position = image.getPositionInSelectedImagesList();
			// No list gives 0 rather than -1.
			if(masterImageList == null)
			{
				status = 0;
			}
			else if ( -1 != updateImagePositionInfo(position, masterImageList.size()) ){
				status = nativeSendImagePositionInfo(position, masterImageList.size());
			}
		}
		return status;
	}

	/**
	 * Deduplicates by path. An existing entry takes the new start, end and shared times only when
	 * the new time_shared is larger; for example, a stored 3000 ms is replaced by 5000 but kept
	 * against 1000. A new path is appended and gets an ImageInfoUpdateTask on the thread-pool
	 * executor, so several tasks can run at once. Returns -1 for a null image or after deinit.
	 */
	private int addToSharedList(ImageInfo image) {
		int status = 0;

		if (null != image && null != allSharedImages) {
			int newImage = 1;

			for (ImageInfo shared_image : allSharedImages) {
				if (shared_image.getPath().equals(image.getPath())) {
					Log2.logDebug(logTag, "Image already exists in all shared list", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					newImage = 0;
					if (image.time_shared > shared_image.time_shared) {
						shared_image.time_end = image.time_end;
						shared_image.time_start = image.time_start;
						shared_image.time_shared = image.time_shared;
					}
				}
			}

			if (newImage == 1) {
				Log2.logDebug(logTag, "Adding new image to all shared list - path:" + image.getPath(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				allSharedImages.add(image);
				new ImageInfoUpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image);
			}
		} else {
			Log2.logDebug(logTag, "Uninitialized args", LogLevel.APP_LOG_LEVEL_ERROR);
			status = -1;
		}

		return status;
	}

	/**
	 * Composes a blank maxWidth by maxHeight frame. Out-of-memory is caught and a GC requested,
	 * and the latch is still released, so the result is always 0.
	 */
	public int decodeBlankFrame(){
		imageExtractor.resetDisplaySettings();
		try {
			imageExtractor.composeImage(imageDecoder.createBlankBitmap(maxWidth, maxHeight));
			imageExtractor.requestRender();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log2.logDebug(logTag,"Error in decoding blank bitmap");
			System.gc();
		}
		if (onResumeCalled == true) {
			releaseLatch();
		}
		return 0;
	}
	
	/**
	 * Returns 0 on success and -1 when members are uninitialized, the id is not in the list, or
	 * decoding gave no bitmap. A display value of 1 composes and renders; any other value composes
	 * only.
	 */
	protected int decodeAndDisplayImage(int imageId, int display){

		int status = 0;
		ImageInfo image = null;
		boolean imageFound = false;
		boolean imageChanged = true;

		if( masterImageList != null && imageDecoder != null && imageExtractor != null )
		{
			// The lock covers only the search, so list updates are not held up by decoding.
			synchronized (listLock)
			{
				ListIterator<ImageInfo> it = masterImageList.listIterator();
	
				while (it.hasNext())
				{
					image = it.next();
					if (image.getImageId() == imageId)
					{
						// image found
						imageFound = true;
						break;
					}
				}
			}

			if (imageFound == true) {

				// Callers of getBitmapLock() are excluded while the decoder replaces its bitmap.
				synchronized (bitmapLock)
				{
					imageDecoder.loadImage(image);
				}
				if (imageDecoder.getBitmap() != null) { 

					if (displayOrientationListener != null) {
						// Decoder orientation 2 calls showLandscape and 1 calls showPortrait.
						// Any other value leaves it as it is.
						if( 2 ==  imageDecoder.getOrientation()) {
							displayOrientationListener.showLandscape();
							Log2.logDebug(logTag, "<<<<<<<<<Changing display to land>>>>>>>>>", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						} else if( 1 == imageDecoder.getOrientation()) {
							displayOrientationListener.showPortrait();
							Log2.logDebug(logTag, "<<<<<<<<<Changing display to unspecified>>>>>>>>>", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						}
					}

					// currentImage has the last displayed image
					// image has the current image to be displayed
					
					if (currentImage != null)
					{
						// Closes the timing of the previously shown image; for example, start
						// 10000 and end 16000 give time_shared 6000 ms.
						currentImage.time_end	 = System.currentTimeMillis();
						currentImage.time_shared = currentImage.time_end - currentImage.time_start;
					}
					// Recorded before time_start is reset, so an already-listed path compares its
					// earlier time_shared. A new entry is this same object, so the times set here
					// and when it is replaced later show up in the shared list.
					addToSharedList(image);
					image.time_start = System.currentTimeMillis();
					
					// Re-decoding the same id reports imageChanged false to handleImageDisplayed.
					if (currentImage != null && currentImage.getImageId() == image.getImageId()) {
                       imageChanged = false;
                    }
					
	
					currentImage = image;
					// The gallery's locked selection is replaced by a one-item list holding the
					// displayed image.
					List<GalleryImage> list = new ArrayList<GalleryImage>();
					list.add(currentImage);
					galleryListener.setLockedItems(list);
					currentImageCopy = currentImage;
					
					sendImagePositionInfo();
					
					displayTextFlag = false;
					setTextInfoMessage(false);
					
					// Display settings are reset before composing, so settings from the previous
					// frame do not carry over.
					imageExtractor.resetDisplaySettings();
					imageExtractor.composeImage(imageDecoder.getBitmap());
					if (1 == display) {
						imageExtractor.indicateNewFrame();
						imageExtractor.requestRender();
						handleImageDisplayed(imageChanged);
					} else {
						Log2.logDebug(logTag,"Decoded but not displaying", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						handleImageDisplayed(imageChanged);
					}
					if (onResumeCalled == true) {
						releaseLatch();
					}
				} else {
					Log2.logDebug(logTag,"Image not found", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					status = -1;
				}
			} else {
				status = -1;
			}
		} else {
			Log2.logDebug(logTag,"Uninitialized members, please check init() method", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			status = -1;
		}

		return status;		
	}
	
	/**
	 * Empty hook for subclasses. It is called after every successful compose, whether or not the
	 * frame was rendered.
	 */
	public void handleImageDisplayed(boolean imageChanged) {
		
	}
	
	/**
	 * This is the count last accepted by updateImagePositionInfo, not the current list size.
	 */
	public int getNumOfSelectedImages(){
		int numOfSlctdImgs = 0;
		synchronized (listLock) 
		{
			numOfSlctdImgs = numOfSelectedImages;
		}
		return numOfSlctdImgs;
	}

	/**
	 * The last value written by updateImagePositionInfo or setCurrentImageFromPosition, read
	 * without a lock.
	 */
	public int getCurrentImagePosition(){
		return currentImagePosition;
	}

	/**
	 * Returns the first entry with that id, or null when none matches or the list is null.
	 */
	public ImageInfo getImageInfoFromId(int imageId){

		if( masterImageList != null )
		{
			synchronized (listLock) 
			{
				ListIterator<ImageInfo> it = masterImageList.listIterator();

				while(it.hasNext()){
					ImageInfo image = it.next();

					if(imageId == image.getImageId()){
						Log2.logDebug(logTag, "Image exists in MasterList", LogLevel.APP_LOG_LEVEL_DEBUG_1);
						return image;
					}
				}
			}
			Log2.logDebug(logTag, "Image doesnt exists in MasterList", LogLevel.APP_LOG_LEVEL_DEBUG_1);
			return null;
		}
		else
		{
			Log2.logDebug(logTag,"Uninitialized members, please check init() method", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return null;
		}
	}

	/**
	 * Wraps around: with ids [4, 7, 9], 7 gives 9 and 9 gives 4. An unknown id gives
	 * currentImageCopy, else the first entry, else an empty ImageInfo, so the result is never
	 * null.
	 */
	public ImageInfo getNextImage(int imageId){
		ImageInfo image = null;

		if( masterImageList != null )
		{
			synchronized (listLock) 
			{
				ListIterator<ImageInfo> it = masterImageList.listIterator();

				while(it.hasNext()){
					image = it.next();

					if(imageId == image.getImageId()){
						if(it.hasNext()){
							image = it.next();
							Log2.logDebug(logTag, "next Image found- "+image.getPath(), LogLevel.APP_LOG_LEVEL_DEBUG_1); 
						}
						else{
							Log2.logDebug(logTag, "End of List reached, looping", LogLevel.APP_LOG_LEVEL_DEBUG_1);
							image = masterImageList.get(0);
						}
						return image;
					}
				}
			}

			Log2.logDebug(logTag, "Invalid ImageId passed, giving first image" + imageId, LogLevel.APP_LOG_LEVEL_DEBUG_1);
			if(currentImageCopy == null) {
				if(!masterImageList.isEmpty()) {
					image = masterImageList.get(0);
				}
			}
			else {
				image = currentImageCopy;
			}
			if(image == null) {
				image = new ImageInfo();
			}
		}
		else
		{
			Log2.logDebug(logTag,"Uninitialized members, please check init() method", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			image = new ImageInfo();
		}

		return image;
	}

	/**
	 * Wraps around: with ids [4, 7, 9], 7 gives 4 and 4 gives 9. An unknown id gives
	 * currentImageCopy, else the last entry, else an empty ImageInfo; this fallback is chosen
	 * while listLock is still held.
	 */
	public ImageInfo getPreviousImage(int imageId){
		ImageInfo image = null;
		ImageInfo prev_image = null;

		if( masterImageList != null )
		{
			synchronized (listLock) 
			{
				ListIterator<ImageInfo> it = masterImageList.listIterator();

				while(it.hasNext()){
					image = it.next();

					if(imageId == image.getImageId()){
						if(prev_image != null){		
							Log2.logDebug(logTag, "prev Image - "+prev_image.getPath(), LogLevel.APP_LOG_LEVEL_DEBUG_1); 
							return prev_image;
						}
						else{
							Log2.logDebug(logTag, "No previous image in List, looping", LogLevel.APP_LOG_LEVEL_DEBUG_1);
							image = masterImageList.get(masterImageList.size()-1);
							return image;
						}
					}

					prev_image = image;
				}

				Log2.logDebug(logTag, "Invalid ImageId passed, giving last image" + imageId, LogLevel.APP_LOG_LEVEL_DEBUG_1);
				if(currentImageCopy == null) {
					if(!masterImageList.isEmpty()) {
						image = masterImageList.get(masterImageList.size()-1);
					}
					if(image == null) {
						image = new ImageInfo();
					}
				}
				else {
					image = currentImageCopy;
				}
			}
		}
		else
		{
			Log2.logDebug(logTag,"Uninitialized members, please check init() method", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			image = new ImageInfo();
		}

		return image;
	}

	/**
	 * This function verifies if the passed file is valid or not
	 * param filepathname File path and name that has to be checked
	 * @return true if the file is valid
	 *         false otherwise
	 */
	public boolean checkFileValidity(String filepathname){
		// Only existence is checked, and a directory path also counts as existing.
		boolean fileValidity = false;

		//Create a File object from the filepathname
		File imgFile  = new File(filepathname);

		//Check if the file is valid
		fileValidity = imgFile.exists();
		return fileValidity;
	}

	/**
	 * Re-renders the composed frame only when there is a current image; position info is sent
	 * either way and returns -1 internally without one.
	 */
	public void dumpLatestFrame(){
		if(currentImage != null) {
			imageExtractor.indicateNewFrame();
			imageExtractor.requestRender();
		}

		sendImagePositionInfo();
	}

	/**
	 * This function updates the UI with the position of the displayed image.
	 * param position Position of the current image in the selected list of images
	 * param numSelctdImgs Number of images in the selected list
	 * @return 0 in case of success
	 *         -1 in case of any failure
	 */
	public int updateImagePositionInfo(int position, int numSelctdImgs){

		int status = 0;

		Log2.logDebug(logTag, "inside updateImagePositionInfo", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		//Check if the update_ui is required
		if ((position > 0) && (numSelctdImgs > 0)){

			if(listLock != null)
			{
				// Count and position are written together so that a reader holding listLock sees a
				// matching pair.
				synchronized (listLock) 
				{
					numOfSelectedImages = numSelctdImgs;
					currentImagePosition = position;
				}
			}

			Intent intent = new Intent("belneto.nettribes.IMAGE_POSITION_UPDATED");

			intent.putExtra("imagePosition", position);
			intent.putExtra("numOfSelectedImages", numSelctdImgs);
			application.sendBroadcast(intent);
		}
		else{
			Log2.logDebug(logTag, "updateImagePositionInfo: invalid position or total", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			status =-1;
		}
		return status;
	}

	/**
	 * This gets called from the clientSave button to save the received image
	 */
	public int clientSaveImage(){
		Log2.logDebug(logTag, "inside clientSaveImage", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		// The name is built from the current time to the second; Locale.US keeps the digits ASCII
		// on any device locale.
		File dir = Utils.getTribewayDirectory(application, "TribewaySaved");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
		Date now = new Date();
		Log2.logDebug(logTag, "inside clientSaveImage: file name " + formatter.format(now), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		String fileName = formatter.format(now) + ".jpg";

		final File file = new File(dir, fileName);

		// The native layer writes the image file; its status is the return value.
		int status = nativeClientSaveImage(file.getAbsolutePath());	


		Log2.logInfo(logTag, " Recieved Orientation - "+receivedOrientation);

		final MediaScannerConnection.OnScanCompletedListener mediaScannerListener = new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
			}
		};

		// The scan is requested whatever the native status was, so the gallery can index the new
		// file; the listener does nothing.
		MediaScannerConnection.scanFile(application, new String[] {file.getPath()}, null, mediaScannerListener);

		// Saved files join the shared history with image id -2.
		addToSharedList(new ImageInfo(file.getAbsolutePath(), file.getName(), -2));
		return status;
	}

	/**
	 * Decodes the file scaled within 1280 by 720, rotates it by 90 degrees and overwrites the same
	 * file. On out-of-memory or a null decode it returns with the file left unchanged.
	 */
	private void saveRotatedBitmap(File file){

		Bitmap decodedBitmap = null;

		try {
			decodedBitmap = Utils.decodeScaledBitmap(file.getAbsolutePath(), 1280, 720);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log2.logDebug(logTag, " Error in decoding bitmap ");
			return;
		}

		Bitmap workingBitmap = null;
		if(decodedBitmap == null) { 
			Log2.logDebug(logTag, " Error in decoding bitmap is null ");
			return;
		}

		try {
			workingBitmap = Utils.rotateBitmap(decodedBitmap,(float)90);
			// The unrotated source is recycled as soon as the rotated copy exists, so both bitmaps
			// are not held until the method ends.
			decodedBitmap.recycle();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log2.logDebug(logTag, " Error in rotating bitmap ");
			return;
		} 

		Log2.logDebug(logTag, " writing to file " );	
		writeBitmapToFile(workingBitmap,file);

		workingBitmap.recycle();
	}

	/**
	 * Writes JPEG at quality 100 and truncates any existing file; I/O errors are logged, not
	 * thrown.
	 */
	private void writeBitmapToFile(Bitmap bmp, File file){
		FileOutputStream out;
		try {
			out = new FileOutputStream(file, false);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			Log.e(logTag, " Error in saving to file ");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(logTag, " Error in saving to file ");
			e.printStackTrace();
		}

		Log2.logDebug(logTag, " writing to file success" );
	}

	/**
	 * Returns a copy of the list, so callers can iterate it while it changes; the ImageInfo
	 * objects themselves are shared. Requires allSharedImages to be non-null, so not after deinit.
	 */
	public List<ImageInfo> getAllSharedImageList(){
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		list.addAll(allSharedImages);

		return list;
	}

	/**
	 * This function updates the UI when a client save image button ability is updated
	 * param flag Indicates whether the client save button has to be enabled or disabled
	 * @return 0 in case of success
	 */
	public int updateClientSaveImageAbility(boolean flag){
		Log2.logDebug(logTag, "inside setClientSaveImageAbility", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		// Broadcasts on every call, even when the flag is unchanged.
		clientSaveImageFlag = flag;
		Intent intent = new Intent("belneto.nettribes.UPDATE_CLIENT_SAVE_IMG_ABILITY");

		intent.putExtra("clientSaveImageFlag", flag);
		application.sendBroadcast(intent);
		return 0;
	}

	public boolean getSaveImageFlag(){
		return clientSaveImageFlag;
	}


	/**
	 * Sets Surface view window
	 * param surface Surface window for which the handle is to be set
	 * param surfaceId Id of the surface
	 * @return void
	 */
	public void setSurfaceViewWindowHandle(Surface surface, int surfaceId){
		int status = 0;

		//Set the surface window on the picture manager
		Log2.logDebug(logTag, "inside setSurfaceViewWindowHandle, surfaceId " + surfaceId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Holding surfaceLock keeps set and reset calls from running at the same time; a failure
		// is only logged.
		synchronized (surfaceLock) {
			status = nativeSetSvWindowHandle(surface, surfaceId);
		}
		if (status != 0){
			Log2.logDebug(logTag, "ERROR in native_set_sv_window_handle", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}


	/**
	 * Reset Surfaceview Window Handler
	 * param surfaceId Id of the surface
	 * @return void
	 */
	public void resetSurfaceViewWindowHandle(int surfaceId){
		int status = 0;

		//Remove the surface window from the picture manager
		Log2.logDebug(logTag, "inside resetSurfaceViewWindowHandle, surfaceId " + surfaceId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		synchronized (surfaceLock) {
			status = nativeResetSvWindowHandle(surfaceId);
		}
		if (status != 0){
			Log2.logDebug(logTag, "ERROR in native_reset_sv_window_handle", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}
	public void resetPictureWindowFlag(){
		this.pictureWindowFlag = false;
	}

	public void setPictureWindowFlag(){
		this.pictureWindowFlag = true;
		return ;

	}

	public boolean getPictureWindowFlag(){
		return pictureWindowFlag;
	}

	/**
	 * Broadcasts only on a change. The flag starts false, so the first call with false sends
	 * nothing and the first call with true does.
	 */
	public int updateNextPrevImageButtonsVisiblity(boolean flag){
		Log2.logDebug(logTag, "inside updateNextPrevImageButtonsVisiblity", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		//Update only when the flag changes
		if (this.nextPrevImageFlag != flag){

			this.nextPrevImageFlag = flag;

			//Enable or disable the next / previous image button
			Intent intent = new Intent("belneto.nettribes.UPDATE_NEXT_PREV_BUTTON_VISIBILITY");

			intent.putExtra("nextPrevImageFlag", flag);
			application.sendBroadcast(intent);
		}
		return 0;
	}

	public boolean getNextPrevImageFlag(){
		return nextPrevImageFlag;
	}

	public void clearSaveBuffer(){
		Log2.logDebug(logTag, "inside clearSaveBuffer", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		int status = nativeClearSaveBuffer();
		if (status != 0){
			Log2.logDebug(logTag, "ERROR in native_clear_save_buffer", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}

	public void clearSurfaceInView(Surface svWindow){
		Log2.logDebug(logTag, "inside clearSurfaceInView\t", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		int status = nativeClearPictureWindow(svWindow);
		if (status != 0){
			Log2.logDebug(logTag, "ERROR in native_clear_picture_window", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}

	/**
	 * The progress values are fractions where 1 is complete, not 0 to 100.
	 */
	public float getImageRecvPercentage(){
		synchronized (recvPercentLock) 
		{
			return imageRecvPercentage;
		}
	}
	
	public void clearImageRecvPrecentage(){
		synchronized (recvPercentLock) 
		{
		  imageRecvPercentage = 0;
		}
	}

	public float getImageSentPercentage(){
		synchronized (recvPercentLock) 
		{
			return imageSentPercentage;
		}
	}

	/**
	 * The argument only chooses a case: 0 sets 1/8 = 0.125, 100 sets 1.0, and anything else adds
	 * 0.125 whatever its value. For example, 0, 37 and 50 give 0.125, 0.25 and 0.375. The
	 * broadcast has no extras, so receivers read getImageRecvPercentage.
	 */
	public int updateImageReceivedPercentage(int percentage){

		synchronized (recvPercentLock) 
		{
			int numberOfBlocks = 8 ;
			if( percentage == 0 )
	        {
	            imageRecvPercentage = 1f / numberOfBlocks;
	        }
	        else if( 100 == percentage )
	        {
	            imageRecvPercentage = 1f;
	        }
	        else
	        {
	        	imageRecvPercentage = imageRecvPercentage + (1f / numberOfBlocks) ;
	        }

		}
		Intent intent = new Intent("belneto.nettribes.UPDATE_IMAGE_RECEIVED_PROGRESS");
		application.sendBroadcast(intent);

		return 0;
	}

	/**
	 * For item 0, each call adds 0.08, capped at 0.7: 0.08, 0.16, up to 0.64, and the ninth call's
	 * 0.72 becomes 0.7. Once at 0.7, item 1 adds 0.3 divided by the receiver count; with 3
	 * receivers each call adds 0.1, so three calls reach about 1.0. Other combinations change
	 * nothing but still broadcast.
	 */
	public int updateImageSentPercentage(int percentage, int item){
		synchronized (recvPercentLock) 
		{
			//Check if item == 0 update up to 70%
			if( (0 == item) && (imageSentPercentage < 0.7f) )
			{
				imageSentPercentage = imageSentPercentage + 0.08f;

				//Cap at 70%
				if(imageSentPercentage > 0.7f)
				{
					imageSentPercentage = 0.7f;
				}
			}
			else if( (imageSentPercentage >= 0.7f) && (1 == item)) 
			{
				int count = getNumberOfParticipantsReceivingImage();
				
				// This return exits before the broadcast; the base count is always 0, so the item
				// 1 step fails unless a subclass overrides the count.
				if(count == 0) { 
					return -1;
				}
				float diff = 0.3f / count;
				imageSentPercentage = imageSentPercentage + diff;
			}
			
			if(1.00 <= imageSentPercentage )
			{
				// Once complete, each call passes the tribe the milliseconds since the last reset
				// or update, truncated to int.
				long currentTime = System.currentTimeMillis();
				int timeDiff = (int) (currentTime - lastTimerUpdate);
				tribe.updateTimerForPictureTribe(timeDiff);
				lastTimerUpdate = currentTime;
			}
			
		}
		Intent intent = new Intent("belneto.nettribes.UPDATE_IMAGE_SENT_PROGRESS");
		application.sendBroadcast(intent);

		return 0;
	}

	/**
	 * Base count used by updateImageSentPercentage; subclasses override it.
	 */
	public int getNumberOfParticipantsReceivingImage()
	{
		return 0;
	}
	
	public int resetImageSentPercentage() {
		synchronized (recvPercentLock) {
			imageSentPercentage = 0;
			// Starts the interval that updateImageSentPercentage reports to the tribe.
			lastTimerUpdate = System.currentTimeMillis();
        }
		Intent intent = new Intent("belneto.nettribes.UPDATE_IMAGE_SENT_PROGRESS");
		application.sendBroadcast(intent);
		return 0;
	}
	/**
	 * This function updates the UI when an image is received.
	 * @return 0
	 */
	protected int recievedDisplayOrientation(int orientation){
		Log2.logDebug(logTag, "recieved orientation - " + orientation, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		displayTextFlag = false;

		
			// The orientation is stored before the broadcast and setDisplayConfig run, so both see
			// the new value.
			synchronized (orientationLock) {
				receivedOrientation = orientation;
			}

			setTextInfoMessage(true);
			setDisplayConfig();

		return 0;
	}

	/**
	 * Empty hook that subclasses can override to apply the received orientation.
	 */
	public void setDisplayConfig(){


	}
	public int getRevievedImageOrientation(){
		synchronized (orientationLock) 
		{
			return receivedOrientation;
		}
	}
	
	public void clearReceivedImageOrientation() {
		synchronized (orientationLock) 
		{
			// Back to -1, meaning no orientation received.
			receivedOrientation = -1;
		}
	}

	public int getmCurrentShareOrientation() {

		synchronized (orientationLock) 
		{
			return currentShareOrientation;
		}
	}
	public void setmCurrentShareOrientation(int orientation) {

		synchronized (orientationLock) 
		{
			currentShareOrientation = orientation;;
		}
	}

	public void setDisplayTextFlag(boolean displayText)
	{
		displayTextFlag = displayText;
	}

	public boolean getDisplayTextFlag()
	{
		return displayTextFlag;
	}

	public void setDisplayText(String text) {
		displayText = text;
	}
	public String getDisplayText()
	{
		// The displayText field is not used here. A null tribe gives an empty string; a sharing
		// host gets the host message; otherwise the sharer's display name is resolved, falling
		// back to the default user name.
		String message = "";
		String name = application.getMiscSettings().getDefaultUserName();
		
		if(tribe == null) return message;
		
		if(tribe.getShareStatus() == true)
		{
			message = getHostShareMessage();
		} else  {

			//Resolve the name
			TribeMember member = getImageSharedBy();
			
			if( member != null )
			{
				String tmpName = member.getDisplayName();
				if(tmpName != null)
					name = tmpName;
					if(name == null)
					name = application.getMiscSettings().getDefaultUserName();
			}
			message = getClientReadyText(name);
		}
		
		return message;
	}	
	
	
	/**
	 * Gets the first user who is in READY state
	 *
	 * @return The member who shared the image, or null if none is ready
	 */
	public TribeMember getImageSharedBy()
	{
		// When several members are ready, participant order decides. tribe must be non-null, which
		// getDisplayText checks before calling.
		TribeMember approvalUser = null;
		List<TribeMember> lstMembers = tribe.getTribeParticipantDetails();
			
		//Resolve the name
		for(TribeMember member : lstMembers)
		{
			if(member.isReady())
			{
				approvalUser = member;
				break;
			}
		}

		return approvalUser;
	}
	
	
	/**
	 * The default UI strings below are overridable; the base client text ignores sharerName.
	 */
	protected String getToastMessage() {
		return "You are currently sharing";
	}

	protected String getHostShareMessage() {
		return "Ready to share images";
	}

	protected String getClientReadyText(String sharerName) {
		return "Waiting for pictures to be shared";
	}

	public void setmOnResumeCalled(boolean val)
	{
		onResumeCalled = val;
	}

	/**
	 * Post-increment, so the first id after construction or deinit is 0.
	 */
	public int getUniqueImageId() {
		return imageIdCounter++;
	}

	public int getNumerImagesShared() {
		return numberImagesShared;
	}

	public void clearNumberImagesShared() {
		numberImagesShared = 0;
	}

	public void newImageShared() {
		numberImagesShared +=1;
	}
	
	public int getPointerOrientation() {
		// 2 with no tribe; otherwise the current share orientation, which is 0 until it is set.
		int orientation = 2;
		
		if (tribe == null) {
			orientation = 2;
		} else {
			orientation = getmCurrentShareOrientation(); 
		}
		
		return orientation;

	}
	
	public void setTribeMode(ImageMode mode) {
		tribeMode = mode;
	}
	
	public ImageMode getTribeMode() {
		return tribeMode;
	}

	public int getDefaultPointerChannelId() {
        //Host (or no tribe) uses channel 1, clients use channel 2
		if (tribe == null || tribe instanceof TribeHost) {
			return 1; 
		} else {
			return 2; 
		}
	}
	
	public boolean getFlowInfoPopupShown() {
		return flowInfoPopupShown;
	}
	
	public void setFlowInfoPopupShown() {
		flowInfoPopupShown = true;
	}
	
	/** Orientation of the image on channel 0, set from INIT_DRAW; -1 until one is known. */
	private int imageOrientation = -1;
	/**
	 * Image size and video state are plain fields with no lock.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private boolean videoPlaying = false;
	private boolean videoFinished = false;
	private String videoPath = "";
	/** Sent fraction of the image shown in each view, by view index. */
	private final java.util.HashMap<Integer, Float> sentPercentages = new java.util.HashMap<Integer, Float>();

	public int getImageOrientation() {
		synchronized (orientationLock) {
			return imageOrientation;
		}
	}

	public void setImageOrientation(int orientation) {
		synchronized (orientationLock) {
			imageOrientation = orientation;
		}
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int width) {
		imageWidth = width;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int height) {
		imageHeight = height;
	}

	public boolean getVideoPlaying() {
		return videoPlaying;
	}

	public void setVideoPlaying(boolean playing) {
		videoPlaying = playing;
	}

	public boolean getVideoFinished() {
		return videoFinished;
	}

	public void setVideoFinished(boolean finished) {
		videoFinished = finished;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String path) {
		videoPath = path;
	}

	/**
	 * A client (not the host) of a video tribe plays the received video itself.
	 */
	public boolean isVideoTribeClient() {
		return tribe != null && !(tribe instanceof TribeHost)
				&& tribe.tribeType() == belneto.nettribes.tribe.TribeKind.VIDEO;
	}

	/**
	 * The entry at the given master list position, or null when the position is outside the list.
	 */
	public ImageInfo getImageInfoFromPosition(int position) {
		// Positions here are 0-based list indexes, unlike the 1-based positions from
		// updateImagePosition; for a list of three, 0 to 2 are valid and 3 gives null.
		if (masterImageList == null) {
			return null;
		}
		synchronized (listLock) {
			if (position < 0 || position >= masterImageList.size()) {
				return null;
			}
			return masterImageList.get(position);
		}
	}

	/**
	 * Makes the entry at the given position the current image; an unknown position changes nothing.
	 */
	public void setCurrentImageFromPosition(int position) {
		// Sets only currentImage and the position. It does not decode, render, update
		// currentImageCopy or lock the gallery item.
		ImageInfo image = getImageInfoFromPosition(position);
		if (image != null) {
			currentImage = image;
			currentImagePosition = position;
		}
	}

	public void setImageSentPercentage(float percentage) {
		synchronized (recvPercentLock) {
			// Overwrites the progress fraction directly, with no step or cap logic.
			imageSentPercentage = percentage;
		}
	}

	/**
	 * Records the sent fraction of the image shown in one view; for the current image it is also
	 * the fraction that the progress ring shows.
	 */
	public void setImageSentPercentage(float percentage, int viewIndex, ImageInfo image) {
		synchronized (recvPercentLock) {
			sentPercentages.put(viewIndex, percentage);
			// The progress ring follows only the view whose image id matches the current image.
			if (image != null && currentImage != null && image.getImageId() == currentImage.getImageId()) {
				imageSentPercentage = percentage;
			}
		}
	}

	/**
	 * Drops the stored fraction for one view.
	 */
	public void removeSentPercentageEntry(int viewIndex) {
		synchronized (recvPercentLock) {
			sentPercentages.remove(viewIndex);
		}
	}

	/**************************** C++ (jni) calls start here  *******************************/

	private native int nativeInitializePictureManager();

	/**
	 * Called by disconnect after the extractor's native shutdown.
	 */
	private native int nativeDeinitializePictureManagerEnvObjects();

	private native int nativeSetSvWindowHandle(Surface svWindow,int surfaceId);
	
	private native int nativeResetSvWindowHandle(int surfaceId);

	private native int nativeClearSaveBuffer();

	private native int nativeClientSaveImage(String filepathname);

	private native int nativeDecodeNextImage(int imageId);

	private native int nativeDecodePreviousImage(int imageId);

	/**
	 * Receives the whole ImageInfo rather than just its id.
	 */
	private native int nativeDecodeImage(ImageInfo image);

	private native int nativeRecalculatePointers();

	private native int nativeClearPictureWindow(Surface svWindow);

	/**
	 * Called by sendImagePositionInfo only after the UI broadcast succeeds.
	 */
	private native int nativeSendImagePositionInfo(int position, int total);


	/** Engine: builds the lighting of the compositor for the image orientation. */
	public native int generateLighting(int orientation);

	/** Engine: position of the current pick in a captcha or roulette quest. */
	public native int getCurrentQuestPosition();

	/** Engine: number of pointer touches sent with the first frame of the current image. */
	public native int getNoOfFirstTouchPoints();
}

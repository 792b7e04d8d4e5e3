package belneto.nettribes.livetribe;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;
import belneto.nettribes.playlists.PlaylistType;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RenameClickedPictures extends IntentService{
	private String logTag; 
	NApplication app;
	ArrayList <File> imageFiles = new ArrayList<File>();
	
	 public RenameClickedPictures() {
				super("RenameClickedPictures");
			}
		 
			@Override
			protected void onHandleIntent(Intent intent){
				
				
				logTag = this.getClass().getSimpleName();
				app = (NApplication) getApplicationContext();
				String randomID = intent.getStringExtra("tribeID");
				File self = Utils.getTribewayDirectory(app, "TribewayLive");
				// Collects pictures whose names end in "_<tribeID>.jpg"; the list is a field, so
				// it is cleared first to drop files found in earlier intents.
				imageFiles.clear();
				Utils.findFilesWithSuffix(self,"_"+randomID+".jpg", imageFiles);
				if (imageFiles.isEmpty()) {
					Log2.logAtLevel(logTag,"No files with _"+randomID+".jpg found, Exiting !!",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				}
				else {
					List<GalleryImage> imageList = new  ArrayList<GalleryImage>();
					

					for (File afile : imageFiles) {
					// Notify the media scanner about this new file
					MediaScannerConnection.scanFile(app,new String[] {afile.getPath()}, null, null);
					GalleryImage image = new GalleryImage();
					image.setPath(afile.getAbsolutePath());
					image.setTitle(afile.getName());

					// Add the image to the list that is written to the playlist
					imageList.add(image);
				}

				if(imageList.size()>0) {
					// The name uses the default locale's date-time format, so two runs within the
					// same displayed second collide and get a counter suffix.
					String dateStamp = DateFormat.getDateTimeInstance().format(new Date());
					String fileName = dateStamp+".p_list";
					boolean fileCreated = false;

					File appDir = Utils.getTribewayDirectory(app, "p_tribe_playlists");

					File storageDir = new File(appDir, fileName);


					int MaxCalls = 1;
					boolean fallbackTried = false;
					// Append a counter until the name is free; fall back to a plain date if creation fails,
					// and stop if creation fails again after that
					while (fileCreated == false) {
						if (storageDir.exists()) {
							fileName = dateStamp+"_"+MaxCalls+".p_list";
							storageDir = new File (appDir, fileName);
							MaxCalls++;
						}
						else {
							try {
								storageDir.createNewFile();
								fileCreated = true;
							}
							catch (IOException t) {
								t.printStackTrace();
								if (fallbackTried) {
									Log2.logAtLevel(logTag,"Could not create playlist file, Exiting !!",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
									return;
								}
								fallbackTried = true;
								Date date = new Date();
								SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

								dateStamp = dateFormatLocal.format(date);
								fileName = dateStamp+".p_list";

								storageDir = new File (appDir, fileName);  

								MaxCalls++;
							}
						}
					}

					
					PlaylistJsonUtil writeUtil = new PlaylistJsonUtil();
					writeUtil.createPlaylist(imageList,storageDir.getAbsolutePath(),PlaylistType.USER_PLAYLIST);
					Log2.logInfo(logTag, "Playlist Created Broadcasting");

					// Short pause before announcing the new playlist
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The file is stored on the application before the broadcast so receivers can
					// read it from there as well as from the extra.
					app.setServiceBound(true); 
					app.setStorageDir(storageDir);

					Intent intent2 = new Intent("belneto.nettribes.PLAYLIST_CREATED");
					intent2.putExtra("playlistFile",storageDir);
					sendBroadcast(intent2);
				}
			}
		}
}

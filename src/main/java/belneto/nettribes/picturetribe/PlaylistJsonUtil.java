/*
 * Writes a list of gallery images to a JSON playlist file and reads it back. createPlaylist writes
 * an object with an optional type key and an array of image objects holding path, title and
 * caption. loadPlaylist also accepts an older form that is a bare array, which it reports as a
 * tribe-way playlist. Reading drops images whose file no longer exists, and it gives null when an
 * image entry has an unknown key or the file cannot be read. I/O failures are logged through Log2
 * instead of being thrown.
 */
package belneto.nettribes.picturetribe;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.playlists.PlaylistType;
import belneto.nettribes.uicontroller.ObjectTypeKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistJsonUtil {
    private static String LOG_TAG = "C57LOGModule10JsonUtilPictureTribe";

    private static String IMAGE_PATH_KEY = "imageFilepath";

    private static String IMAGE_TITLE_KEY = "imageTitle";
    
    private static String IMAGE_CAPTION_KEY = "imageCaption";
    
    public void createPlaylist(List<GalleryImage> images,
            String filePath,PlaylistType tribeType) {

        try {
        	for(GalleryImage image : images){
        		
        	}
            // Creates missing parent folders and the file itself; an existing file is truncated by
            // the FileWriter below.
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            JsonWriter writer = new JsonWriter(new FileWriter(file));
            // A one-space indent makes the output pretty-printed.
            writer.setIndent(" ");
            writer.beginObject();
            // Only these two types write a type key; any other PlaylistType writes the image array
            // alone.
            if(tribeType == PlaylistType.USER_PLAYLIST)
                writer.name(ObjectTypeKeys.TRIBE_TYPE_KEY).value(ObjectTypeKeys.USER_KEY);
            else if(tribeType == PlaylistType.TRIBEWAY_PLAYLIST)
                writer.name(ObjectTypeKeys.TRIBE_TYPE_KEY).value(ObjectTypeKeys.TRIBEWAY_KEY);
            writer.name(ObjectTypeKeys.PLAY_LIST_KEY).beginArray();

            // Each image becomes one object in the array, so two images give an array of two
            // objects, each with the path, title and caption keys.
            for(GalleryImage image : images){
            writeImage(writer,image);
            }

            writer.endArray();
            writer.endObject();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log2.logAtLevel(LOG_TAG, "createPlaylist failed",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    /**
     * Returns an empty USER_PLAYLIST for an empty file and null when an image entry is rejected or
     * reading fails. Otherwise it returns the images whose files exist, with the type taken from
     * the file.
     */
    public PlaylistData loadPlaylist(String filePath) {

        List<GalleryImage> images = new ArrayList<GalleryImage>();
        JsonReader reader=null;
        String tribeTypeOrigin = null;
        // Old playlists are a bare array of images
        boolean isOldTribewayPlaylist = false;

        try {

        	FileInputStream fis = new FileInputStream(new File(filePath));
        	// Reads a single byte to detect an empty file, so an empty file yields an empty
        	// playlist instead of failing in the JsonReader and returning null.
        	int val = fis.read();
        	
        	if (val == -1) {
        		Log2.logAtLevel(LOG_TAG, "!!!File empty", LogLevel.APP_LOG_LEVEL_ERROR);
        		fis.close();
        		return (new PlaylistData(images, PlaylistType.USER_PLAYLIST));
        	}
        	else
        		fis.close();
        	
        	 reader = new JsonReader(new FileReader(filePath));
        	 
        	 try {
                 // Succeeds only when the first token is an array; for an object it throws before
                 // consuming anything, so beginObject below still starts at the object.
                 reader.beginArray();
                 isOldTribewayPlaylist = true;
             } catch (Exception e) {
                 // Not an array: the playlist is an object
             }
        	
             if (isOldTribewayPlaylist) {
                 while (reader.hasNext()) {
                     GalleryImage image = readImage(reader);
                     if (image == null) {
                         // One bad entry discards the whole playlist instead of being skipped.
                         return null;
                     }
                     File imgFile=new File(image.getPath());
                     // Entries whose image file is gone are dropped, so the result can be shorter
                     // than the list in the file.
                     if(imgFile.exists())
                    	 images.add(image);
                 }

                 reader.endArray();
             } else {

            	 reader.beginObject();
            	 tribeTypeOrigin=null;
                 while (reader.hasNext()) {
                     String key = reader.nextName();
                     // The type and play list keys may come in either order; the type is recorded
                     // whenever it appears.
                     if (key.equals(ObjectTypeKeys.TRIBE_TYPE_KEY)) {
                         tribeTypeOrigin = reader.nextString();
                     } else if (key.equals(ObjectTypeKeys.PLAY_LIST_KEY)) {
                         reader.beginArray();

                         while (reader.hasNext()) {
                        	 GalleryImage image = readImage(reader);
                             if (image == null) {
                                 return null;
                             }
                             File imgFile=new File(image.getPath());
                             if(imgFile.exists())
                            	 images.add(image);
                         }

                         reader.endArray();
                     }
                 }

                 reader.endObject();
             }
        } catch (IOException e) {
            e.printStackTrace();
            Log2.logAtLevel(LOG_TAG,
                    "getAllImagesFromPlaylist failed",
                    LogLevel.APP_LOG_LEVEL_ERROR);
            Log2.logAtLevel(LOG_TAG, "File corrupted",
                    LogLevel.APP_LOG_LEVEL_ERROR);
            return null;
        } 
        // An object-form tribe-way key gives TRIBEWAY_PLAYLIST and any other key USER_PLAYLIST; the
        // final return null cannot be reached when tribeTypeOrigin is set.
        try {
            // Bare-array files carry no type and count as tribe-way playlists.
            if(isOldTribewayPlaylist)
                return (new PlaylistData(images, PlaylistType.TRIBEWAY_PLAYLIST));
            if(tribeTypeOrigin.equals(ObjectTypeKeys.TRIBEWAY_KEY))
                return (new PlaylistData(images, PlaylistType.TRIBEWAY_PLAYLIST));
            if(tribeTypeOrigin.equals(ObjectTypeKeys.USER_KEY))
                return (new PlaylistData(images, PlaylistType.USER_PLAYLIST));
            if(!tribeTypeOrigin.equals(ObjectTypeKeys.USER_KEY))
                return (new PlaylistData(images, PlaylistType.USER_PLAYLIST));
            return null;
        }
        finally {
            try {
                // Runs after any of the returns above; reader is non-null here because the
                // empty-file return happens before this try.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log2.logAtLevel(LOG_TAG,
                        "getAllImagesFromPlaylist: reader.close() failed",
                        LogLevel.APP_LOG_LEVEL_ERROR);
            }
        }
    }

    /**
     * Writes one image object; an IOException is logged, and the loop in createPlaylist goes on to
     * the next image.
     */
    private void writeImage(JsonWriter writer, GalleryImage image) {

        try {

            writer.beginObject();
            writer.name(IMAGE_PATH_KEY).value(image.getPath());
            writer.name(IMAGE_TITLE_KEY).value(image.getTitle());
            writer.name(IMAGE_CAPTION_KEY).value(image.getCaption());
            writer.endObject();

        } catch (IOException e) {
            e.printStackTrace();
            Log2.logAtLevel(LOG_TAG, "populatePlaylist failed",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    private GalleryImage readImage(JsonReader reader) {

        String path = null;
        String title = null;
        String caption = null;
         try {

             // Keys may appear in any order; a missing key leaves that field null.
             reader.beginObject();

             while (reader.hasNext()) {
                 String key = reader.nextName();
                 if (key.equals(IMAGE_PATH_KEY)) {
                     path = reader.nextString();

                 } else if (key.equals(IMAGE_TITLE_KEY)) {
                	 JsonToken token = reader.peek();
                	 Log2.logError(LOG_TAG, "readImageInfo :: JsonToken = " + token);
                	 // A JSON null title becomes an empty string, while a JSON null caption below
                	 // stays null.
                	 if (token == JsonToken.NULL) {
                    	 title = "";
                    	 reader.nextNull();
                     } else {
                        	 title = reader.nextString();
                     }
                        
                 } else if (key.equals(IMAGE_CAPTION_KEY)) {
                	
                	if (reader.peek() == JsonToken.NULL) {
                		reader.nextNull();
                	} else {
                		caption = reader.nextString();
                	}
                    
                 } else {

                     // Any key other than the three that writeImage writes rejects the whole
                     // entry, which makes loadPlaylist return null.
                     Log2.logAtLevel(LOG_TAG, "File corrupted",
                             LogLevel.APP_LOG_LEVEL_ERROR);
                     return null;
                 }

             }

             reader.endObject();

         } catch (IOException e) {
             e.printStackTrace();
             Log2.logAtLevel(LOG_TAG, "readImageInfo failed",
                     LogLevel.APP_LOG_LEVEL_ERROR);
             Log2.logAtLevel(LOG_TAG, "File corrupted",
                     LogLevel.APP_LOG_LEVEL_ERROR);
             return null;
         }

         GalleryImage image = new GalleryImage();
         image.setPath(path);
         image.setTitle(title);
         image.setCaption(caption);
         return image;
    }

}

package belneto.nettribes.tribedetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

import belneto.tribeway.analytics.FlurryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a fixed private file and shares it as JPEG through a FileProvider content
 * URI.
 */
public class ShareImageHelper {
	
	private Bitmap bitmap = null;
	private Activity activity = null;
	private NApplication app = null;
	
	public ShareImageHelper(Bitmap bitmap, Activity activity) {
		this.bitmap = bitmap;
		this.activity = activity;
		app = (NApplication)this.activity.getApplicationContext();
	}
	
	public void shareImage() {
		File shareImageFile = getShareImageFile();		
        if(shareImageFile == null) {
            showShareError();
        } else {

            /* compress bitmap and store the data in byte array */
        	byte[] bytes = compressBitmap();
        	if(bytes == null) {
        		showShareError();
        		return;
        	}
            /* write compressed bitmap in byte array to file */
            try {
                // Overwrites the same file on every share, so only one shared image is kept at a
                // time.
                FileOutputStream fos = new FileOutputStream(shareImageFile);
                fos.write(bytes);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showShareError();
                return;

            } catch (IOException e) {
                e.printStackTrace();
                showShareError();
                return;
            }

            /* writing compressed image to file successful, so get content share URI for same */
            Uri uri = FileProvider.getUriForFile(activity, "belneto.tribeway.fileprovider", shareImageFile);
            Log2.logError("C57LOGModule10ShareImageTask", "content URI created: " + uri);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "via tribeway");
            // Lets the receiving app read the content URI without any file permission.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            /* pass chooser with the intent */
            activity.startActivity(Intent.createChooser(intent, "Share Image..."));
            FlurryUtils.logSimpleEvent("TwShareVia");
        }
	}
	
	 /* Get Underlying file for storing image to be shared */
	private File getShareImageFile() {
        /* check if /Files/shareimages directory exists, if not then create it */
        File _dir = new File(this.activity.getFilesDir(), "shareimages");
        // Files go under internal storage, which other apps can reach only through the
        // FileProvider URI.
        if(!_dir.exists()) {
            /* directory does not exists, create it */
            Log2.logError("C57LOGModule10ShareImageTask", "Directory for storing images to share does not exists, so creating");
            if(!_dir.mkdirs()) {
                Log2.logError("C57LOGModule10ShareImageTask", "Directory creation FAILED");
                return null;
            }
        }

        /* check if the image file exists or not, if not then create it */
        File _file = new File(_dir, "TribewayImage.jpg");
        // If the file exists it is reused and later truncated by FileOutputStream.
        if(!_file.exists()) {
            Log2.logError("C57LOGModule10ShareImageTask", "Images file to share does not exists, so creating");
            try {
                _file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log2.logError("C57LOGModule10ShareImageTask", "Image file creation FAILED");
                return null;
            }
        }
        return _file;
        
    }
	
	/* compress bitmap data and store it in byte array */
    private byte[] compressBitmap() {
       ByteArrayOutputStream baos = new ByteArrayOutputStream();  
       byte[] imageSnapshotData = null;
       if(bitmap == null) {
    	   return imageSnapshotData;
       }
       // Quality 100 gives the largest JPEG; the format matches the image/jpeg type set on the
       // share intent.
       bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
       imageSnapshotData = baos.toByteArray();
       return  imageSnapshotData;
    }
    
    private void showShareError() {
    	   app.showUiText("Unable to share image", MessageType2.TOAST,
    	       2000, true, false);
    }
}

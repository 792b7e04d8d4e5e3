package belneto.nettribes.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import belneto.nettribes.livetribe.CameraController;
import belneto.nettribes.livetribe.CameraListener;
import belneto.nettribes.utils.Utils;

/**
 * The camera of the gallery's camera page: the live tribe's controller, with its pictures kept in
 * the app's camera folder rather than in a tribe's folder.
 */
public class GalleryCameraController extends CameraController {

    /**
     * The page whose photoIndex goes into each picture's file name.
     */
    private final CameraFragment fragment;
    private final Context context;

    public GalleryCameraController(CameraFragment fragment, Context context, CameraListener listener,
                                   RelativeLayout container, String tribeName) {
        super(context, listener, container, tribeName);
        this.fragment = fragment;
        this.context = context;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected File createOutputFile(int type) {
        // Pictures go to the app's TribewayCamera folder, not to the tribe's folder the parent
        // class was given.
        File dir = Utils.getTribewayDirectory(context, "TribewayCamera");
        // Only type 1 gets a file. Any other type, or a folder that is missing and cannot be made,
        // gives null.
        if (type != 1 || !(dir.exists() || dir.mkdirs())) {
            return null;
        }
        // The timestamp uses local time, to the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The index keeps two pictures taken within the same second apart.
        return new File(dir, "IMG_" + timeStamp + "_" + fragment.photoIndex + ".jpg");
    }
}

/*
 * Shows the frames an ImageManager receives by handing it a TextureView's surface to draw on, with
 * a pointer view bound to the same manager and orientation callbacks rotating the content.
 * onCreate fetches the manager and binds the views; refreshState later swaps in a new manager and
 * moves the surface handle across to it. While the screen is resumed, a local broadcast receiver
 * redraws the pointer channels. The surface field is shared by the texture callbacks and
 * refreshState, and both use the texture listener's hash code as the key for the surface handle.
 */
package belneto.nettribes.imageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;
import android.view.TextureView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.TribeBaseActivity;
import iml.tribeway.R;

/**
 * Screen of a participant who receives the pictures of an image tribe (picture, live): the
 * engine draws the received frames on a TextureView's surface, with the pointer layer
 * (CustomView) on top. The subclass says which ImageManager and which pointer channels
 * (DrawInitData) belong to the current tribe. The picture turns to landscape or portrait with
 * the pictures the sharer shows (ImageLifecycleListener given to the manager).
 */
public abstract class ImageReceiverBaseActivity extends TribeBaseActivity {

    static final String LOG_TAG = "C57UI_ImageReceiverBaseActivity";

    /**
     * Comes from getImageManager and may be null, in which case initViews only finds the views and
     * attaches no listeners; refreshState replaces it when the subclass reports another manager.
     */
    protected ImageManager imageManager;
    protected CustomView compositorView;
    protected LinearLayout cameraButtonsGroup;
    protected LinearLayout contentParentView;
    protected TextureView textureView;
    /**
     * Set only between the texture's available and destroyed callbacks, null otherwise;
     * refreshState uses it to tell whether there is a drawing surface to move to a new manager.
     */
    private Surface surface;

    protected abstract ImageManager getImageManager();

    protected abstract ArrayList<DrawInitData> getDrawInitInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_receiver);
        // Must be fetched before initViews, which stops early when there is no manager.
        imageManager = getImageManager();
        initViews();
    }

    /** Binds the views to the current tribe's manager; may run again after onCreate. */
    protected void initViews() {
        contentView = findViewById(R.id.root_view);
        contentParentView = (LinearLayout) findViewById(R.id.picture_content_parent_view_client);
        cameraButtonsGroup = (LinearLayout) findViewById(R.id.camera_settings_options_deep);
        textureView = (TextureView) findViewById(R.id.textureView1);
        compositorView = (CustomView) findViewById(R.id.pointerView);
        if (imageManager == null) {
            Log2.logAtLevel(LOG_TAG, "no image manager for the current tribe", LogLevel.APP_LOG_LEVEL_ERROR);
            return;
        }
        compositorView.initialize(getApplicationContext(), 2, imageManager);
        imageManager.setDisplayOrientationIntf(orientationListener);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    /** The tribe may have changed while the screen was away: the manager and channels again. */
    protected void refreshState() {
        ImageManager current = getImageManager();
        // Nothing changes when the subclass reports no manager or the same one; the old manager is
        // kept in both cases.
        if (current != null && current != imageManager) {
            if (imageManager != null) {
                if (surface != null) {
                    // The key must equal the one used in onSurfaceTextureAvailable; inside the
                    // listener hashCode() is the listener's own, so
                    // surfaceTextureListener.hashCode() here is the same value.
                    imageManager.resetSurfaceViewWindowHandle(surfaceTextureListener.hashCode());
                }
                imageManager.resetDisplayOrientationIntf();
            }
            imageManager = current;
            // Rebinds the pointer view, the orientation listener and the texture listener to the
            // new manager.
            initViews();
            // The surface already exists, so it is handed over here instead of waiting for the
            // available callback.
            if (surface != null) {
                imageManager.setSurfaceViewWindowHandle(surface, surfaceTextureListener.hashCode());
            }
        }
    }

    @Override
    protected void onResume() {
        // super.onResume runs inside resumeReceiver, so a subclass that overrides resumeReceiver
        // must still call it, or the framework's required onResume chain breaks.
        resumeReceiver();
    }

    /** The resume chain of the receiver screens, with the pointer channels drawn again. */
    protected void resumeReceiver() {
        super.onResume();
        // Registered only while resumed, paired with the unregister in onPause; broadcasts sent
        // while paused are lost.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(initDrawReceiver,
                new IntentFilter("belneto.nettribes.INIT_DRAW"));
        // Drawn on every resume because changes announced while paused were not received.
        drawOverlays();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(initDrawReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (imageManager != null) {
            // Detaches the orientation listener so the manager no longer rotates this screen's
            // views after it is gone.
            imageManager.resetDisplayOrientationIntf();
        }
        super.onDestroy();
    }

    private void drawOverlays() {
        ArrayList<DrawInitData> channelDataList = getDrawInitInfo();
        // A null or empty channel list, or a missing pointer view, draws nothing.
        if (channelDataList != null && !channelDataList.isEmpty() && compositorView != null) {
            for (DrawInitData data : channelDataList) {
                compositorView.initChannelData(data);
            }
        }
    }

    /** The pointer channels are set: the pointer can be offered. */
    protected void showPointerItem() {
        Log2.logAtLevel(LOG_TAG, "pointer channels ready", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    protected void hideActionBar() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    protected void showActionBar() {
        if (getActionBar() != null) {
            getActionBar().show();
        }
    }

    /** A picture receiver starts full screen, without the action bar. */
    protected void hideActionBarOnCamera() {
        hideActionBar();
    }

    @Override
    protected void onNetworkQualityChanged(int quality) {
        super.onNetworkQualityChanged(quality);
        onNetworkQualityUpdated(quality);
    }

    protected void onNetworkQualityUpdated(int quality) {
        Log2.logAtLevel(LOG_TAG, "network quality updated: " + quality, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    /** The pointer channels changed (INIT_DRAW): they are drawn again and the pointer offered. */
    private final BroadcastReceiver initDrawReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            drawOverlays();
            // a channel came up: the pointer can be offered (the menu is there by now)
            showPointerItem();
        }
    };

    /** Landscape pictures are shown as they are, portrait ones turned a quarter. */
    private final ImageLifecycleListener orientationListener = new ImageLifecycleListener() {
        @Override
        public void showLandscape() {
            // Rotation is posted with runOnUiThread so the listener can be called from any thread;
            // view changes must run on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    contentParentView.setRotation(0f);
                }
            });
        }

        @Override
        public void showPortrait() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Turns the content a quarter clockwise about the view's pivot.
                    contentParentView.setRotation(90f);
                }
            });
        }
    };

    /** The engine draws the received frames on this surface while it exists. */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            // hashCode() here is the listener's own, the same key refreshState and
            // onSurfaceTextureDestroyed use.
            imageManager.setSurfaceViewWindowHandle(surface, hashCode());
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The manager lets go of the surface before the field is cleared and the texture
            // released, so it stops drawing to it first.
            imageManager.resetSurfaceViewWindowHandle(hashCode());
            surface = null;
            surfaceTexture.release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
}

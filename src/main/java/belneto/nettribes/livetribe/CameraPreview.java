/*
 * Shows the live camera preview on a SurfaceView and draws a rule-of-thirds grid and a focus
 * marker over it. Surface lifecycle events are forwarded to a PreviewCallbacks owner, which stops
 * and starts the preview, while surfaceChanged first picks preview and picture sizes that fit the
 * surface and the configured aspect ratio. A touch starts an area autofocus at the touched point.
 * The focusing flag and lastTouchEvent, shared with onDraw, keep the focus icon visible until
 * autofocus reports success. When camera is null, the surface and touch handlers return without
 * touching the camera.
 */
package belneto.nettribes.livetribe;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import iml.tribeway.R;
import belneto.nettribes.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
	
	
	private static String TAG = "C57_CameraPreview";
    private SurfaceHolder holder;
    /**
     * Side length, in view pixels, of the square focus area placed around a touch; being public
     * static and non-final, a change affects every instance.
     */
    public static  int FOCUS_SIZE = 50;
    PreviewCallbacks callbacks;
    Camera camera;
    MotionEvent lastTouchEvent;
    /**
     * True from a successful autoFocus call until the callback reports success; while true, onDraw
     * paints focusIcon centered on lastTouchEvent.
     */
    boolean  focusing;
    Bitmap focusIcon;
    /**
     * Boxed so size matching can use Double.equals, which needs an exact match of the width/height
     * quotient; also compared against 16/9 in updateCameraSize.
     */
    private Double aspectRatio;
    private boolean gridEnabled = true;
    /**
     * The grid is drawn only when gridEnabled is true and gridSuppressed is false.
     */
    private boolean gridSuppressed = false;
    private Paint gridPaint;
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        	// Stops the retry loop once the camera reference is cleared or the preview is no
        	// longer ready, so no further autofocus call is made.
        	if(CameraPreview.this.camera == null || !callbacks.isPreviewReady()) return;
        	// keep retrying until focus succeeds, then hide the focus icon
        	if (!success) {
        		// Each failure starts another autofocus with this same callback, so the loop runs
        		// until success or until one of the guards above trips.
        		CameraPreview.this.camera.autoFocus(this);
        	} else {
        		focusing = false;
        		// Redraw so onDraw drops the focus icon now that focusing is false.
        		invalidate();
        	}
        }
    };
    private Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraPreview(Context context, Camera camera, PreviewCallbacks callbacks, double aspectRatio) {
        super(context);
        this.callbacks = callbacks;
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        // Push buffers are required by older platform versions for camera preview surfaces and are
        // ignored by newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        // SurfaceView skips onDraw by default; without this the grid and focus icon would never be
        // painted.
        this.setWillNotDraw(false);
        focusIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.focus_icon);
        this.aspectRatio = aspectRatio;
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(3);
        focusPaint.setColor(Color.RED);
        
        // One density-independent pixel converted to device pixels and truncated to int, e.g. 2 px
        // on a screen with density 2.0.
        int strokeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics()); 
    	gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(strokeSize);
		gridPaint.setColor(Color.WHITE);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeJoin(Paint.Join.ROUND);
		// 125 of 255, so grid lines are about half transparent over the preview.
		gridPaint.setAlpha(125);

    }
    
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

    @Override
    public void  surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	
    	if (camera == null) {
    		return; 
    	}
        // The preview is stopped before new sizes are applied, since the preview size cannot be
        // changed while the preview runs; the owner is then told about the new size through the
        // callbacks that follow.
        callbacks.stopPreview();
        updateCameraSize(width, height);
        callbacks.onCameraSizeUpdated();
        callbacks.onPreviewSizeChanged(width, height);
        callbacks.onFocusRequested();

        Log2.logInfo(TAG, "EXIT: surfaceChanged");
    }

    public void updateCameraSize(int width, int height) {
    	if (camera == null) {
    		return; 
    	}
		Camera.Parameters parameters = camera.getParameters();

        Camera.Size pictureSize = null;
        // The preview size is chosen for the surface first, and the picture size is then matched
        // against that preview size's dimensions.
        Camera.Size previewSize = this.getPreviewSize(width, height);

        pictureSize = this.getPictureSize(previewSize.width, previewSize.height);
    
        parameters.setPreviewSize(previewSize.width, previewSize.height);
    	
    	// For one particular device brand and model, in portrait with a 16:9 ratio, the picture
    	// size is forced to 1280x720 instead of the chosen size.
    	if((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung")) && Build.MODEL.equals("GT-I9200") && 
				callbacks.getOrientation() == Configuration.ORIENTATION_PORTRAIT && aspectRatio.equals((double)16/9)){
			pictureSize.width = 1280;
		    pictureSize.height = 720;
		}
        
       	parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
	}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    	if (camera == null) {

    		return; 
    	}


        try {
            this.setWillNotDraw(false);
            // Binds the camera output to this surface; on failure only the stack trace is printed
            // and onPreviewStart is still called.
            camera.setPreviewDisplay(holder);            
        } catch (IOException e) {
            e.printStackTrace();
        }
        callbacks.onPreviewStart();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        callbacks.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            triggerFocus(event);
        }
        // Only ACTION_DOWN starts focusing; every event still goes on to the default handling.
        return super.onTouchEvent(event);
    }

    private void triggerFocus(MotionEvent event) {
    	if(camera == null || !callbacks.isPreviewReady()) return;
    	callbacks.onFocusRequested();
        Camera.Parameters parameters = camera.getParameters();
        List<String> foci = parameters.getSupportedFocusModes();
        if (!foci.isEmpty()) {
	        if (foci.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
	            // Any focus run in progress is cancelled before the new area and mode are set.
	            camera.cancelAutoFocus();
	            Rect rect = calculateFocusRect(event.getX(), event.getY());
	            List<Camera.Area> areas = new ArrayList<Camera.Area>();
	            // Weight 1000 is the top of the allowed 1..1000 range; with a single area the
	            // weight only has to be valid.
	            areas.add(new Camera.Area(rect, 1000));
	
	            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	            // Devices that report zero focus areas get auto mode without an area, so the
	            // touched point does not steer their focus.
	            if (parameters.getMaxNumFocusAreas() > 0) {
	                parameters.setFocusAreas(areas);
	            }
	            camera.setParameters(parameters);
                try {
                    camera.autoFocus(autoFocusCallback);
                    // The focus state and touch point are stored only after autoFocus returns
                    // without throwing, so a failed start never shows the icon.
                    focusing = true;
                    lastTouchEvent = event;
                    invalidate();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    Log2.logDebug(TAG, "Error in auto focus of camera");
                }
	        }
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (gridEnabled && !gridSuppressed) {
		     // Lines at one and two thirds of each side using integer division, e.g. a width of
		     // 1080 gives x = 360 and x = 720.
		     canvas.drawLine(getWidth()/3, 0, getWidth()/3, getHeight(), gridPaint);
		     canvas.drawLine(2*getWidth()/3, 0, 2*getWidth()/3, getHeight(), gridPaint);
		     canvas.drawLine(0, getHeight()/3, getWidth(), getHeight()/3, gridPaint);
		     canvas.drawLine(0, 2*getHeight()/3, getWidth(), 2*getHeight()/3, gridPaint);
		}
		if (focusing) {
			int mFocusIconOffsetX = (int) lastTouchEvent.getX() - focusIcon.getWidth()/2;
			int mFocusIconOffsetY = (int) lastTouchEvent.getY() - focusIcon.getHeight()/2;
			canvas.drawBitmap(focusIcon, (int) lastTouchEvent.getX() - (focusIcon.getWidth()/2), (int) lastTouchEvent.getY() - (focusIcon.getHeight()/2), focusPaint);
		}
	}

    // maps the touched square into the camera's -1000..1000 focus area coordinates
    private Rect calculateFocusRect(float x, float y) {

        // Clamping keeps the whole square inside the view; e.g. in a 1000x2000 view a touch at
        // (10, 500) gives left = clamp(-15, 0, 950) = 0 and top = 475.
        int left = clamp((int) x - (FOCUS_SIZE /2), 0, getWidth() -FOCUS_SIZE);
        int top = clamp((int) y - (FOCUS_SIZE /2), 0, getHeight() -FOCUS_SIZE);

        RectF rect = new RectF(left, top, left+FOCUS_SIZE, top+FOCUS_SIZE);
        Matrix matrix = new Matrix();
        // setScale and setTranslate each replace the matrix, so the rect is mapped twice: first
        // scaled to 0..2000, then shifted to -1000..1000. Continuing the example, (0,475,50,525)
        // scales by 2 and 1 to (0,475,100,525), then becomes (-1000,-525,-900,-475).
        matrix.setScale(2000/ (float) getWidth(), 2000/ (float) getHeight());
        matrix.mapRect(rect);
        matrix.setTranslate(-1000, -1000);
        matrix.mapRect(rect);
        Rect r = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        return r;
    }

    /**
     * Max is checked first, so when max is below min (a view smaller than FOCUS_SIZE) the result
     * is max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public void releaseCamera() {
        // Only the reference is cleared; the camera itself is not released here, and later
        // surface, touch and focus callbacks return early.
        camera=null;
    }
    
    /**
     * Picks the size whose height is closest to h, and among sizes tied on height the one whose
     * width is closest to w; the first such size wins a remaining tie. Example with 1280x720,
     * 960x720 and 640x480 for w=1000, h=720: both 720-high sizes tie, their width differences are
     * 280 and 40, so 960x720 is returned. An empty list returns null.
     */
    private Camera.Size chooseBestPreviewSize(ArrayList<Camera.Size> arrayList_matchSize, int w, int h){
    	Camera.Size result=null;
        int absDiffHeight = Integer.MAX_VALUE;
        int minDiffHeight = Integer.MAX_VALUE;
        int absDiffWidth = Integer.MAX_VALUE;
        int minDiffWidth = Integer.MAX_VALUE;
        ArrayList<Camera.Size> bestSizeList = new ArrayList<Camera.Size>();

        for (int i=0; i < arrayList_matchSize.size(); i++) {
            absDiffHeight = Math.abs(arrayList_matchSize.get(i).height - h);
            if (absDiffHeight < minDiffHeight) {
                minDiffHeight = absDiffHeight;
            }
        }

        for (int i=0; i < arrayList_matchSize.size(); i++) {
            Camera.Size size = arrayList_matchSize.get(i);
            if (Math.abs(size.height - h) == minDiffHeight) {
                bestSizeList.add(size);
            }
        }

        if (1 == bestSizeList.size()) { // is the only or by default is the best fitting height
            result = bestSizeList.get(0);
        } else {
            for (int i=0; i < bestSizeList.size(); i++) {
                Camera.Size size = bestSizeList.get(i);
                absDiffWidth = Math.abs(size.width - w);
                if (absDiffWidth < minDiffWidth) {
                    minDiffWidth = absDiffWidth;
                    result = size;
                }
            }
        }

        return result;
    }

    private Camera.Size getPreviewSize(int outputWidth, int outputHeight) {
        Camera.Size bestSize = null;
        double targetRatio = (double) outputWidth / outputHeight;
        List<Camera.Size> supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
        ArrayList<Camera.Size> arrayList_matchRatio = new ArrayList<Camera.Size>();

        // Collects a size whose width/height quotient equals aspectRatio exactly, stopping at the
        // first match, so the list holds at most one size.
        for (Camera.Size size : supportedSizes) {
            double ratio = (double) size.width / size.height;
            Double  d = Double.valueOf(ratio);

            if (d.equals(this.aspectRatio)) {
                arrayList_matchRatio.add(size);
                break;
            }
        }
        if(1 == arrayList_matchRatio.size()){
            bestSize = arrayList_matchRatio.get(0);
            
        }
        else if(1 > arrayList_matchRatio.size()){
        	// With no ratio match, the closest of all supported preview sizes, by height and then
        	// width, is used.
        	bestSize = this.chooseBestPreviewSize((ArrayList<Camera.Size>)supportedSizes, outputWidth, outputHeight);
        }
        else{
            bestSize = this.chooseBestPreviewSize(arrayList_matchRatio, outputWidth, outputHeight);
        }
        return bestSize;
    }

    private Camera.Size getPictureSize(int outputWidth, int outputHeight) {
        Camera.Size bestSize = null;
        double targetRatio = (double) outputWidth / outputHeight;
        List<Camera.Size> supportedSizes = this.camera.getParameters().getSupportedPictureSizes();
        ArrayList<Camera.Size> arrayList_matchRatio = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedSizes) {
            double ratio = (double) size.width / size.height;
            Double  d = Double.valueOf(ratio);

            if (d.equals(this.aspectRatio)) {
                arrayList_matchRatio.add(size);
                break;
            }
        }
        // With no ratio match, the first size the camera lists is used, whatever its ratio.
        if(0 == arrayList_matchRatio.size()){
        	bestSize = supportedSizes.get(0);
        }
        else if(1 == arrayList_matchRatio.size()){
            bestSize = arrayList_matchRatio.get(0);
        }
        else{
            int resultArea = 0;
            for(Camera.Size size : arrayList_matchRatio){;
                int newArea = size.width * size.height;
                if (newArea > resultArea) {
                    bestSize = size;
                    resultArea = newArea;
                }
            }    
        }
        
        return bestSize;
    }
    
    public void releaseFocusIcon() {
        // Guarded so repeated calls do not recycle the bitmap twice.
        if (focusIcon != null && !focusIcon.isRecycled())
            focusIcon.recycle();
    }
    /**
     * The second argument hides the grid even when the first enables it; both values take effect
     * on the next draw.
     */
    public void setGridEnabled(boolean isGridEnabled, boolean gridSuppressed) {
        this.gridEnabled = isGridEnabled;
        this.gridSuppressed = gridSuppressed;
        

    }

	
}

/*
 * A TextureView acting as a PointerView, which paints pointers by locking a canvas on a Surface
 * supplied through setSurface, drawing into it and posting it back. Without a surface,
 * redrawPointers only invalidates the view. Every touch event is consumed.
 */
package belneto.nettribes.imageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.pointer.PointerUtils;
import belneto.nettribes.pointer.PointerView;

/**
 * Drawing goes through the attached Surface, not onDraw. pointerUtils and gestureDetector are never
 * assigned in this class, so drawing and touch skip them while they are null.
 */
public class CustomTextureView extends TextureView implements PointerView {

	private PointerUtils pointerUtils = null;
	private GestureDetector gestureDetector;
	private Surface surface = null;

	public CustomTextureView(Context context) {
		super(context);
	}

	public CustomTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The surface to paint on; until it is set, or while it is invalid, redrawPointers skips
	 * drawing.
	 */
	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	protected void drawContent(Canvas canvas) {
		Log2.logAtLevel("C57LOGModule10CustomTextureView", "entered ondraw",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (pointerUtils != null) {
			pointerUtils.doDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void redrawPointers() {
		if (surface != null) {
			
			if(surface.isValid()){
			Canvas canvas = null;

			// Locking can fail with either exception; both are printed and leave canvas null,
			// which ends the call before invalidate.
			try {
				canvas = surface.lockCanvas(null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Surface.OutOfResourcesException e) {
				e.printStackTrace();
			}

			if (canvas == null) {
				Log2.logAtLevel("C57LOGModule10CustomTextureView",
						"Canvas is null", LogLevel.APP_LOG_LEVEL_ERROR);
				return;
			}
				// Drawing and posting happen only after a successful lock, because
				// unlockCanvasAndPost needs the canvas that lockCanvas returned.
				drawContent(canvas);
				surface.unlockCanvasAndPost(canvas);
			}
		}
		
		// Reached when the surface is missing, invalid or has just been drawn to, but not when
		// locking failed.
		this.invalidate();
	}

	@Override
	public int getWidthOfView() {
		return this.getWidth();
	}

	@Override
	public int getHeightOfView() {
		return this.getHeight();
	}

	/**
	 * Passes the active view id on to pointerUtils; while pointerUtils is null the call is only
	 * logged.
	 */
	public void setActiveViewId(int viewId) {
        if (pointerUtils != null) {
		    Log2.logAtLevel("C57LOGModule10CustomTextureView", "setActiveViewId called " + viewId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		    pointerUtils.setActiveViewId(viewId);
        } else {
            Log2.logAtLevel("C57LOGModule10CustomTextureView", "pointerUtils is null, cannot set active view id", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
	}

}

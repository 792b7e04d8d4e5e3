/*
 * A SurfaceView acting as a PointerView, which hands drawing to a PointerUtils in onDraw and
 * touches to a GestureDetector. redrawPointers only invalidates the view, and the reported width
 * and height come from the current layout.
 */
package belneto.nettribes.imageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.pointer.PointerUtils;
import belneto.nettribes.pointer.PointerView;

/**
 * Surface callbacks do nothing. pointerUtils and gestureDetector are never assigned in this class,
 * so onDraw needs pointerUtils set before use; onTouchEvent skips the detector while it is null.
 */
public class CustomSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, PointerView {

	private PointerUtils pointerUtils = null;
	private GestureDetector gestureDetector;

	public CustomSurfaceView(Context context) {
		super(context);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Log2.logAtLevel("C57LOGModule10CustomSurfaceView", "entered ondraw",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		pointerUtils.doDraw(canvas);
	}

	/**
	 * Returning true claims every event, so the view keeps receiving the rest of a gesture even
	 * when no detector is present.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void redrawPointers() {
		this.invalidate();
	}

	/**
	 * Width and height are 0 until the view has been laid out.
	 */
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
		    Log2.logAtLevel("C57LOGModule10CustomSurfaceView", "setActiveViewId called " + viewId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		    pointerUtils.setActiveViewId(viewId);
        } else {
            Log2.logAtLevel("C57LOGModule10CustomSurfaceView", "pointerUtils is null, cannot set active view id", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
	}

}

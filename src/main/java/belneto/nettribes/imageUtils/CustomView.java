/*
 * A plain View acting as a PointerView. initialize builds a PointerUtils bound to the
 * ImageManager's default pointer channel and a GestureDetector driven by TapGestureListener, then
 * registers and activates the given picture view id. onDraw lets pointerUtils paint,
 * redrawPointers invalidates the view to trigger that, and touches reach the detector only while
 * the image manager's display-text flag is false. initialize must run before drawing, touch
 * handling, registerView, initChannelData, getSelfPointerColor or setdisablePointer, since these
 * use those fields directly.
 */
package belneto.nettribes.imageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.framecompositor.PointerCallback;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.pointer.PointerUtils;
import belneto.nettribes.pointer.PointerView;

public class CustomView extends View implements PointerView {

	private ImageManager imageManager = null;
	private GestureDetector gestureDetector;
	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	PointerCallback pointerCallback = null;
	PointerUtils pointerUtils = null;

	/**
	 * Starts true and is changed only by setdisablePointer.
	 */
	boolean pointerDisabled = true;

	public CustomView(Context context) {
		super(context); 
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
   
	public void initialize(Context context, int id, ImageManager imageManager) {
		this.imageManager = imageManager;
		pointerUtils = new PointerUtils(context, this, this.imageManager,
				imageManager.getDefaultPointerChannelId());
		// Makes sure onDraw runs after each invalidate.
		setWillNotDraw(false);
		gestureDetector = new GestureDetector(context, new TapGestureListener(
				this));
		// register the picture view id here
		registerView(id);
	}

	/**
	 * Registers the id with pointerUtils first and then makes it the active view.
	 */
	public void registerView(int id) {
		pointerUtils.registerPictureViewObject(id);
		setActiveViewId(id);
	}

	public PointerCallback getPointerCallback() {
		return pointerCallback;
	}

	public void setPointerCallback(PointerCallback pointerCallback) {
		this.pointerCallback = pointerCallback;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log2.logAtLevel("C57LOGModule10CustomView", "entered ondraw",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		pointerUtils.doDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While display text is shown, touches are still consumed but are not passed to the
		// detector.
		if (false == imageManager.getDisplayTextFlag()) {
			Log2.logInfo("C57LOGModule10CustomView>>>>>>>>>>>>>>>>",
					" Geting touch event");
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	public void initChannelData(DrawInitData initData) {

		pointerUtils.initChannelRelatedData(initData);
	}

	@Override
	public void redrawPointers() {
		invalidate();
	}

	@Override
	public int getWidthOfView() {
		return this.getWidth();
	}

	@Override
	public int getHeightOfView() {
		return this.getHeight();
	}

	public void setActiveViewId(int viewId) {
		if (pointerUtils != null) {
			Log2.logAtLevel("C57LOGModule10CustomView", "setActiveViewId called "
					+ viewId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			pointerUtils.setActiveViewId(viewId);
		} else {
			Log2.logAtLevel("C57LOGModule10CustomView",
					"pointerUtils is null, cannot set active view id",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}

	public void resetActiveViewId(int viewId) {
		if (pointerUtils != null) {
			Log2.logAtLevel("C57LOGModule10CustomView", "resetActiveViewId called "
					+ viewId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			pointerUtils.resetActiveViewId(viewId);
		} else {
			Log2.logAtLevel("C57LOGModule10CustomView",
					"pointerUtils is null, cannot reset active view id",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}

	public boolean isPointerDisabled() {
		return pointerDisabled;
	}

	public int getSelfPointerColor() {

		return pointerUtils.getSelfPointerColor();
	}
	/**
	 * With true, asks pointerUtils to clear every pointer. With false, places the pointer at the
	 * centre of the whole display, not of this view, e.g. a 1080×1920 display gives (540.0,
	 * 960.0), and the float division keeps the half pixel for odd sizes. pointerDisabled keeps the
	 * latest choice.
	 */
	public void setdisablePointer(boolean disablePointer,Context context) {
		if (disablePointer) {
			pointerUtils.setClearAllPointers(true);

		} else {

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;

			pointerUtils.drawPointer((float) width / 2,
					(float) height / 2);
		}
		pointerDisabled = disablePointer;
	}
}

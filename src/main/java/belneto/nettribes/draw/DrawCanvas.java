/*
 * A drawing surface that keeps finished strokes in a fixed 1280 by 800 offscreen bitmap and
 * follows up to five stroke channels, each with its own path, paints, widths and pen type. In
 * drawing mode, single-finger touches are mapped into bitmap coordinates and turned into channel 0
 * strokes by startStroke, moveStroke and endStroke. Each of those touches is also packed by
 * exportDrawInfo into a buffer of big-endian ints and handed to native send methods. When zoom is
 * enabled, touches pan the view instead, and the select, copy and cut modes move and resize a
 * four-handle selection rectangle. The pen setters update the per-channel paints and, for the
 * selected channel, the single current pen that is exported and reported to the annotation
 * listener.
 */
package belneto.nettribes.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import iml.tribeway.R;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiConstants;

import java.util.ArrayList;
import java.util.Stack;

/**
 * State is split between per-channel arrays indexed by channel or pointer id 0 to 4 and one
 * current pen (penColor, penWidth, penType), which is what exportDrawInfo sends.
 */
public class DrawCanvas extends View {

	/**
	 * Current pen colour; the setters change it only for selectedChannel, and exportDrawInfo
	 * writes it negated in colour-change packets.
	 */
	private int penColor;
	private int penWidth = 5;
	private LineStyle penType = UiConstants.FILL_STYLE;
	/**
	 * Written into every exported packet as the channel field; nothing in this class assigns it,
	 * so it stays 1.
	 */
	private int activeChannel = 1;
	/**
	 * Channel that the setters without a channel id act on, and the only channel whose changes
	 * update the current pen; it stays 0 here.
	 */
	private int selectedChannel = 0;

	/**
	 * When false, onTouchEvent ignores every event and returns false, so the touch is not
	 * consumed.
	 */
	private boolean drawEnabled = true;

	private Handler handler = new Handler(Looper.getMainLooper());

	private DrawInitIntf annotationListener;


	private float originX;
	private float originY;
	/**
	 * Set in onMeasure and returned by the crop getters.
	 */
	private FloatPoint cropTopLeft;
	private FloatPoint cropBotRight;
	private float[] channelScale = new float[5];
	private float[] channelInvScale = new float[5];

	private boolean hasChanges = false;

	/**
	 * Added to both coordinates of every path point, multiplied by the channel id. With 3, channel
	 * 2 strokes are shifted by 6 px right and down, while channel 0 never shifts.
	 */
	public int strokeOffset = 0;

	private boolean channelEnabled = true;

	/**
	 * Chooses which paint endStroke and onDraw use: SOLID uses solidPaints, DASHED uses
	 * dashedPaints and DUSTER uses eraserPaint. Any other style draws nothing.
	 */
	public LineStyle []channelPenType = new LineStyle[5];

	/**
	 * One in-progress path per channel; endStroke replaces the finished path with a new object.
	 */
	private Path[] channelPaths = new Path[5];
	public Paint[] solidPaints = new Paint[5];
	public Paint[] dashedPaints = new Paint[5];
	public float []channelPenWidths = new float[5];
	public float []channelEraserWidths = new float[5];
	public float []channelDashWidths = new float[5];

	/**
	 * onDraw renders a channel's live path only when its mode equals defaultMode. The constructor
	 * gives that mode to channel 0 alone.
	 */
	public int []channelModes = new int[5];
	public int defaultMode = 1;
	public int unsetMode = -1;

	/**
	 * True between the start and end of a stroke; moveStroke checks it to begin a path when no
	 * start was seen.
	 */
	private boolean []channelActive = new boolean[5];

	private float brushSize = 6.5f;

	private int pointerIndex = 0;

	private ArrayList<FloatPoint> sizeHistory = new ArrayList<FloatPoint>();

	/**
	 * Phase of the dash pattern used for the selection outline.
	 */
	public float dashPhase = 10;

	// zoom
	private int activePointerId = -1;

	/**
	 * Pan offset that onDraw applies before scaling; it grows with one-finger moves while zoom is
	 * enabled.
	 */
	private float translateX;
	private float translateY;
	/**
	 * Scale applied about the view centre in onDraw; touch coordinates are divided by it to reach
	 * bitmap space.
	 */
	float zoomScale = 1.0f;
	int zoomOffset = 0;
	// Focus of the first pinch of a zoom (set by ScaleListener).
	float midpointX;
	float midpointY;
	/**
	 * 0 lets pan gestures update state; with 1, the next up or move only resets the pan state and
	 * clears the lock.
	 */
	int panLocked = 0;

	private float lastTouchX;
	private float lastTouchY;

	float panOffsetX = 0.0f;
	float panOffsetY = 0.0f;

	/**
	 * Sum of horizontal pan deltas in the current gesture; cleared on finger up.
	 */
	private float panAccumulated = 0.0f;
	/**
	 * 0 when idle, 1 during a one-finger pan, 2 once a second pointer has gone down.
	 */
	private int touchMode = 0;

	private boolean zoomEnabled = false;
	private ScaleGestureDetector scaleDetector;

	private NApplication app;

	public Stack<Object> undoStack = new Stack<Object>();
	private Stack<Object> redoStack = new Stack<Object>();

	/**
	 * Holds committed strokes; bitmapCanvas draws into it and onDraw shows it.
	 */
	private Bitmap canvasBitmap;
	private Canvas bitmapCanvas;
	private Paint bitmapPaint;
	public CanvasMode mode;

	/**
	 * Both use the CLEAR transfer mode, so whatever they cover becomes transparent in the bitmap
	 * and the paint alpha has no visible effect.
	 */
	public Paint eraserPaint, clearPaint;

	private final Paint cursorPaint;

	/**
	 * Corners as beginSelect creates them: top-left, bottom-left, bottom-right, top-right. Once
	 * set, they mark that a selection exists and seed the handles.
	 */
	Point[] selectionCorners = new Point[4];
	/**
	 * 1 while handle 0 or 2 is dragged, 2 for handle 1 or 3, and -1 when no handle is hit.
	 */
	int dragMode = -1;
	/**
	 * Handle sprites; list position i matches corner i, and updateSelect relies on those
	 * positions.
	 */
	private ArrayList<BitmapSprite> selectionHandles = new ArrayList<BitmapSprite>();
	private int selectedHandle=0;

	/**
	 * pasteBitmap is drawn at pasteX/pasteY in PASTE mode and at the selection's top-left in COPY
	 * and CUT.
	 */
	public boolean isPasting = false;
	public Bitmap pasteBitmap;
	/**
	 * Hold the touch-down point while a drawing stroke is in progress and NaN otherwise.
	 */
	private float pasteX;
	private float pasteY;
	/**
	 * Last accepted point of each channel, stored without strokeOffset.
	 */
	private float[] lastDrawX = new float[5];
	private float[] lastDrawY = new float[5];


	public DrawCanvas(Context context) {
		this(context, null);
	}

	public DrawCanvas(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * The context is cast to NApplication, so any other context makes construction throw
	 * ClassCastException.
	 */
	public DrawCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		app = (NApplication) context;

		Log2.logAtLevel("C57LOGModule07DrawCanvas", "totalmem = "
				+ Runtime.getRuntime().totalMemory() + "freemem ="
				+ Runtime.getRuntime().freeMemory(),
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// The bitmap size is fixed here and does not follow the view size measured in onMeasure.
		canvasBitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);

		bitmapCanvas = new Canvas(canvasBitmap);

		setFocusable(true);

		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		cursorPaint = new Paint();
		cursorPaint.setColor(Color.WHITE);
		cursorPaint.setStyle(Paint.Style.STROKE);

		for (int i = 0; i < 5; i++) {
			channelScale[i] = channelInvScale[i] = 1;
			solidPaints[i] = new Paint();
			solidPaints[i].setAntiAlias(true);
			solidPaints[i].setColor(Color.RED);
			solidPaints[i].setStrokeWidth(5.0f);
			solidPaints[i].setStrokeJoin(Paint.Join.ROUND);
			solidPaints[i].setStrokeCap(Paint.Cap.ROUND);
			solidPaints[i].setDither(true);
			solidPaints[i].setStyle(Paint.Style.STROKE);

			dashedPaints[i] = new Paint();
			dashedPaints[i].setAntiAlias(true);
			dashedPaints[i].setColor(Color.RED);
			// Assigned on every pass with the same value, so the current pen starts red.
			penColor = Color.RED;
			dashedPaints[i].setStrokeWidth(5.0f);
			dashedPaints[i].setStrokeJoin(Paint.Join.ROUND);
			dashedPaints[i].setStrokeCap(Paint.Cap.ROUND);
			dashedPaints[i].setDither(true);
			dashedPaints[i].setStyle(Paint.Style.STROKE);
			dashedPaints[i].setPathEffect(new DashPathEffect(new float[] {
					10.0f, 20.0f }, 0));


			channelPenWidths[i] = 5;
			channelEraserWidths[i] = 5;
			channelDashWidths[i] = 5;
			channelModes[i] = unsetMode;
			channelActive[i] = false;

			// Ends with the width of the last channel, which is 5 like all the others.
			cursorPaint.setStrokeWidth(channelPenWidths[i]);
			// Because selectedChannel is 0, the call for channel 0 also sets penType, which is set
			// again just after the loop.
			setPenType(LineStyle.SOLID, i);
			channelPaths[i] = new Path();
		}
		// Makes channel 0 the only channel whose live path onDraw renders.
		channelModes[0] = defaultMode;
		// NaN marks that no drawing touch is in progress.
		pasteX = pasteY = Float.NaN;
		penType = LineStyle.SOLID;
		mode = CanvasMode.DRAWING;

		eraserPaint = new Paint();
		eraserPaint.setAlpha(128);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStrokeWidth(5.0f);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);

		clearPaint = new Paint();
		clearPaint.setAlpha(0);
		clearPaint.setStyle(Paint.Style.FILL);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setAntiAlias(true);
		clearPaint.setStrokeWidth(5.0f);
		clearPaint.setStrokeJoin(Paint.Join.ROUND);
		clearPaint.setStrokeCap(Paint.Cap.ROUND);

		// The detector only receives events in the zoom branch of onTouchEvent.
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));

		initSelectionPaint();
	}

	Rect clipBounds;

	Paint selectionPaint;

	public void initSelectionPaint() {
		selectionPaint = new Paint();
	}

	/**
	 * Draws only after all four corners exist, and it needs at least three handles because handles
	 * 0 and 2 give the offsets. The bounding box comes from selectionCorners, not from the current
	 * handle positions.
	 */
	public void drawSelection(Canvas canvas) {
		if (selectionCorners[3] != null) {
			int lowestX, highestX, lowestY, highestY;
			lowestX = selectionCorners[0].x;
			highestX = selectionCorners[0].x;
			lowestY = selectionCorners[0].y;
			highestY = selectionCorners[0].y;

			// Min and max over the corners; for (100,100), (100,170), (170,170), (170,100) the box
			// spans 100 to 170 on both axes.
			for (int i = 1; i < selectionCorners.length; i++) {
				lowestX = lowestX > selectionCorners[i].x ? selectionCorners[i].x : lowestX ;
				lowestY = lowestY > selectionCorners[i].y ? selectionCorners[i].y : lowestY ;
				highestX = highestX < selectionCorners[i].x ? selectionCorners[i].x : highestX ;
				highestY = highestY < selectionCorners[i].y ? selectionCorners[i].y : highestY ;
			}

			selectionPaint.setAntiAlias(true);
			selectionPaint.setDither(true);
			selectionPaint.setStrokeJoin(Paint.Join.ROUND);
			selectionPaint.setStrokeWidth(5.0f);
			// A new dash effect is built on each draw so that the current dashPhase is used.
			selectionPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 },
					dashPhase));

			selectionPaint.setStyle(Paint.Style.STROKE);
			selectionPaint.setColor(Color.parseColor("#AA3399FF"));
			selectionPaint.setStrokeWidth(2);
			// Half the handle bitmap width moves each edge to a handle centre, because the sprites
			// are drawn from their top-left point.
			canvas.drawRect(lowestX + (selectionHandles.get(0).getBitmapWidth()/2),
					lowestY + (selectionHandles.get(0).getBitmapWidth()/2),
					highestX + (selectionHandles.get(2).getBitmapWidth()/2),
					highestY + (selectionHandles.get(2).getBitmapWidth()/2), selectionPaint);

			// The same box is drawn a second time as a translucent fill under the outline already
			// drawn.
			selectionPaint.setStyle(Paint.Style.FILL);
			selectionPaint.setColor(Color.parseColor("#55A8CAEC"));
			selectionPaint.setStrokeWidth(0);
			canvas.drawRect(lowestX + (selectionHandles.get(0).getBitmapWidth()/2),
					lowestY + (selectionHandles.get(0).getBitmapWidth()/2),
					highestX + (selectionHandles.get(2).getBitmapWidth()/2),
					highestY + (selectionHandles.get(2).getBitmapWidth()/2), selectionPaint);
			selectionPaint.setColor(Color.BLUE);
			selectionPaint.setTextSize(18);
			selectionPaint.setStrokeWidth(0);
			BitmapSprite handle;
			Bitmap bitmapHandle;
			for (int i = 0; i < selectionHandles.size(); i++) {
				handle = selectionHandles.get(i);
				bitmapHandle = handle.getBitmap();
				canvas.drawBitmap(bitmapHandle, handle.getX(), handle.getY(), selectionPaint);
			}
		}
	}

	/**
	 * Stores the touch point in touchX/touchY as the base for the drag deltas in updateSelect. It
	 * then either hit-tests the existing handles or creates a new selection at the finger.
	 */
	public void beginSelect(MotionEvent event) {
		BitmapSprite handle;
		int eventX, eventY;
		int handleX, handleY;
		eventX = (int)event.getX();
		eventY = (int)event.getY();
		touchX = eventX;
		touchY = eventY;
		if(selectionCorners[0] != null) {
			selectedHandle = -1;
			dragMode = -1;
			// Scans from last to first, so the handle drawn on top wins when handles overlap.
			for(int i = selectionHandles.size()-1; i >=0; --i) {
				handle = selectionHandles.get(i);
				// The distance is measured from the handle's bottom-right point (x + width, y +
				// height), not from its centre.
				handleX = (int)(handle.getX() + handle.getBitmapWidth());
				handleY = (int)(handle.getY() + handle.getBitmapHeight());
				selectionPaint.setColor(Color.RED);

				double distance = Math.sqrt((((handleX - eventX) * (handleX - eventX)) +
						((handleY - eventY) * (handleY - eventY))));

				// In COPY and CUT no handle can be picked, so selectedHandle stays -1 and
				// updateSelect moves the whole selection.
				if (distance < handle.getBitmapWidth() && mode != CanvasMode.COPY && mode != CanvasMode.CUT) {
					selectedHandle = handle.getId();

					// Handles 1 and 3 form one diagonal and 0 and 2 the other; dragMode tells
					// updateSelect which pair stays fixed.
					if (selectedHandle == 1 || selectedHandle == 3) {
						dragMode = 2;
					} else {
						dragMode = 1;
					}

					invalidate();

					break;
				}
				invalidate();
			}
		}

		else {
			// A new selection is a 70 px square with its top-left at the touch point.
			selectionCorners[0] = new Point();
			selectionCorners[0].x = eventX;
			selectionCorners[0].y = eventY;

			selectionCorners[1] = new Point();
			selectionCorners[1].x = eventX;
			selectionCorners[1].y = eventY + 70;

			selectionCorners[2] = new Point();
			selectionCorners[2].x = eventX + 70;
			selectionCorners[2].y = eventY + 70;

			selectionCorners[3] = new Point();
			selectionCorners[3].x = eventX + 70;
			selectionCorners[3].y = eventY;

			// Selecting the bottom-right corner lets the same gesture stretch the new square.
			selectedHandle = 2;
			dragMode = 1;

			for (Point selectionCorner : selectionCorners) {
				selectionHandles.add(new BitmapSprite(getContext(),
						android.R.drawable.ic_input_add,
						selectionCorner));
			}
		}

	}

	/**
	 * A picked handle follows the finger and the others are realigned to keep the rectangle
	 * axis-aligned. With no picked handle, a move inside the rectangle drags all handles by the
	 * finger's delta.
	 */
	public void updateSelect(MotionEvent event) {
		int eventX;
		int eventY;
		int ex;
		// We assume that when selectedHandle > -1, it's a valid handle id

		eventX = (int)event.getX();
		eventY = (int)event.getY();

		if (selectedHandle > -1)
		{
			// Guards the list index, since selectedHandle comes from the sprite id.
			if (selectedHandle < selectionHandles.size()) {
				selectionHandles.get(selectedHandle).setX(eventX);
				selectionHandles.get(selectedHandle).setY(eventY);
			}

			selectionPaint.setColor(Color.RED);
			// Handles 0 and 2 set the shape. If handle 2 moves to (200,220) with handle 0 at
			// (100,100), handle 1 becomes (100,220) and handle 3 becomes (200,100).
			if(dragMode == 1) {
				selectionHandles.get(1).setX(selectionHandles.get(0).getX());
				selectionHandles.get(1).setY(selectionHandles.get(2).getY());
				selectionHandles.get(3).setX(selectionHandles.get(2).getX());
				selectionHandles.get(3).setY(selectionHandles.get(0).getY());
			} else {
				selectionHandles.get(0).setX(selectionHandles.get(1).getX());
				selectionHandles.get(0).setY(selectionHandles.get(3).getY());
				selectionHandles.get(2).setX(selectionHandles.get(3).getX());
				selectionHandles.get(2).setY(selectionHandles.get(1).getY());
			}

			invalidate();
		}else {
			// Drag the whole selection, keeping the handles inside the view
			if(getSelectionRect().contains(eventX, eventY)) {

				// The delta since the previous event; advancing touchX/touchY by it makes the next
				// move measure from here.
				eventX = (int)(eventX - touchX);
				eventY = (int)(eventY - touchY);
				touchX += eventX;
				touchY += eventY;
				for (int i = 0; i < selectionHandles.size(); i++) {
					ex = selectionHandles.get(i).getBitmapWidth()/2;
					// Each axis of each handle is checked on its own, moving only while the handle
					// centre stays within 0 to the view width (or height).
					if(selectionHandles.get(i).getX()+eventX+ex >= 0 && selectionHandles.get(i).getX()+eventX+ex <= this.getWidth()) {
						selectionHandles.get(i).setX(selectionHandles.get(i).getX() + eventX);
					}
					if(selectionHandles.get(i).getY()+eventY+ex >= 0 && selectionHandles.get(i).getY()+eventY+ex <= this.getHeight()) {
						selectionHandles.get(i).setY(selectionHandles.get(i).getY() + eventY);
					}
				}
			}
		}
	}

	/**
	 * Starts a fresh path at the shifted point and records the raw point as the base for smoothing
	 * in moveStroke.
	 */
	public void startStroke(float x, float y, int PointerId) {
		channelPaths[PointerId].reset();
		channelPaths[PointerId].moveTo(strokeOffset*PointerId + x, strokeOffset*PointerId + y);
		lastDrawX[PointerId] = x;
		lastDrawY[PointerId] = y;
		channelActive[PointerId] = true;
		invalidate();

	}

	/**
	 * The erasing flag is set only to make exportDrawInfo use the acknowledged send; the result is
	 * ignored because exportDrawInfo always returns true.
	 */
	private void sendTouchStart(float x, float y) {
		PenSettings penSettings = new PenSettings();
		penSettings.setEventType(DrawEventType.DRAW);
		penSettings.setTouchEvent(TouchAction.TOUCH_START);
		penSettings.setX(x);
		penSettings.setY(y);
		penSettings.setErasing(true);

		if(exportDrawInfo(penSettings)) {
		} else {
		}

		invalidate();
	}

	/**
	 * If no start was seen for this channel, the first move starts the path. Each accepted point
	 * adds a quadratic curve that uses the previous point as control and ends at the midpoint,
	 * which smooths the line.
	 */
	public void moveStroke(float x, float y, int PointerId) {
		Log2.logAtLevel("C57LOGModule07DrawCanvas",
				"touch_move called with X, Y = " + x + ", " + y, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (!channelActive[PointerId]) {
			channelPaths[PointerId].reset();
			channelPaths[PointerId].moveTo(strokeOffset*PointerId + x, strokeOffset*PointerId + y);
			lastDrawX[PointerId] = x;
			lastDrawY[PointerId] = y;
			channelActive[PointerId] = true;
		}
		float dx = Math.abs(x - lastDrawX[PointerId]);
		float dy = Math.abs(y - lastDrawY[PointerId]);
		// Moves under 4 px on both axes are dropped and lastDraw is kept. For example, last
		// (10,10) and new (20,14) with offset 0 add quadTo(10,10,15,12).
		if (dx >= 4 || dy >= 4) {
			channelPaths[PointerId].quadTo(lastDrawX[PointerId] +  strokeOffset*PointerId, lastDrawY[PointerId] + strokeOffset*PointerId,
					(lastDrawX[PointerId] + x + strokeOffset*PointerId*2) / 2,
					(lastDrawY[PointerId] + y + strokeOffset*PointerId*2) / 2);
			lastDrawX[PointerId] = x;
			lastDrawY[PointerId] = y;
		}
		invalidate();

	}

	/**
	 * Moves go out through the send without acknowledgement, because erasing is false.
	 */
	private void sendTouchMove(float x, float y) {

		Log2.logAtLevel("C57LOGModule07DrawCanvas", "entered touch_move_export with x : "+x+" y: "+y, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		PenSettings penSettings = new PenSettings();
		penSettings.setEventType(DrawEventType.DRAW);
		penSettings.setTouchEvent(TouchAction.TOUCH_MOVE);
		penSettings.setX(x);
		penSettings.setY(y);
		penSettings.setErasing(false);

		if(exportDrawInfo(penSettings)) {
		} else {
		}
		invalidate();
	}

	/**
	 * Finishes the channel's path and stamps it into the backing bitmap with the paint for its pen
	 * type. Only SOLID uses the final x and y; DASHED and DUSTER end at the last accepted point.
	 */
	public void endStroke(float x, float y, int PointerId) {
		if (channelPenType[PointerId] == LineStyle.SOLID) {
			channelPaths[PointerId].quadTo(lastDrawX[PointerId] + strokeOffset*PointerId,
					lastDrawY[PointerId] + strokeOffset*PointerId,
					(lastDrawX[PointerId] + x + strokeOffset*PointerId*2) / 2,
					(lastDrawY[PointerId] + y + strokeOffset*PointerId*2) / 2);
			bitmapCanvas.drawPath(channelPaths[PointerId], solidPaints[PointerId]);
		}
		else if (channelPenType[PointerId] == LineStyle.DASHED) {
			channelPaths[PointerId].lineTo(lastDrawX[PointerId] + strokeOffset*PointerId,
					lastDrawY[PointerId] + strokeOffset*PointerId);
			bitmapCanvas.drawPath(channelPaths[PointerId], dashedPaints[PointerId]);
		}
		else if (channelPenType[PointerId] == LineStyle.DUSTER) {
			channelPaths[PointerId].lineTo(lastDrawX[PointerId] +  strokeOffset*PointerId,
					lastDrawY[PointerId] + strokeOffset*PointerId);
			bitmapCanvas.drawPath(channelPaths[PointerId], eraserPaint);
		}
		channelActive[PointerId] = false;
		invalidate();
		// A new Path object is used rather than a reset, so the next stroke starts empty.
		channelPaths[PointerId] = new Path();
	}

	/**
	 * Like the start, the up event uses the acknowledged send.
	 */
	private void sendTouchUp(float x, float y) {
		PenSettings penSettings = new PenSettings();
		penSettings.setEventType(DrawEventType.DRAW);
		penSettings.setTouchEvent(TouchAction.TOUCH_UP);
		penSettings.setX(x);
		penSettings.setY(y);
		penSettings.setErasing(true);

		if(exportDrawInfo(penSettings)) {
		} else {
		}
		invalidate();
	}

	/**
	 * pasteX and pasteY are NaN except during a drawing stroke.
	 */
	public void drawPaste(Canvas canvas) {
		if(pasteBitmap != null){
			canvas.drawBitmap(pasteBitmap, pasteX, pasteY, null);
		}
	}

	/**
	 * Returns the bounding box of all four handle centres, or null when no handles exist; once any
	 * exist, four are needed. Handles at (90,90) and (160,160) with 20 px bitmaps give left 100
	 * and right 170.
	 */
	public Rect getSelectionRect() {
		if(!selectionHandles.isEmpty()) {
			int x0, x1, y0, y1;
			int left, right, top, bottom;
			x0 = selectionHandles.get(0).getX() + selectionHandles.get(0).getBitmapWidth()/2;
			x1 = selectionHandles.get(2).getX() + selectionHandles.get(2).getBitmapWidth()/2;
			left = Math.min(x0, x1);

			x0 = selectionHandles.get(1).getX() + selectionHandles.get(1).getBitmapWidth()/2;
			x1 = selectionHandles.get(3).getX() + selectionHandles.get(3).getBitmapWidth()/2;
			left = Math.min(left, Math.min(x0, x1));

			x0 = selectionHandles.get(0).getX() + selectionHandles.get(0).getBitmapWidth()/2;
			x1 = selectionHandles.get(2).getX() + selectionHandles.get(2).getBitmapWidth()/2;
			right = Math.max(x0, x1);

			x0 = selectionHandles.get(1).getX() + selectionHandles.get(1).getBitmapWidth()/2;
			x1 = selectionHandles.get(3).getX() + selectionHandles.get(3).getBitmapWidth()/2;
			right = Math.max(right, Math.max(x0, x1));

			y0 = selectionHandles.get(0).getY() + selectionHandles.get(0).getBitmapHeight()/2;
			y1 = selectionHandles.get(2).getY() + selectionHandles.get(2).getBitmapHeight()/2;
			top = Math.min(y0, y1);

			y0 = selectionHandles.get(1).getY() + selectionHandles.get(1).getBitmapHeight()/2;
			y1 = selectionHandles.get(3).getY() + selectionHandles.get(3).getBitmapHeight()/2;
			top = Math.min(top, Math.min(y0, y1));

			y0 = selectionHandles.get(0).getY() + selectionHandles.get(0).getBitmapHeight()/2;
			y1 = selectionHandles.get(2).getY() + selectionHandles.get(2).getBitmapHeight()/2;
			bottom = Math.max(y0, y1);

			y0 = selectionHandles.get(1).getY() + selectionHandles.get(1).getBitmapHeight()/2;
			y1 = selectionHandles.get(3).getY() + selectionHandles.get(3).getBitmapHeight()/2;
			bottom = Math.max(bottom, Math.max(y0, y1));
			return new Rect(left, top, right, bottom);
		}
		return null;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an unknown string. This overload does
	 * not notify the listener.
	 */
	public void setPenColor(String newColor, int channelId) {
		solidPaints[channelId].setColor(Color.parseColor(newColor));
		dashedPaints[channelId].setColor(Color.parseColor(newColor));
		Log2.logAtLevel("C57LOGModule07DrawCanvas", "setting color = "
				+ Color.parseColor(newColor) + " for channel = "
				+ channelId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (selectedChannel == channelId) {
			Log2.logAtLevel("C57LOGModule07DrawCanvas", "if channelId = 0", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			penColor = Color.parseColor(newColor);
		}
	}

	/**
	 * Only the solid paint takes the width; dashed strokes use channelDashWidths. penWidth
	 * truncates the value, so 4.7 is exported as 4.
	 */
	public void setPenWidth(float newWidth, int channelId) {
		channelPenWidths[channelId] = newWidth;
		solidPaints[channelId].setStrokeWidth(newWidth);
		Log2.logAtLevel("C57LOGModule07DrawCanvas", "setting penwidth = "
				+ newWidth + " for channel = " + channelId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (selectedChannel == channelId) {
			Log2.logAtLevel("C57LOGModule07DrawCanvas", "if channelId = " + activeChannel, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			penWidth = (int) newWidth;
		}
	}

	/**
	 * eraserPaint is shared by all channels, so the latest call sets the eraser width for every
	 * channel.
	 */
	public void setEraserWidth(float newWidth, int channelId) {
		channelEraserWidths[channelId] = newWidth;
		eraserPaint.setStrokeWidth(newWidth);
	}

	/**
	 * The dash pattern scales with the width: width 3 gives 6 px dashes with 12 px gaps.
	 */
	public void setDashedWidth(float newWidth, int channelId) {
		channelDashWidths[channelId] = newWidth;
		dashedPaints[channelId].setStrokeWidth(newWidth);
		dashedPaints[channelId].setPathEffect(new DashPathEffect(new float[] {
				2 * newWidth, 4 * newWidth }, 0));
	}

	public void setDashedWidth(float newWidth) {
		channelDashWidths[selectedChannel] = newWidth;
		dashedPaints[selectedChannel].setStrokeWidth(newWidth);
		dashedPaints[selectedChannel].setPathEffect(new DashPathEffect(new float[] {
				2 * newWidth, 4 * newWidth }, 0));
	}

	public Bitmap getBitmap() {
		return canvasBitmap;
	}

	/**
	 * The canvas is translated by the pan and scaled about the view centre, then the committed
	 * bitmap, the COPY/CUT preview, the live paths, the selection and the paste preview are drawn
	 * inside that transform.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.translate(translateX, translateY);
		canvas.scale(zoomScale, zoomScale, getWidth()/2, getHeight()/2);

		if (canvasBitmap != null) {
			canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
		}

		if(mode == CanvasMode.COPY || mode == CanvasMode.CUT) {
			// Needs pasteBitmap and the selection handles in COPY and CUT, because
			// getSelectionRect is dereferenced here.
			canvas.drawBitmap(pasteBitmap,
					(float) getSelectionRect().left, (float) getSelectionRect().top,
					null);
		}

		if (mode == CanvasMode.CUT){
		}

		// Live paths are stroked into the backing bitmap after that bitmap has already been drawn
		// to the screen, so what they add shows from the next frame on.
		for (int i = 0; i < 5; i++)
		{
			if (channelModes[i] == defaultMode) {
				if (channelPenType[i] == LineStyle.SOLID) {

					bitmapCanvas.drawPath(channelPaths[i], solidPaints[i]);
					Log2.logAtLevel("C57LOGModule07DrawCanvas", "--------onDraw: SOLID LINE, channels = " + i
							+ "\ncolor = " + solidPaints[i].getColor(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

				} else if (channelPenType[i] == LineStyle.DASHED) {
					bitmapCanvas.drawPath(channelPaths[i], dashedPaints[i]);
					Log2.logAtLevel("C57LOGModule07DrawCanvas", "--------onDraw: SOLID LINE, channels = " + i
							+ "\ncolor = " + dashedPaints[i].getColor(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				}
				else if (channelPenType[i] == LineStyle.DUSTER) {
					bitmapCanvas.drawPath(channelPaths[i], eraserPaint);
				}
			}
		}

		// Taken after the transform, so it is the visible area in bitmap coordinates; onTouchEvent
		// reads it, which needs at least one onDraw first.
		clipBounds = canvas.getClipBounds();
		if(mode == CanvasMode.SELECT || mode == CanvasMode.COPY || mode == CanvasMode.CUT)
			drawSelection(canvas);
		if (mode == CanvasMode.PASTE) {
			drawPaste(canvas);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes as they are, whatever the spec mode.
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// Starts the crop box inverted: the top-left at the full size and the bottom-right at
		// zero.
		cropTopLeft = new FloatPoint(measuredWidth, measuredHeight);
		cropBotRight = new FloatPoint(0.0f, 0.0f);
		cropBotRight.setY( 0.0f);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Last touch position, used by beginSelect and updateSelect to work out drag deltas.
	 */
	float touchX;
	float touchY;

	/**
	 * All events are consumed while drawing is enabled. In drawing mode only the first pointer
	 * draws, always on channel 0.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean isEventConsumingTouch = false;

		Log2.logAtLevel("C57LOGModule07DrawCanvas", "onTouchEvent : DrawEnabled " + drawEnabled,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (drawEnabled) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;

			if (mode == CanvasMode.DRAWING) {
				if (!zoomEnabled) {
					float X = event.getX();
					float Y = event.getY();

					if (action == MotionEvent.ACTION_DOWN) {
						// View coordinates map to bitmap coordinates by dividing by zoomScale and
						// adding the clip origin; with scale 2, clip left 320 and touch x 100, the
						// result is 370.
						X = X / zoomScale + clipBounds.left;
						Y = Y / zoomScale + clipBounds.top;

						pasteX = X;
						pasteY = Y;
						startStroke(X, Y, 0);
						invalidate();
						sendTouchStart(X, Y);
						// Stops parent views from taking over the gesture while a stroke is in
						// progress; it is released on up or cancel.
						getParent().requestDisallowInterceptTouchEvent(true);
					}

					if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						endStroke(event.getX() / zoomScale + clipBounds.left, event.getY() / zoomScale + clipBounds.top, 0);
						invalidate();
						sendTouchUp(event.getX() / zoomScale + clipBounds.left, event.getY() / zoomScale + clipBounds.top);
						pasteX = Float.NaN;
						pasteY = Float.NaN;
						getParent().requestDisallowInterceptTouchEvent(false);
					}

					if (action == MotionEvent.ACTION_MOVE) {
						moveStroke(event.getX() / zoomScale + clipBounds.left, event.getY() / zoomScale + clipBounds.top, 0);
						invalidate();
						sendTouchMove(event.getX() / zoomScale + clipBounds.left, event.getY() / zoomScale + clipBounds.top);
					}
				}
				else {
					// The scale detector sees every event before the pan logic runs.
					scaleDetector.onTouchEvent(event);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN: {
							if (0 == panLocked) {
								final float x = event.getX();
								final float y = event.getY();

								lastTouchX = x;
								lastTouchY = y;
								activePointerId = event.getPointerId(0);

								touchMode = 1;
							}
							break;
						}

						case MotionEvent.ACTION_POINTER_UP: {
							if (0 == panLocked) {
								zoomOffset = 0;
								touchMode = 1;
								// Decodes which pointer went up from the index bits of the action.
								final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
								final int pointerId = event.getPointerId(pointerIndex);
								// When the tracked pointer lifts, tracking moves to the other one
								// and its position becomes the base, so the pan does not jump.
								if (pointerId == activePointerId) {
									final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

									lastTouchX = event.getX(newPointerIndex);
									lastTouchY = event.getY(newPointerIndex);
									activePointerId = event.getPointerId(newPointerIndex);
								} else {
									final int tempPointerIndex = event.findPointerIndex(activePointerId);
									lastTouchX = event.getX(tempPointerIndex);
									lastTouchY = event.getY(tempPointerIndex);
								}
							}
							break;
						}

						case MotionEvent.ACTION_UP: {
							if (0 == panLocked) {
								zoomOffset = 0;
								touchMode = 0;
								activePointerId = -1;
								panAccumulated = 0.0f;
							}
							else if (1 == panLocked) {
								activePointerId = -1;
								touchMode = 0;
								panAccumulated = 0.0f;
								panLocked = 0;
							}

							break;
						}

						case MotionEvent.ACTION_CANCEL: {
							activePointerId = -1;
							break;
						}

						case MotionEvent.ACTION_POINTER_DOWN: {
							if (0 == panLocked) {
								touchMode = 2;
								Log2.logError("ACTION_POINTER_DOWN","zoom mode started");
							}
							break;
						}

						// Only a one-finger gesture pans, and only while no scale gesture is in
						// progress; the position is still updated so the next delta stays small.
						case MotionEvent.ACTION_MOVE: {
							if (0 == panLocked) {
								if (touchMode == 1) {
									if (1 == event.getPointerCount()) {
										final int pointerIndex = event.findPointerIndex(activePointerId);
										final float x = event.getX(pointerIndex);
										final float y = event.getY(pointerIndex);

										if (!scaleDetector.isInProgress()) {
											final float dx = x - lastTouchX;
											final float dy = y - lastTouchY;

											translateX += dx;
											translateY += dy;
											panAccumulated += dx;
											invalidate();
										}

										lastTouchX = x;
										lastTouchY = y;
									}
								} else if (touchMode == 2) {
									if (scaleDetector.isInProgress()) {
									}
								}
							}
							else if (1 == panLocked) {
								// A locked pan is released on the next move
								activePointerId = -1;
								touchMode = 0;
								panAccumulated = 0.0f;
								panLocked = 0;
							}

							break;
						}
					}
				}
			}
			else if (mode == CanvasMode.SELECT || mode == CanvasMode.COPY || mode == CanvasMode.CUT)
			{
				// Uses the unmasked action, so only the plain single-pointer DOWN and MOVE codes
				// reach the selection handlers.
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						beginSelect(event);
						break;

					case MotionEvent.ACTION_MOVE:
						updateSelect(event);
						break;
				}
			}
			else if (mode == CanvasMode.PASTE) {
				switch (event.getAction()) {
					default:
						break;
				}
			}
			invalidate();
			isEventConsumingTouch = true;
		}
		return isEventConsumingTouch;
	}

	/**
	 * Updates the current pen only for the selected channel and does not notify the listener.
	 */
	public void setPenType(LineStyle newPenType, int channelId) {
		channelPenType[channelId] = newPenType;
		Log2.logAtLevel("C57LOGModule07DrawCanvas", "setting penType = "
				+ newPenType + " for channel = " + channelId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (selectedChannel == channelId) {
			Log2.logAtLevel("C57LOGModule07DrawCanvas", "if channelId = " + activeChannel, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			penType = newPenType;
		}
	}

	public FloatPoint getCropBotRight() {
		return cropBotRight;
	}

	public FloatPoint getCropTopLeft() {
		return cropTopLeft;
	}

	/**
	 * Native entry points that receive the packed buffer; exportDrawInfo uses the acknowledged one
	 * when the pen settings say erasing.
	 */
	private native void native_send_ecm_data(byte[] data);

	private native void native_send_ecm_data_with_ack(byte[] data);

	/**
	 * Reads four bytes as a big-endian int; the masks remove the sign extension of the lower
	 * bytes, so {0,0,1,44} gives 300.
	 */
	private int readInt(byte[] buf, int offset) {
		int int32 = 0;
		int32 |= buf[offset++] << 24;
		int32 |= (buf[offset++] << 16) & 0xFFFFFF;
		int32 |= (buf[offset++] << 8) & 0xFFFF;
		int32 |= (buf[offset++] << 0) & 0xFF;
		return int32;
	}

	/**
	 * Writes the int big-endian and returns the offset just past it; 300 becomes 00 00 01 2C.
	 */
	private int writeInt(byte[] buf, int int32, int offset) {
		buf[offset++] = (byte) ((int32 & 0xFF000000) >> 24);
		buf[offset++] = (byte) ((int32 & 0x00FF0000) >> 16);
		buf[offset++] = (byte) ((int32 & 0x0000FF00) >> 8);
		buf[offset++] = (byte) ((int32 & 0x000000FF) >> 0);
		return offset;
	}

	/**
	 * The buffer size comes from a resource and must be at least 36 bytes, since nine ints are
	 * written. Coordinates are truncated to int, and the method always returns true.
	 */
	public boolean exportDrawInfo(PenSettings penSettings) {

		Log2.logAtLevel("C57LOGModule07DrawCanvas", "entered exportDrawInfo", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		byte[] data = new byte[getResources().getInteger(
				R.integer.c57_data_size)];

		Log2.logAtLevel("C57LOGModule07DrawCanvas", "export x : " + penSettings.getX()
				+ "y : " + penSettings.getY() + "\n" + " channel : "
				+ activeChannel + "\n" + " penwidth : " + penWidth + "\n"
				+ " int event : " + penSettings.getEventType().ordinal() + "\n"
				+ " touch event : " + penSettings.getTouchEvent(),LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		// The first int is filled in last with the length of the written data
		int offset = 4;
		offset = writeInt(data, 1, offset);
		offset = writeInt(data, (int) penSettings.getX(), offset);
		offset = writeInt(data, (int) penSettings.getY(), offset);
		offset = writeInt(data, penWidth, offset);
		offset = writeInt(data, penSettings.getEventType().ordinal(), offset);

		// For a colour change the pen type slot carries the negated colour
		if (penSettings.getEventType() == DrawEventType.PEN_COLOUR_CHANGE) {
			Log2.logAtLevel("C57LOGModule07DrawCanvas", " event is PEN_COLOUR_CHANGE", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Opaque red (0xFFFF0000, -65536 as an int) is sent as 65536.
			offset = writeInt(data, -1*penColor, offset);
			readInt(data, offset - 4);
		} else {
			offset = writeInt(data, penType.ordinal(), offset);
		}

		offset = writeInt(data, penSettings.getTouchEvent().ordinal(), offset);
		offset = writeInt(data, activeChannel, offset);
		// After the eight fields the offset is 4 + 8 × 4 = 36, and this value is stored in the
		// first slot.
		writeInt(data, offset, 0);
		readInt(data, 0);
		if (penSettings.isErasing()) {
			this.native_send_ecm_data_with_ack(data);
		} else {
			this.native_send_ecm_data(data);
		}

		return true;
	}



	public Bitmap getCanvasBitmap() {
		return canvasBitmap;
	}

	/**
	 * A null bitmap makes onDraw skip it. For an immutable bitmap the old Canvas stays bound to
	 * the previous bitmap, so strokes keep going there.
	 */
	public void setCanvasBitmap(Bitmap canvasBitmap) {

		this.canvasBitmap = canvasBitmap;
		if (canvasBitmap != null && canvasBitmap.isMutable()) {
			this.bitmapCanvas = new Canvas(canvasBitmap);
		}

	}

	public int getWidthOfCanvas() {
		return this.getWidth();
	}

	public int getHeightOfCanvas() {
		return this.getHeight();
	}

	public void setAnnotationInitIntfInstance(DrawInitIntf intfInstance) {
		this.annotationListener = intfInstance;
	}

	public int getPenColor() {
		return penColor;
	}

	public int getPenWidth() {
		return penWidth;
	}

	public LineStyle getPenType() {
		return penType;
	}

	/**
	 * This sets the colour on the selected channel and, if a listener is set, notifies it. The
	 * colour is sent negated, as on the wire.
	 */
	public void setPenColor(String newColour) {
		penColor = Color.parseColor(newColour);
		solidPaints[selectedChannel].setColor(Color.parseColor(newColour));;
		dashedPaints[selectedChannel].setColor(Color.parseColor(newColour));;
		Log2.logAtLevel("C57LOGModule07DrawCanvas", "setting color = "
				+ Color.parseColor(newColour), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		// All three listener setters build the same record from the current pen, with the colour
		// negated as in the export.
		if (null != this.annotationListener) {
			DrawInitData drawInitData = new DrawInitData();
			drawInitData.setUserId(app.getSelfId());
			drawInitData.setColor(-1*this.penColor);
			drawInitData.setPenType(this.penType.ordinal());
			drawInitData.setPenWidth(this.penWidth);
			drawInitData.setScreenWidth((int) this.originY);
			drawInitData.setScreenHeight((int) this.originX);
			this.annotationListener.updateAnnotationInitDataForParticipant(drawInitData);
		}
	}

	public void setPenType(LineStyle newPenType) {
		this.penType = newPenType;
		channelPenType[selectedChannel] = newPenType;
		Log2.logAtLevel("C57LOGModule07DrawCanvas", "setting penType = "
				+ newPenType.ordinal(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		if (null != this.annotationListener) {
			DrawInitData drawInitData = new DrawInitData();
			drawInitData.setUserId(app.getSelfId());
			drawInitData.setColor(-1*this.penColor);
			drawInitData.setPenType(this.penType.ordinal());
			drawInitData.setPenWidth(this.penWidth);
			drawInitData.setScreenWidth((int) this.originY);
			drawInitData.setScreenHeight((int) this.originX);
			this.annotationListener.updateAnnotationInitDataForParticipant(drawInitData);
		}
	}

	/**
	 * Only the solid paint of the selected channel takes the new width; the dashed paint is not
	 * changed.
	 */
	public void setPenWidth(int newPenSize) {
		this.penWidth = newPenSize;
		channelPenWidths[selectedChannel] = newPenSize;
		solidPaints[selectedChannel].setStrokeWidth(newPenSize);
		Log2.logAtLevel("C57LOGModule07DrawCanvas", "setting penWidth = "
				+ newPenSize, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		if (null != this.annotationListener) {
			DrawInitData drawInitData = new DrawInitData();
			drawInitData.setUserId(app.getSelfId());
			drawInitData.setColor(-1*this.penColor);
			drawInitData.setPenType(this.penType.ordinal());
			drawInitData.setPenWidth(this.penWidth);
			drawInitData.setScreenWidth((int) this.originY);
			drawInitData.setScreenHeight((int) this.originX);
			this.annotationListener.updateAnnotationInitDataForParticipant(drawInitData);
		}
	}

	public void setDrawEnabled(boolean drawEnabled) {
		this.drawEnabled = drawEnabled;
	}
}

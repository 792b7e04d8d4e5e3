package belneto.nettribes.pointer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import iml.tribeway.R;

import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiConstants;

import java.util.Date;
import java.util.List;

/**
 * Owns up to five pointer channels, draws the visible ones and exchanges pointer packets with
 * peers. Index 0 always holds the local user's pointer.
 */
public class PointerUtils {
    // used to run pointer specific tasks
    private Handler handler = new Handler(Looper.getMainLooper());
    // used for recording positions of
    // self user (here channelId 0)
    private int selfChannel = 0;
    // we can have up to 5 outside pointers
    PointerChannel[] channels = new PointerChannel[5];
    // whether to clear all the pointers
    private boolean clearAll = false;
    // For avoiding showing pointer on every finger movement
    private boolean showPointer = true;
    // whether ready to send anything to native
    private boolean readyToExport = true;
    // the final scaled pointer radius
    private int pointerRadius = 0;
    private PointerView view;
    // entry point for all pointer related global functions
    private NApplication app = null;
    // a simple lock on lazy pointer
    private Object lock = new Object();
    // the pointer state for which we are lazy
    CachedPointer cachedPointer;
    private int channelId;
    private ImageManager imageManager;

    /**
     * Overloaded constructor that should
     * primarily be used for initializing objects
     */
    public PointerUtils(Context context, PointerView view
            , ImageManager imageManager, int channelId) {
        // The context is cast straight to NApplication, so it must be the application context or
        // this throws ClassCastException.
        app = (NApplication) context;
        this.view = view;
        cachedPointer = new CachedPointer(this);
        this.channelId = channelId;
        this.imageManager = imageManager;

        // assumes the pointer image resource to
        // be of 160 dpi so convert the radius
        // accordingly
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Log2.logAtLevel("C57LOGModule10PointerUtils", "displayMetrics.xdpi  = "
                + metrics.xdpi + "displayMetrics.ydpi  = " + metrics.ydpi
                + "displayMetrics.density = " + metrics.density, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Scales a radius of 11 pixels at 160 dpi to this screen, e.g. xdpi 320 gives 11 * 2.0 =
        // 22.
        pointerRadius = (int) Math.round(11.0 * (metrics.xdpi / 160f));
        Log2.logAtLevel("C57LOGModule10PointerUtils", "scaled pointerRadius = " + pointerRadius, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // create channels
        for (int i = 0; i < 5; i++) {
            final int index = i;
            channels[i] = new PointerChannel(this, this.channelId, i);
            // Only the self channel starts active. Remote channels become active once
            // importPointer receives a point for them.
            channels[selfChannel].state = 1;

            // this runnable will be used for clearing a pointer
            // after a duration of time
            channels[i].clearTask = new Runnable() {
                public void run() {
                    Log2.logAtLevel("C57LOGModule10PointerUtils", "inside clearPointerRunnable run for channelId = " + index, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

                    // clear the pointer information
                    channels[index].position.x = -1.0F;
                    channels[index].position.y = -1.0F;
                    // Lets the next draw of a fresh point schedule a new clear.
                    channels[index].clearScheduled = false;
                    view.redrawPointers();
                }
            };
        }
    }

    /**
     * Call from the draw function of any view that calls this
     * interface functions
     *
     * @param canvas: the canvas on which drawing has to be done
     */
    public void doDraw(Canvas canvas) {
        // The flag is consumed here, so one clear request wipes the channels for a single frame.
        // Pending clear tasks are dropped as well.
        if (clearAll) {
            clearAll = false;

            // clear all the outside touch channels
            for (int channelId = 0; channelId < 5; channelId++) {
                channels[channelId].handler.removeCallbacksAndMessages(null);
                channels[channelId].clearScheduled = false;
                channels[channelId].position.x = -1.0F;
                channels[channelId].position.y = -1.0F;
            }
        } else {
            // carry out drawing for only active channels
            for (int channelId = 0; channelId < 5; channelId++) {
                // A channel is drawn only if it is active and both coordinates differ from the -1
                // sentinel.
                if (((1 == channels[channelId].state)  // channel more likely has a pointer
                        && ((-1.0F != channels[channelId].position.x) // whose coordinates are valid
                        && (-1.0F != channels[channelId].position.y)))) {
                    Log2.logAtLevel("C57LOGModule10PointerUtils", "draw for channel = " + channelId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(channels[channelId].paint.getColor());
                    p.setAlpha(100);
                    Bitmap ptr;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Full decode, so outWidth and outHeight hold the bitmap size that is used for
                    // centring below.
                    options.inJustDecodeBounds = false;
                    // Only exact red, green and yellow get their own image. Any other colour,
                    // including a negated init colour, falls back to the blue pointer.
                    if (channels[channelId].paint.getColor() == Color.RED) {
                        ptr = BitmapFactory.decodeResource(app.getResources(),
                                R.drawable.ptrred, options);
                    } else if (channels[channelId].paint.getColor() == Color.GREEN) {
                        ptr = BitmapFactory.decodeResource(app.getResources(),
                                R.drawable.ptrgreen, options);
                    } else if (channels[channelId].paint.getColor() == Color.YELLOW) {
                        ptr = BitmapFactory.decodeResource(app.getResources(),
                                R.drawable.ptryellow, options);
                    } else {
                        ptr = BitmapFactory.decodeResource(app.getResources(),
                                R.drawable.ptrblue, options);
                    }
                    int width = options.outWidth;
                    int height = options.outHeight;
                    float x = channels[channelId].position.x;
                    float y = channels[channelId].position.y;
                    // The bitmap is centred on the point only when a full width and height of room
                    // lies above and to the left. Nearer the edge it is drawn from the point as
                    // its top-left corner.
                    if ((x - width > 0) && (y - height > 0)) {
                        x -= width / 2;
                        y -= height / 2;
                    }
                    canvas.drawBitmap(ptr, x, y, channels[channelId].paint);
                    // clear the pointer only once after a specified time interval
                    if (false == channels[channelId].clearScheduled) {
                        channels[channelId].handler.postDelayed(channels[channelId].clearTask
                                , 5000L);
                        channels[channelId].clearScheduled = true;
                    }
                }
            }
        }
    }

    /**
     * Sets the pointer colors and the self channel id from the draw data
     *
     * @param data : contains data required for initial session
     */
    public void initChannelRelatedData(DrawInitData data) {
        // A local is used on purpose: the field changes only when the data is for the local user.
        int channelId = data.getChannelId();
        // set paint color for the channel used by self user
        if ((app.getSelfId().equals(data.getUserId()))) {
            // The stored colour is negated before use. For self, both the self slot and the
            // channel slot get that colour.
            setPointerColor((data.getColor()) * (-1), selfChannel);
            this.channelId = channelId;
            Log2.logAtLevel("C57LOGModule10PointerUtils"
                    , "setting current channelId = " + this.channelId
                            + "for user = " + app.getSelfId(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        // set the pointer color for all incoming channel
        setPointerColor((data.getColor()) * (-1), channelId);
    }

    /**
     * Gets called by the view once it's gone through the pointer data sent already
     *
     * @param offset : not used
     */
    public void notifyPointerProcessed(int offset) {
        // The lock guards readyToExport and the cached pointer against callers on other threads.
        synchronized (lock) {
            readyToExport = true;
            // export the latest point if valid
            if (true == cachedPointer.isValid() && (!cachedPointer.isObsolete())) {
                Log2.logAtLevel("C57LOGModule10PointerUtils"
                        , "calling export pointer inside notifyPointerProcessed", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                readyToExport = false;
                exportPointer(cachedPointer.point.x, cachedPointer.point.y, cachedPointer.event);
                cachedPointer.reset();
            }
        }
    }

    /**
     * Call when clearing all local pointers has to be
     * executed prior to draw call
     *
     * @param clearAll : true to clear all pointers
     */
    public void setClearAllPointers(boolean clearAll) {
        this.clearAll = clearAll;
        if (true == clearAll) {
            view.redrawPointers();
            synchronized (lock) {
                // While a packet is outstanding, only the latest event is kept. A later move
                // overwrites the point but not the event code.
                if (false == readyToExport) {
                    Log2.logAtLevel("C57LOGModule10PointerUtils", "caching clear pointer event :1", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    cachedPointer.point.x = 0.0F;
                    cachedPointer.point.y = 0.0F;
                    cachedPointer.timestamp = (new Date()).getTime();
                    // Event 1 means clear all. It is sent with dummy coordinates 0,0.
                    cachedPointer.event = 1;
                } else {
                    readyToExport = false;
                    exportPointer(0.0F, 0.0F, 1);
                    cachedPointer.reset();
                }
            }
        }
    }

    /**
     * Call whenever there is a touch event on screen
     * This is for drawing the self draw pointer
     *
     * @param x: x coordinate
     * @param y: y coordinate
     */
    public void drawPointer(float x, float y) {
        // Skips drawing once after showPointer detected a drag, then re-enables it for the next
        // call.
        if (true == this.showPointer) {
            drawPointer(x, y, this.selfChannel);
        } else {
            this.showPointer = true;
        }
    }

    /**
     * Call whenever data needs to be processed at the receiving side
     *
     * @param data : the incoming byte array
     */
    public void receivePointerData(byte data[]) {
        Log2.logAtLevel("C57LOGModule10PointerUtils", "entered receivePointerData", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The buffer is copied before posting, because the caller may reuse it before the main
        // thread runs the task.
        byte[] dataArray = new byte[data.length];
        System.arraycopy(data, 0, dataArray, 0, data.length);
        handler.post(new PointerDataTask(this, dataArray));
    }

    /**
     * Set the current active uv3dview object id
     *
     * @param objId : object id of the activated view
     */
    public void setActiveViewId(int objId) {
        nativeSetActiveViewId(objId);
    }

    /**
     * Reset the current active uv3dview object id
     *
     * @param objId : object id of the deactivated view
     */
    public void resetActiveViewId(int objId) {
        nativeResetActiveViewId(objId);
    }

    /**
     * Create the uv3dview object Id related data structures within native
     *
     * @param objId : object id with whose related structures are to be created and registered natively
     */
    public void registerPictureViewObject(int objId) {
        nativeRegisterPictureViewObject(objId);
    }

    /**
     * Remove the uv3dview object id related data structures from native
     *
     * @param objId : object id whose related data strctures are to be deleted
     */
    public void deinit(int objId) {
        nativeUnregisterPictureViewObject(objId);
    }

    public boolean isShowPointer() {
        return showPointer;
    }

    public void setShowPointer(boolean showPointer) {
        this.showPointer = showPointer;
    }

    public void showPointer(float origX, float origY, float x, float y) {
        // Any movement of more than 15 pixels on either axis from the touch origin counts as a
        // drag and hides the next pointer draw.
        float treshHoldFactor = 15;
        float diffX = (x - origX);
        float diffY = (y - origY);
        if (diffX > treshHoldFactor
                || diffY > treshHoldFactor
                || diffX < -(treshHoldFactor)
                || diffY < -(treshHoldFactor)) {
            showPointer = false;
        }
    }

    /**
     * Sets the color of the paint used
     * to draw on the screen and that used to send
     * locally drawn drawInfo over network
     *
     * @param color     : the color to be configured
     * @param channelId : the local channel identifier
     */
    private void setPointerColor(int color, int channelId) {
        channels[channelId].paint.setColor(color);
    }

    /**
     * Set pointer position for a channel
     *
     * @param x         : incoming x coordinate
     * @param y         : incoming y coordinate
     * @param channelId : channel id within which touch event has occurred
     */
    private void drawPointer(float x, float y, int channelId) {
        // update the position information of the channel
        // that originated the new point
        channels[channelId].position.x = x;
        channels[channelId].position.y = y;

        // cancel any pending clear task of this channel
        channels[channelId].handler.removeCallbacksAndMessages(null);
        channels[channelId].clearScheduled = false;
        // Invalidates the view so the new position is redrawn.
        view.redrawPointers();
        // export pointer information of the self channel
        if (selfChannel == channelId) {
            synchronized (lock) {
                // At most one export is in flight. notifyPointerProcessed sends the cached point
                // and reopens the gate.
                if (false == readyToExport) {
                    // lazily export pointer info
                    cachedPointer.point.x = x;
                    cachedPointer.point.y = y;
                    cachedPointer.timestamp = (new Date()).getTime();
                } else {
                    readyToExport = false;
                    exportPointer(x, y, 0);
                    cachedPointer.reset();
                }
            }
        }
    }

    /**
     * Pointer data without any path data packetized across the network to other receiving peers
     *
     * @param coordinateX : x coordinate
     * @param coordinateY : y coordinate
     * @param event       : event that occurred
     * @return : always true
     */
    private boolean exportPointer(float coordinateX, float coordinateY, int event) {
        //Final array to be sent to other peers
        byte[] arrayToSend = new byte[app.getResources().getInteger(R.integer.pointer_data_size)];

        int pointerXCoordinate = 0; // scaled x coordinate
        int pointerYCoordinate = 0; // scaled y coordinate

        Log2.logAtLevel("C57LOGModule10PointerUtils", "export x : " + coordinateX + " y : " + coordinateY + "\n"
                + " int event : " + event, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // set invalid points to non-zero negative numbers, so
        // that the receiving end gets to know
        if ((-1.0F == coordinateX)
                || (-1.0F == coordinateY)) {
            // either point invalid
            Log2.logAtLevel("C57LOGModule10PointerUtils", "invalid coordinates", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // The -1 sentinel becomes +1 on the wire, e.g. (-1, 50) is sent as (1, -50).
            pointerXCoordinate = (int) (-coordinateX);
            pointerYCoordinate = (int) (-coordinateY);
        } else {

            Log2.logAtLevel("C57LOGModule10PointerUtils", "export widthOfView : " + view.getWidthOfView() + "heightOfView : " + view.getHeightOfView(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            //Find the proportion of the x and y location on the screen of the other peers where x and y will
            //be multiplied with the size of the screen

            float normalizedX = coordinateX / view.getWidthOfView();
            float normalizedY = coordinateY / view.getHeightOfView();

            Log2.logAtLevel("C57LOGModule10PointerUtils", "normalizedX :" + normalizedX + "and normalizedY : " + normalizedY, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Coordinates are sent in a resolution-independent range, e.g. x 360 in a 720-wide
            // view gives 0.5 * MAX_SIZE.
            pointerXCoordinate = (int) (normalizedX * UiConstants.MAX_SIZE);
            pointerYCoordinate = (int) (normalizedY * UiConstants.MAX_SIZE);

            Log2.logAtLevel("C57LOGModule10PointerUtils", "pointerX :" + pointerXCoordinate + "and pointerY : " + pointerYCoordinate, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        /*  Add data to final array to be sent, after the 4 byte header */
        int arrayPointer = convertIntToByte(arrayToSend, pointerXCoordinate, 4);
        arrayPointer = convertIntToByte(arrayToSend, pointerYCoordinate, arrayPointer);
        arrayPointer = convertIntToByte(arrayToSend, event, arrayPointer);
        arrayPointer = convertIntToByte(arrayToSend, this.channelId, arrayPointer);//self channel

        arrayPointer = convertIntToByte(arrayToSend, imageManager.getPointerOrientation(), arrayPointer);
        // header holds the end offset of the written data
        convertIntToByte(arrayToSend, arrayPointer, 0);
        convertByteToInt(arrayToSend, 0);

        //Get list of all users in the tribe
        Tribe tribe = app.getCurrentTribe();
        if (tribe != null) {
            List<Integer> nativeIds = tribe.getTribeUserNativeIds();
            // send to every user with a valid native id
            for (int nativeUserId : nativeIds) {
                // Negative native ids are skipped.
                if (nativeUserId >= 0) {
                    Log2.logAtLevel("C57LOGModule10PointerUtils" , "calling send pointer to native with nativeUserId = "
                            + nativeUserId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    sendEcmWithAck(arrayToSend, nativeUserId);
                }
            }
        }

        return true;
    }

    /**
     * Pointer data without any path data sent across the network used by receiving peers
     *
     * @param dataByteArray : content that has been received from other peers
     */
    final boolean importPointer(byte[] dataByteArray) {
        Log2.logAtLevel("C57LOGModule10PointerUtils", "entered importDrawInfo", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // 4 byte header followed by five 4 byte fields
        if ((null == dataByteArray) || (dataByteArray.length < 24)) {
            Log2.logAtLevel("C57LOGModule10PointerUtils", "Strange !! incoming pointer data too short",
                    LogLevel.APP_LOG_LEVEL_ERROR);
            return false;
        }
        for (int i = 0; i < 16; i++) {
            Log2.logInfo("C57LOGModule10PointerUtils", "dataByteArray " + dataByteArray[i]);
        }
        boolean handled = true;

        //pointer related data
        int x = 0;
        int y = 0;
        int event = 0;
        int channelId = 0;
        int currentOrientation = 0;

        //Go through each element of the array
        //Depending on the number of bytes that represent the element and the element
        // itself convert to suitable data type
        int arrayPointer = 4;
        x = convertByteToInt(dataByteArray, arrayPointer);
        arrayPointer += 4;
        y = convertByteToInt(dataByteArray, arrayPointer);
        arrayPointer += 4;
        event = convertByteToInt(dataByteArray, arrayPointer);
        arrayPointer += 4;
        channelId = convertByteToInt(dataByteArray, arrayPointer);
        arrayPointer += 4;
        currentOrientation = convertByteToInt(dataByteArray, arrayPointer);
        arrayPointer += 4;
        Log2.logAtLevel("C57LOGModule10PointerUtils", "import x : " + x + "y : " + y + "\n"
                        + " channel : " + channelId + "\n int event : " + event,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Packets carrying this device's own channel id, the self slot id, or an id outside 0 to
        // 4, are ignored.
        if (((channelId >= channels.length) || (channelId < 0))
                || (this.channelId == channelId) || (selfChannel == channelId)) {
            // the max number of touches we can have is the number of externally
            // supported pointers
            Log2.logAtLevel("C57LOGModule10PointerUtils", "Strange !! incoming channel id = "
                    + channelId, LogLevel.APP_LOG_LEVEL_ERROR);
            handled = false;
        } else if ((x >= 0) && (y >= 0)) {
            switch (event) {
                case 0:

                    // normalize the drawn coordinates from recipient canvas
                    // to output picture size
                    float normalizedX = (((float) x) * 1.0f) / (UiConstants.MAX_SIZE);
                    float normalizedY = (((float) y) * 1.0f) / (UiConstants.MAX_SIZE);
                    Log2.logAtLevel("C57LOGModule10PointerUtils", "import widthOfView : " + view.getWidthOfView() + "heightOfView : " + view.getHeightOfView(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    // Matching orientations are scaled directly. Between portrait and landscape
                    // the axes are swapped and one axis is mirrored. Other combinations draw
                    // nothing, yet the channel is still marked active.
                    if (currentOrientation == imageManager.getPointerOrientation()) {
                        drawPointer((normalizedX * view.getWidthOfView())
                                , (normalizedY * view.getHeightOfView())
                                , (int) channelId);
                    } else if ((Configuration.ORIENTATION_PORTRAIT == currentOrientation)
                            && (Configuration.ORIENTATION_LANDSCAPE == imageManager.getPointerOrientation())) {
                        float refX = (normalizedY * view.getWidthOfView());
                        float refY = (normalizedX * view.getHeightOfView());
                        drawPointer((refX), ((view.getHeightOfView()) - (refY))
                                , (int) channelId);

                    } else if ((Configuration.ORIENTATION_LANDSCAPE == currentOrientation)
                            && (Configuration.ORIENTATION_PORTRAIT == imageManager.getPointerOrientation())) {
                        float refX = (normalizedY * view.getWidthOfView());
                        float refY = (normalizedX * view.getHeightOfView());
                        drawPointer((view.getWidthOfView() - (refX)), ((refY))
                                , (int) channelId);
                    }

                    // mark the channel we just used to be active
                    channels[(int) channelId].state = (1);
                    break;

                case 1:

                    // clear all the external pointers
                    clearAll = true;
                    view.redrawPointers();
                    break;
                default:
                    Log2.logAtLevel("C57LOGModule10PointerUtils", "entered default case", LogLevel.APP_LOG_LEVEL_ERROR);
                    break;
            }
        } else {
            Log2.logAtLevel("C57LOGModule10PointerUtils", "Strange !! incoming x = "
                    + x + "y = " + y, LogLevel.APP_LOG_LEVEL_ERROR);
            handled = false;
        }
        return handled;
    }

    public int getSelfPointerColor() {
        return channels[selfChannel].paint.getColor();
    }

    private native void sendEcmWithAck(byte[] draw_info, int nativeUserId);

    private native int nativeRegisterPictureViewObject(int objId);

    private native int nativeUnregisterPictureViewObject(int objId);

    private static native int nativeSetActiveViewId(int objId);

    private static native int nativeResetActiveViewId(int objId);

    private int convertByteToInt(byte[] arrayByte, int startIndex) {
        int convertedInt = 0;
        int currentValue = 0;

        //ByteArray to Integer
        int arrayPointer = startIndex;
        // Each byte is sign-extended when shifted, so each mask must keep only its byte and the
        // bits below it. The bytes are ORed in from most to least significant.
        currentValue = ((arrayByte[arrayPointer++]) << 24) & (0xFF000000);
        convertedInt = convertedInt | currentValue;
        currentValue = ((arrayByte[arrayPointer++]) << 16) & (0x00FFFFFF);
        convertedInt = convertedInt | currentValue;
        currentValue = ((arrayByte[arrayPointer++]) << 8) & (0x0000FFFF);
        convertedInt = convertedInt | currentValue;
        currentValue = ((arrayByte[arrayPointer++]) << 0) & (0x000000FF);
        convertedInt = convertedInt | currentValue;

        return convertedInt;
    }

    private int convertIntToByte(byte arrayByte[], int coordinate, int startIndex) {
        // Big-endian. It returns startIndex + 4 so that calls can be chained.
        arrayByte[startIndex++] = (byte) ((coordinate & 0xFF000000) >> 24);
        arrayByte[startIndex++] = (byte) ((coordinate & 0x00FF0000) >> 16);
        arrayByte[startIndex++] = (byte) ((coordinate & 0x0000FF00) >> 8);
        arrayByte[startIndex++] = (byte) ((coordinate & 0x000000FF) >> 0);

        return startIndex;
    }
}

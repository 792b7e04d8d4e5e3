package belneto.nettribes.pointer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

/**
 * use for a communication channel to interact with remote peers
 *
 */
class PointerChannel
{
    // obj of outer class
    final PointerUtils owner;
    /**
     * The pointer colour lives here. doDraw picks the bitmap by comparing against this colour.
     */
    Paint paint;
    private Path   path;
    // the handler used to schedule the clear pointer task
    Handler  handler;
    // the task runnable that gets executed to
    // clear any pointer after a time
    Runnable clearTask;
    // position of pointer on screen for this channel
    PointF position;
    // channel in an idle state or not
    int    state;
    // whether there is a clear task scheduled to be executed
    // on a channel
    boolean clearScheduled;

    public PointerChannel(PointerUtils owner, int channelId, int channelIndex)
    {
        this.owner = owner;
        paint = new Paint();
        paint.setAntiAlias(true);
        // for channel id 2 the first channel is green,
        // every other channel is red
        if (channelId == 2)
        {
            if (channelIndex == 0)
                paint.setColor(Color.GREEN);
            else
                paint.setColor(Color.RED);
        }
        else
        {
            paint.setColor(Color.RED);
        }
        paint.setStrokeWidth(5);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
        // create a handler for managing the clear runnable
        // with in the current thread itself
        handler       = new Handler();

        this.position = new PointF(-1.0F
                , -1.0F);
        // Inactive until a point is received or it is marked as the self channel.
        state         = 0;
        clearScheduled = false;
        // This replaces the handler created above, so the clear tasks always run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }
}

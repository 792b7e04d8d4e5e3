package belneto.nettribes.pointer;

import android.graphics.PointF;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.Date;

/**
 * use to define the state of pointer to
 * be exported across network
 *
 */
class CachedPointer
{
    // obj of outer class
    final PointerUtils owner;
    // time at which the pointer was cached
    long timestamp;
    // position associated with the pointer
    PointF point;
    // operation (clear/add) associated with the pointer
    int  event;

    // constructor
    public CachedPointer(PointerUtils owner)
    {
        this.owner = owner;
        this.point = new PointF();
        this.point.x = -1.0F;
        this.point.y = -1.0F;
        this.timestamp = 0L;
        this.event     = 0;
    }

    /**
     * reset all variables to their default value
     */
    public void reset()
    {
        this.point.x = -1.0F;
        this.point.y = -1.0F;
        this.timestamp = 0L;
        this.event     = 0;
    }

    /**
     * checks whether the coordinates are valid
     * @return (true/false) indicating the validity of the pointer data
     */
    public boolean isValid()
    {
        boolean result = true;
        // Reads through the owner's cachedPointer field, so it checks the owner's instance, not
        // necessarily this one.
        if (-1.0F == owner.cachedPointer.point.x
                || -1.0F == owner.cachedPointer.point.y)
        {
            // invalid coordinates
            result = false;
            Log2.logAtLevel("C57LOGModule10PointerUtils", "cachedPointer is invalid"
                    , LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        return result;
    }

    /**
     * checks whether the latest pointer has been there
     * for a long time
     * @return (true/false) indicating pointer's obsoleteness
     */
    public boolean isObsolete()
    {
        boolean result = false;
        // Stale after 5 seconds. A reset timestamp of 0 always counts as obsolete.
        if ((5000L)
                < (((new Date()).getTime()
                - owner.cachedPointer.timestamp)))
        {
            result = true;
            Log2.logAtLevel("C57LOGModule10PointerUtils", "cachedPointer is obsolete"
                    , LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        return result;
    }
}

/*
 * Gesture listener that records a horizontal swipe for the activity. onDown returns true so the
 * detector keeps tracking the gesture, while taps and double taps are left unhandled. A fling that
 * passes the thresholds stores PageSwiped as true in the activity's private preferences.
 */
package belneto.nettribes.selfie;

import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final  SelfieTribeActivity activity;

    SwipeGestureListener(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }



    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    /*
     * Detects fling gesture and if a valid swipe, the information is stored in shared preferences.
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {

        if ((event2 == null) || (event1 == null))
            return false;

        // The thresholds are more than 100 pixels of horizontal travel (0x64) and more than 50
        // pixels per second of horizontal speed (0x32). For example, a 120-pixel move at 80 px/s
        // counts, but a 90-pixel move does not.
        int lengthOfX = 0x64;
        int velocityx2 = 0x32;
        if (Math.abs(event2.getX() - event1.getX()) > lengthOfX
                && Math.abs(velocityX) > velocityx2) {
            SharedPreferences.Editor editor = activity.getPreferences(0)
                    .edit();
            editor.putBoolean("PageSwiped", true);
            // commit writes synchronously. The fling is reported as handled even when it does not
            // count as a swipe.
            editor.commit();
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {

        return false;
    }


}

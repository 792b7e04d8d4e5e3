/*
 * Dims an ImageView's drawable while a finger is down on it and removes the tint when the gesture
 * ends or is cancelled, returning false every time so the view's own touch and click handling
 * still runs.
 */
package belneto.nettribes.login;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class SignIn$3
   implements View.OnTouchListener
{

    SignIn$3(SignIn signin)
    {
    	signIn = signin;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        default:
            return false;

        case 0:
        	ImageView imageview2 = (ImageView)view;
            imageview2.getDrawable().setColorFilter(0x77000000, android.graphics.PorterDuff.Mode.SRC_ATOP);
            imageview2.invalidate();
            return false;

        // Action 3 is ACTION_CANCEL and 1 is ACTION_UP, so a cancelled gesture also clears the
        // tint.
        case 3:
        case 1:
        	ImageView imageview1 = (ImageView)view;
            imageview1.getDrawable().clearColorFilter();
            imageview1.invalidate();
            break;
        }
        return false;
    }

	final SignIn signIn;
}

/*
 * Scroller for the slide show that replaces every scroll duration with the slide show's hideDelay
 * and hides the keyboard whenever a scroll starts.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.widget.Scroller;

public class SlideScroller extends Scroller {
final ImageSlideShow slideShow;
public SlideScroller(ImageSlideShow slide, Context context) {
super(context);
slideShow=slide;
}
@Override
   public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Ignore received duration, use the slide show's duration instead
      super.startScroll(startX, startY, dx, dy,slideShow.hideDelay);
      slideShow.hideKeyboard();
   }

   @Override
   public void startScroll(int startX, int startY, int dx, int dy) {
      // The four-argument form is overridden too, because otherwise Scroller's default duration
      // would apply.
      super.startScroll(startX, startY, dx, dy,slideShow.hideDelay);
      slideShow.hideKeyboard();
   }
}

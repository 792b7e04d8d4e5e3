package belneto.nettribes.picturetribe;

import android.support.v4.view.ViewPager;
import android.view.View;

public class SlideShowPageTransformer implements ViewPager.PageTransformer {

    final ImageSlideShow slideShow;

    public SlideShowPageTransformer( ImageSlideShow slideShow ) {

        this.slideShow = slideShow;

    }

    /**
     * Pages left of centre slide normally; pages to the right fade and shrink in place.
     */
    @Override
    public void transformPage(View page, float position) {
        final float pageWidth = page.getWidth();

        if (position < -1.0f) { // [-Infinity,-1)
            // this page is way off-screen to the left.

            page.setAlpha(0.0f);

        } else if (position <= 0.0f) { // [-1,0]
            // use the default slide transition when moving to the left page

            page.setAlpha(1.0f);

            // Resets values set in the (0,1] branch, since views are reused while swiping.
            page.setTranslationX(0.0f);
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);

        } else if (position <= 1.0f) { // (0,1]
            // fade out the page being moved
            page.setAlpha(1.0f - position);

            // counteract the default slide transition
            page.setTranslationX(pageWidth * -position);

            // scale the page down
            float scaleFactor = ImageSlideShow.aspectRatio + (1 - ImageSlideShow.aspectRatio ) * (1 - Math.abs(position));

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);


        } else { // (1,+Infinity]
            // this page is way off-screen to the right
            page.setAlpha(0.0f);
        }
    }
}

package belneto.tribeway;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pager transform: pages to the left stay full size in place, while the page coming in from the
 * right fades in and grows from minPageScale to full size.
 */
public class CoverPageTransformer implements ViewPager.PageTransformer {

    final TribeCoverImageActivity activity;

    public CoverPageTransformer(TribeCoverImageActivity tribeCoverImageActivity) {
        activity = tribeCoverImageActivity;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // Page is off-screen to the left.
            page.setAlpha(0);
        }
        else if (position <= 0) { // Page is at or transitioning out of center.
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }
        else if (position <= 1) { // Page is transitioning from center to right.
            page.setAlpha(1 - position);
            // This cancels the pager's own slide so the page grows in place. At position 0.5 with
            // minPageScale 0.75, the scale is 0.75 + 0.25 * 0.5 = 0.875 and alpha is 0.5.
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = TribeCoverImageActivity.minPageScale
                    + (1 - TribeCoverImageActivity.minPageScale) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
        else { // Page is off-screen to the right.
            page.setAlpha(0);
        }

        // Hide the progress bar once the page's image data is available
        CoverImageViewHolder holder = ((CoverImageViewHolder) page.getTag());
        // The page tag must be a CoverImageViewHolder whose index is valid in pageItems.
        CoverPage coverPage = activity.pageItems.get(holder.index);
        if (coverPage.getImageData() != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

}

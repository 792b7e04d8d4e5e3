/*
 * Keeps a SlidingTabLayout in step with its ViewPager. Scroll progress moves the strip's indicator
 * and scrolls the tab row, and a selection snaps both when no scroll is under way. Each callback
 * is also forwarded to the layout's viewPagerPageChangeListener when one exists, and a selection
 * is mirrored to the action bar in tab navigation mode.
 */
package belneto.nettribes.UI.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.NApplication;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout tabLayout;
    private int scrollState;

    TabPageChangeListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final int tabStripChildCount = tabLayout.tabStrip.getChildCount();
        // Positions outside the strip are ignored, which also covers an empty strip.
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
            return;
        }

        tabLayout.tabStrip.setScrollPosition(position, positionOffset);

        View selectedTitle = tabLayout.tabStrip.getChildAt(position);
        // Scroll distance into the selected tab in pixels: offset 0.5 on a 200 px tab gives 100.
        int extraOffset = (selectedTitle != null)
                ? (int) (positionOffset * selectedTitle.getWidth())
                : 0;
        // On each scroll callback, every child gets the same text color and a 1.1 horizontal
        // scale, and each is cast to TextView.
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++) {
            TextView childAt = (TextView) tabLayout.tabStrip.getChildAt(i);

            Activity module = (Activity) tabLayout.getContext();
            NApplication mApplication = (NApplication) tabLayout.getContext().getApplicationContext();

            childAt.setTextColor(tabLayout.getContext().getResources().getColor(R.color.slidingtab_text_color));
            childAt.setScaleX(1.1f);
        }
        //set the tab indicator
        tabLayout.scrollToTab(position, extraOffset);

        if (tabLayout.viewPagerPageChangeListener != null) {
            tabLayout.viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (tabLayout.viewPagerPageChangeListener != null) {
            tabLayout.viewPagerPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 0 is the idle scroll state
        if (scrollState == 0) {
            // During a drag or a settle, onPageScrolled moves the indicator instead.
            tabLayout.tabStrip.setScrollPosition(position, 0f);
            tabLayout.scrollToTab(position, 0);
        }

        if (tabLayout.viewPagerPageChangeListener != null) {
            tabLayout.viewPagerPageChangeListener.onPageSelected(position);
        }

        // actionBar is read without a null check, so the layout must provide one.
        if (tabLayout.actionBar.getNavigationMode()
                == ActionBar.NAVIGATION_MODE_TABS) {
            tabLayout.actionBar.setSelectedNavigationItem(position);
        }
    }

}

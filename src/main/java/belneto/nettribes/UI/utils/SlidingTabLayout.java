package belneto.nettribes.UI.utils;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tab titles, one per page of a ViewPager, with an underline under the current
 * tab (drawn by SlidingTabStrip). A tap on a title moves the pager; paging moves the underline and
 * scrolls the row so the current title stays in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int titleOffset;

    final SlidingTabStrip tabStrip;
    ViewPager viewPager;
    ActionBar actionBar;
    ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    OnTabSelectedListener tabSelectedListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width, so a few tabs share it.
        setFillViewport(true);
        // 24 dp in pixels; at density 3 this is 72 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(IndicatorColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from then on. The
     * action bar's selected tab is kept in step while it is in tab navigation mode.
     */
    public void setViewPager(ViewPager viewPager, ActionBar actionBar) {
        // Old tabs are removed first, so a second call rebuilds the row instead of appending to
        // it.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        this.actionBar = actionBar;
        // A null pager leaves the strip empty and installs no page listener.
        if (viewPager != null) {
            // The listener kind depends on tabSelectedListener at this moment. The
            // setViewPagerContacts overloads set it before calling here.
            viewPager.setOnPageChangeListener(tabSelectedListener != null
                    ? new DelegatingTabPageChangeListener(this)
                    : new TabPageChangeListener(this));
            populateTabStrip();
        }
    }

    /**
     * As setViewPager, and each selected page is also reported to the host.
     */
    public void setViewPagerContacts(final TabChangeListener host, ViewPager viewPager, ActionBar actionBar) {
        // Adapts the host to OnTabSelectedListener before the pager is set, so setViewPager
        // installs the delegating listener.
        tabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                host.onTabChanged(position);
            }
        };
        setViewPager(viewPager, actionBar);
    }

    public void setViewPagerContacts(final SlidingTabListener host, ViewPager viewPager, ActionBar actionBar) {
        tabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                host.onPageSelected(position);
            }
        };
        setViewPager(viewPager, actionBar);
    }

    public void setViewPagerContacts(OnTabSelectedListener host, ViewPager viewPager, ActionBar actionBar) {
        tabSelectedListener = host;
        setViewPager(viewPager, actionBar);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        TypedValue outValue = new TypedValue();
        // The theme's selectableItemBackground gives each tab the platform's pressed feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // One click listener instance is shared by every tab.
        final View.OnClickListener tabClickListener = new TabClickListener(this);
        // The pager must already have an adapter, since getAdapter is used without a check. Each
        // page gets one tab, titled by getPageTitle.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            // Tabs share the row evenly.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // On attach, the row scrolls to the pager's current page with no offset.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the row so the tab, moved on by positionOffset pixels, sits one title offset from the
     * left edge (the first tab at the edge itself).
     */
    void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An empty strip or an out-of-range index leaves the scroll where it is.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab with no offset stays flush at the left edge; every other position
            // stops titleOffset short. Example: tab left 300, offset 0 and titleOffset 72 give
            // scrollX 228.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }
}

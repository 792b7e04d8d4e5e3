/*
 * Puts widgets of this package through Robolectric with a plain Activity as host. A helper forces
 * each view to an exact size. The first test fills a horizontal list with 50 fixed-width rows,
 * then checks its layout, selection, drag scrolling, item clicks and a relayout after an adapter
 * removal. The second test checks square sizing, a bordered rounded image draw, the collapsed
 * sliding panel's geometry, progress capping and the refresh item's click callback.
 */
package belneto.nettribes.UI.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal list, the panel and the image widgets, measured, laid out, scrolled and clicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * EXACTLY specs make the view take exactly w by h whatever it asks for; measure has to come
     * before layout, because layout uses the measured sizes.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void horizontalListLaysOutScrollsAndClicks() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final HorizontalListView list = new HorizontalListView(a);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 50; i++) items.add("item" + i);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Every row is 100 px wide and fills the list's height, so positions are easy to
                // work out: in a 450 px list the rows start at 0, 100, 200, 300 and 400.
                v.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return v;
            }
        };
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(a);
        root.addView(list, new FrameLayout.LayoutParams(450, 200));
        a.setContentView(root);
        layout(root, 450, 200);
        assertEquals(0, list.getFirstVisiblePosition());
        // The fifth row, at 400 to 500, is only partly visible, yet it still counts, so 450 / 100
        // rounded up gives 5 children.
        assertEquals(5, list.getChildCount());
        assertEquals(100, list.getChildAt(1).getLeft());
        assertEquals("item1", ((TextView) list.getChildAt(1)).getText().toString());

        list.setSelection(20);
        // Idling the main looper before reading positions lets any work posted by setSelection
        // finish first.
        ShadowLooper.idleMainLooper();
        assertEquals(20, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getLeft());
        assertEquals(20, list.getSelectedItemPosition());

        // the last item cannot be scrolled past the right edge
        list.setSelection(49);
        ShadowLooper.idleMainLooper();
        View last = list.getChildAt(list.getChildCount() - 1);
        // With item 49 selected, the list ends at the last row: its right edge lines up with the
        // width of 450 instead of item 49 sitting at the left.
        assertEquals(450, last.getRight());
        assertEquals(49, list.getLastVisiblePosition());

        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // drag left by 250 px
        long t = 0;
        // Down at x=300, then 24 moves 16 ms apart from 280 down to 50, a 250 px drag in all.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        for (int x = 280; x >= 50; x -= 10) {
            t += 16;
            list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        t += 1000;
        // The same x again a second later, then the up, so the last moves before release cover no
        // distance.
        list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_MOVE, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue("scrolled: " + list.getFirstVisiblePosition(), list.getFirstVisiblePosition() >= 1);
        int first = list.getFirstVisiblePosition();
        // Each row shows "itemN", and substring(4) takes N, which must equal the first visible
        // position.
        assertEquals(first, Integer.parseInt(((TextView) list.getChildAt(0)).getText().toString().substring(4)));

        // A one-element array lets the anonymous listener record the position.
        final int[] clicked = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        View c = list.getChildAt(1);
        assertTrue(list.performItemClick(c, list.getPositionForView(c), 0));
        // Child 1 is the row after the first visible one, so its position is first + 1.
        assertEquals(first + 1, clicked[0]);

        adapter.remove("item0");
        layout(root, 450, 200);
        assertEquals(49, adapter.getCount());
    }

    @Test
    public void squareRoundAndPanel() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SquareImage sq = new SquareImage(a);
        // A width of exactly 120 with a height of at most 500 must measure 120 high: the height
        // follows the width.
        sq.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(120, sq.getMeasuredHeight());
        sq.setChecked(true);
        assertTrue(sq.isChecked());

        RoundedImageView r = new RoundedImageView(a);
        r.setBorderWidth(6);
        layout(r, 50, 50);
        r.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888)));

        SlidingUpPanelLayout panel = new SlidingUpPanelLayout(a);
        panel.addView(new View(a), new ViewGroup.LayoutParams(-1, -1));
        // The second child, 400 px tall, is the sliding part; with a 600 px panel it is the one at
        // index 1.
        panel.addView(new View(a), new ViewGroup.LayoutParams(-1, 400));
        layout(panel, 300, 600);
        View slide = panel.getChildAt(1);
        // collapsed: only panelHeight shows at the bottom
        assertEquals(600 - panel.panelHeight, slide.getTop());
        // Collapsed, the slide shows panelHeight at the bottom, so it can travel its own height
        // less that.
        assertEquals(400 - panel.panelHeight, panel.slideRange);

        HoloCircularProgressBar p = new HoloCircularProgressBar(a);
        p.setProgress(2f);
        // The value 2f is above the range and reads back as 1f.
        assertEquals(1f, p.getProgress(), 0f);

        RefreshActionItem item = new RefreshActionItem(a, android.R.drawable.ic_menu_add);
        final boolean[] hit = {false};
        item.setRefreshActionListener(new RefreshActionItem.RefreshActionListener() {
            public void onRefreshButtonClick() { hit[0] = true; }
        });
        item.performClick();
        assertTrue(hit[0]);
    }
}

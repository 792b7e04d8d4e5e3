/*
 * Puts an icon centred in a frame with a small red badge pinned to its top right corner. The badge
 * stays hidden until setBadgeText is called and hides again only through hideBadge. Two listener
 * fields are kept side by side, each filled by its own setter overload. A tap calls whichever of
 * them is set, the refresh listener first and then the action item listener, which is handed this
 * view.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Action bar item view: an icon button with a small count badge in its top right corner. A tap is
 * passed to the listener that was set.
 */
public class RefreshActionItem extends FrameLayout implements View.OnClickListener {

    /**
     * Hears taps on the item.
     */
    public interface RefreshActionListener {
        void onRefreshButtonClick();
    }

    private final TextView badge;
    private RefreshActionListener refreshActionListener;
    private ActionItemListener actionItemListener;

    public RefreshActionItem(Context context, int iconResId) {
        super(context);
        // Converts dp to pixels: at density 2 the 8 dp icon padding becomes 16 px and the 16 dp
        // badge minimum becomes 32 px, with the casts truncating.
        final float density = getResources().getDisplayMetrics().density;
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        int padding = (int) (8 * density);
        icon.setPadding(padding, padding, padding, padding);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badge = new TextView(context);
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(Color.RED);
        badge.setBackground(background);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (16 * density));
        badge.setMinHeight((int) (16 * density));
        // GONE rather than INVISIBLE, so the hidden badge takes up no space in the frame.
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        setClickable(true);
        setOnClickListener(this);
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        refreshActionListener = listener;
    }

    /**
     * The overload is picked by argument type, and each overload writes only its own field, so
     * setting one listener never clears the other.
     */
    public void setRefreshActionListener(ActionItemListener listener) {
        actionItemListener = listener;
    }

    /**
     * Any text makes the badge visible, so callers hide it with hideBadge rather than by passing
     * text.
     */
    public void setBadgeText(String text) {
        badge.setText(text);
        badge.setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        badge.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (refreshActionListener != null) {
            refreshActionListener.onRefreshButtonClick();
        }
        if (actionItemListener != null) {
            actionItemListener.onRefresh(this);
        }
    }
}

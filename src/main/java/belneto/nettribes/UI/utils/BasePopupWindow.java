package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Holds a PopupWindow that closes on a touch outside it, and the content view that it shows.
 */
public class BasePopupWindow {
    protected Context context;
    protected PopupWindow popupWindow;
    protected View rootView;
    protected WindowManager windowManager;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE only reaches this listener while outside touches are enabled, as
                // preShow sets. Returning true consumes the touch that closed the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Readies the window before it is shown: transparent background, wrapped size, focusable and
     * closed by outside touches. setContentView must have been called.
     */
    protected void preShow() {
        // rootView is only set through setContentView, so showing before that call fails here
        // rather than showing an empty window.
        if (rootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // The fully transparent background means only the content view is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The content is set again so that a rootView assigned directly by a subclass is still the
        // one shown.
        popupWindow.setContentView(rootView);
    }

    public void setContentView(View root) {
        rootView = root;
        popupWindow.setContentView(root);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

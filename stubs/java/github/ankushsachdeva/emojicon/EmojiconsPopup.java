// Stand-in for the emojicon library's EmojiconsPopup (github.ankushsachdeva.emojicon; ankushsachdeva's
// emoji keyboard in the app's fork, which no registry serves): a popup over the soft keyboard's place
// with a grid of emoji and a backspace key. It watches the root view to tell when the soft keyboard
// opens or closes (and its height), reports emoji clicks, backspace, showing and dismissing to the
// app's listeners, and reports the root view's width growing (2) or shrinking (1).
package github.ankushsachdeva.emojicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import belneto.nettribes.custom.OnEmojiconPopupVisibilityListener;
import belneto.nettribes.custom.OnEmojiconSelectedListener;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Every listener field is optional and checked for null before use, and an emoji tap is passed on
 * to up to three of them. onGlobalLayout keeps keyBoardOpen, keyBoardHeight and rootWidth from one
 * layout to the next, and showAtBottomPending relies on that state through pendingOpen.
 */
public class EmojiconsPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    private final View rootView;
    private final Context context;
    private boolean tribeMode;
    private boolean keyBoardOpen;
    private int keyBoardHeight;
    private boolean pendingOpen;
    private int rootWidth;
    private EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
    private OnConfigurationChangeListener onConfigurationChangeListener;
    private OnEmojiconSelectedListener onEmojiconSelectedListener;
    private OnEmojiconPopupVisibilityListener onEmojiconPopupVisibilityListener;
    private EmojiKeyBoardDismissListener emojiKeyBoardDismissListener;
    private EmoticonClickListener emoticonClickListener;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        setContentView(createView());
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                context.getResources().getDisplayMetrics()));
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onEmojiconPopupVisibilityListener != null) {
                    onEmojiconPopupVisibilityListener.onEmojiconPopupDismiss();
                }
                if (emojiKeyBoardDismissListener != null) {
                    emojiKeyBoardDismissListener.onKeyboardDismiss();
                }
            }
        });
    }

    private View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button backspace = new Button(context);
        backspace.setText("\u232B");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEmojiconBackspaceClickedListener != null) {
                    onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        layout.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        EmojiconGridView grid = new EmojiconGridView(context, new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (onEmojiconClickedListener != null) {
                    onEmojiconClickedListener.onEmojiconClicked(emojicon);
                }
                if (onEmojiconSelectedListener != null) {
                    onEmojiconSelectedListener.onEmojiconClicked(
                            new belneto.nettribes.custom.Emojicon(emojicon.getEmoji()));
                }
                if (emoticonClickListener != null) {
                    emoticonClickListener.onEmoticonClick(emojicon.getEmoji());
                }
            }
        });
        layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    /** Tribe screens (true) keep their own layout: the popup then doesn't resize the window under it. */
    public void setTribeMode(boolean tribeMode) {
        this.tribeMode = tribeMode;
        setSoftInputMode(tribeMode ? android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                : android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // For example, a root height of 1920 px and a visible bottom of 1100 px give 820 px. At
        // density 3, 100 dp is 300 px, so this counts as an open keyboard and the popup takes the
        // 820 px height.
        int heightDifference = screenHeight - visible.bottom;
        int keyboardThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
        if (heightDifference > keyboardThreshold) {
            keyBoardHeight = heightDifference;
            setHeight(keyBoardHeight);
            // wasOpen makes onKeyboardOpen fire once per opening rather than on every layout while
            // the keyboard stays up.
            boolean wasOpen = keyBoardOpen;
            keyBoardOpen = true;
            if (!wasOpen && onSoftKeyboardOpenCloseListener != null) {
                onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
            }
            if (pendingOpen) {
                // Clearing pendingOpen before showing stops later layouts from showing the popup
                // again.
                pendingOpen = false;
                showAtBottom();
            }
        } else if (keyBoardOpen) {
            keyBoardOpen = false;
            if (onSoftKeyboardOpenCloseListener != null) {
                onSoftKeyboardOpenCloseListener.onKeyboardClose();
            }
        }
        int width = rootView.getWidth();
        // rootWidth starts at 0, so the first layout only records the width and reports nothing.
        if (rootWidth > 0 && width != rootWidth && onConfigurationChangeListener != null) {
            onConfigurationChangeListener.onConfigurationChange(width > rootWidth ? 2 : 1);
        }
        rootWidth = width;
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    /** Shows the popup at the bottom of the root view, where the soft keyboard is. */
    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        if (onEmojiconPopupVisibilityListener != null) {
            onEmojiconPopupVisibilityListener.onEmojiconPopupShown();
        }
    }

    /**
     * Shows the popup now if the soft keyboard is open; otherwise opens the soft keyboard for the
     * activity's focused view and shows the popup as soon as the keyboard is there.
     */
    public void showAtBottomPending(Activity activity) {
        if (isKeyBoardOpen()) {
            showAtBottom();
            return;
        }
        pendingOpen = true;
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        onEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        onSoftKeyboardOpenCloseListener = listener;
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        onConfigurationChangeListener = listener;
    }

    public void setOnEmojiconSelectedListener(OnEmojiconSelectedListener listener) {
        onEmojiconSelectedListener = listener;
    }

    public void setOnEmojiconPopupVisibilityListener(OnEmojiconPopupVisibilityListener listener) {
        onEmojiconPopupVisibilityListener = listener;
    }

    public void setEmojiKeyBoardDismissListener(EmojiKeyBoardDismissListener listener) {
        emojiKeyBoardDismissListener = listener;
    }

    public void setEmoticonClickListener(EmoticonClickListener listener) {
        emoticonClickListener = listener;
    }
}

/*
 * An EditText that applies the application's regular font, hides its hint while focused, clicked
 * or holding text, and puts the hint back when the text becomes empty or focus leaves an empty
 * field. Each constructor runs init, which captures the layout hint into the hint field and
 * installs a focus listener and a text watcher that both switch between that hint and an empty
 * hint. The text watcher also calls the optional ClearButtonListener to show or hide a clear
 * button. Paste is handled here and replaces the current selection with the first clipboard item.
 */
package belneto.nettribes.UI.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import belneto.nettribes.uicontroller.NApplication;

public class CustomEdittext extends EditText implements View.OnClickListener {
    /**
     * Copy of the hint captured in init. The field's own hint is repeatedly set to "", so this
     * copy is what gets restored.
     */
    String hint = "";
    /**
     * Optional listener that may stay null; each call to it is guarded.
     */
    ClearButtonListener listener;

    public void setNonEmptyTextListener(ClearButtonListener l) {
        this.listener = l;
    }

    public CustomEdittext(Context context) {
        super(context);
        init();
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The paste action is handled here as a paste over the current selection; every other
     * context menu action is left to the framework.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id != android.R.id.paste) {
            return super.onTextContextMenuItem(id);
        }
        // When the field is not focused, the range is the whole text, so pasting replaces
        // everything. For example, unfocused "abc" plus a paste of "xy" gives "xy".
        int start = 0;
        int end = getText().length();
        if (isFocused()) {
            int selStart = this.getSelectionStart();
            int selEnd = this.getSelectionEnd();
            // Min and max allow for a selection made backwards, and Math.max clamps a negative
            // value to 0. For example, selStart 3 and selEnd 1 give the range 1 to 3.
            start = Math.max(0, Math.min(selStart, selEnd));
            end = Math.max(0, Math.max(selStart, selEnd));
        }
        paste(start, end);
        // Returning true marks the paste as handled, so the framework does not paste a second
        // time.
        return true;
    }

    private void paste(int start, int end) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A null clip (empty clipboard) leaves the text unchanged, and only the first item of a
        // clip is used.
        if (clip != null) {
            // coerceToStyledText turns non-text clipboard items into text and keeps styling where
            // the item has it.
            CharSequence paste = clip.getItemAt(0).coerceToStyledText(getContext());
            // The clipboard text replaces the range from start to end.
            getText().replace(start, end, paste);
        }
    }

    private void init() {
        // The cast requires the application object to be an NApplication; any other application
        // class throws ClassCastException here.
        NApplication app = (NApplication) getContext().getApplicationContext();
        Typeface tf = app.getRegularFont();
        setTypeface(tf);

        // Starting from "" turns the layout's CharSequence hint into a String; a null hint leaves
        // the field as "".
        hint = getHint() != null ? hint + getHint() : hint;
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus restores the hint only if the field is empty; gaining focus always
                // clears the hint.
                if (!hasFocus) {
                    if (CustomEdittext.this.getText().toString().isEmpty()) {
                        CustomEdittext.this.setHint(hint);
                    } else {
                        CustomEdittext.this.setHint("");
                    }
                } else {
                    CustomEdittext.this.setHint("");
                }
            }
        });

        // All three callbacks set the hint from the current length. beforeTextChanged sees the old
        // text, while onTextChanged and afterTextChanged see the new text.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Listener callbacks fire on every text change, so repeated non-empty edits call
                // showClearButton each time.
                if (s.length() == 0) {
                    CustomEdittext.this.setHint(hint);
                    if (listener != null)
                        listener.hideClearButton();
                } else {
                    if (listener != null)
                        listener.showClearButton();
                    CustomEdittext.this.setHint("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() == 0) {
                    CustomEdittext.this.setHint(hint);
                } else {
                    CustomEdittext.this.setHint("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    CustomEdittext.this.setHint(hint);
                } else {
                    CustomEdittext.this.setHint("");
                }
            }
        });
        CustomEdittext.this.setCursorVisible(true);
        // Each new instance requests focus as soon as it is constructed.
        this.requestFocus();
        this.setHint(hint);
        this.setOnClickListener(this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This runs before the soft keyboard consumes the key, so Back restores the hint even when
        // the field holds text. Both branches then dispatch the event the same way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CustomEdittext.this.setHint(hint);
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the field clears the hint even when it already has focus.
        setHint("");
    }
}

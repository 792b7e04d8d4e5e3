/*
 * Shows an image caption in a dialog. onCreateView reads the caption from the "imageCaption"
 * argument into an EmojiconTextView, removes the title, sets the background and keeps the host
 * activity as a DialogActionListener, so that onDismiss can report the close. onStart then anchors
 * the window to the bottom of the screen.
 */
package belneto.tribeway;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

public class ImageCaptionDialog extends DialogFragment {


    /* =============================================================================================
     * Variables
     * =============================================================================================*/

    private DialogActionListener listener;

    /* =============================================================================================
     * Overridden Functions
     * =============================================================================================*/

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogAnimationUpDown;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments with an "imageCaption" string must be supplied through setArguments before the
        // dialog is shown, or this line throws a NullPointerException.
        Bundle args = getArguments();
        String caption = args.getString("imageCaption");
        View popupView = inflater.inflate(R.layout.image_caption_dialog_layout, container);
        EmojiconTextView emojiconTextView = (EmojiconTextView) popupView.findViewById(R.id.image_caption);
        emojiconTextView.setText(caption);
        // setTextSize takes scaled pixels, while the emoji size is given in pixels converted from
        // 20sp: with a scaledDensity of 2.0, the emoji size becomes 40 pixels.
        emojiconTextView.setTextSize(17);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        emojiconTextView.setEmojiconSize(size);
        // styling and loading up background
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.image_caption_background));
        // The cast requires the hosting activity to implement DialogActionListener; any other host
        // throws a ClassCastException when the view is created.
        listener = (DialogActionListener) this.getActivity();
        return popupView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the dialog and this class's fully qualified name so that a listener shared by
        // several dialogs can tell which one closed; nothing is sent if the view was never
        // created.
        if (listener != null) {
            listener.onDialogClosed(getDialog(), getClass().getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Bottom gravity together with a MATCH_PARENT width and WRAP_CONTENT height makes the
        // caption a full-width strip at the bottom of the screen; this runs in onStart, after the
        // window exists.
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}

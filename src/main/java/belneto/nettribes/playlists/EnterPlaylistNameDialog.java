package belneto.nettribes.playlists;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for the name of a new story (playlist) and hands a non-empty name to the listener. The
 * dialog stays open after OK: the listener dismisses it, or clears the input when the name is
 * taken (see getNameInput).
 */
public class EnterPlaylistNameDialog extends DialogFragment {

    private PlaylistNameListener listener;
    private EditText nameInput;

    public void setListener(PlaylistNameListener listener) {
        this.listener = listener;
    }

    public EditText getNameInput() {
        return nameInput;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        nameInput = new EditText(getActivity());
        // CAP_SENTENCES starts the name with a capital on the keyboard. The name is still passed
        // on as typed.
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameInput.setSingleLine(true);
        nameInput.setHint("Enter Story Name");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Name your story")
                .setView(nameInput)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here rather than in the builder, so OK does not close the dialog by itself.
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed, so a name of only spaces is ignored and the listener never gets
                        // surrounding spaces.
                        String name = nameInput.getText().toString().trim();
                        // With no listener, OK does nothing and the dialog stays open.
                        if (name.length() > 0 && listener != null) {
                            listener.onPlaylistNameEntered(name);
                        }
                    }
                });
    }
}

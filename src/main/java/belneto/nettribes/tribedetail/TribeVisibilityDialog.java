/*
 * Specialises VisibilityDialog for TribeVisibility. Each of the four labels becomes a radio button
 * tagged with the matching enum value, and the checked button's tag is kept in selectedVisibility.
 * After the base class builds the buttons, it calls restoreSelection to check the initial value
 * and applyVisibility to hide the participants option when asked. OK passes selectedVisibility to
 * the TribeDetailCallback, and clicking Custom while it is checked calls onCustomSelected on that
 * callback.
 */
package belneto.nettribes.tribedetail;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jalvivan.c57server.api.model.TribeVisibility;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Visibility picker for a tribe: Public, Friends, Participants only or Custom.
 */
@SuppressLint("ValidFragment")
public class TribeVisibilityDialog extends VisibilityDialog {

    private boolean hideParticipants;
    private TribeDetailCallback listener;
    /**
     * The array order fixes the radio IDs 0 to 3 used by restoreSelection and applyVisibility, and
     * the strings must match those tested in configureButton.
     */
    private static String[] defaultLabels = { "Public", "Friends",
            "Participants only", "Custom" };

    /**
     * Set by restoreSelection and onOptionChecked and passed unchanged to the listener on OK; it
     * stays null until one of them sets it.
     */
    TribeVisibility selectedVisibility;
    private TribeVisibility initialVisibility;

    public TribeVisibilityDialog(String title, NApplication app,
                                 TribeVisibility tribeVisibility, TribeDetailCallback listener,
                                 boolean hideParticipants) {
        super(title, app, defaultLabels);
        this.hideParticipants = hideParticipants;
        this.listener = listener;
        this.initialVisibility = tribeVisibility;
    }

    @Override
    protected void onConfirm() {
        listener.onVisibilityChanged(selectedVisibility);
    }

    @Override
    protected void restoreSelection(RadioGroup group) {
        if (initialVisibility != null) {
            // Maps the enum value to a button ID, which equals the label's index; a value outside
            // the four cases leaves 0, the Public button.
            int checkedId = 0;
            switch (initialVisibility) {
                case PUBLIC:
                    checkedId = 0;
                    break;
                case CONNECTIONS:
                    checkedId = 1;
                    break;
                case PARTICIPANTS:
                    checkedId = 2;
                    break;
                case CUSTOM:
                    checkedId = 3;
                    break;
            }

            Log2.logInfo("TribeVisibilityDialog", " checkedId - " + checkedId);
            // This programmatic check is the first change the base class ignores, so
            // selectedVisibility is assigned directly on the next line.
            group.check(checkedId);
            selectedVisibility = initialVisibility;
        }
    }

    @Override
    protected void configureButton(RadioButton button, String label) {
        // The tag set here is what onOptionChecked reads back. Only Custom also gets a click
        // listener, which fires on every tap, separately from the check-change callback.
        if (label.equals("Public"))
            button.setTag(TribeVisibility.PUBLIC);
        else if (label.equals("Friends"))
            button.setTag(TribeVisibility.CONNECTIONS);
        else if (label.equals("Participants only"))
            button.setTag(TribeVisibility.PARTICIPANTS);
        else if (label.equals("Custom")) {
            button.setTag(TribeVisibility.CUSTOM);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCustomClicked(v);

                }
            });
        }
    }

    @Override
    protected void onOptionChecked(RadioButton button) {
        selectedVisibility = (TribeVisibility) button.getTag();
    }

    @Override
    protected void onOptionUnchecked(RadioButton button) {
    }

    private void onCustomClicked(View v) {
        // Fires only when Custom is checked after the click. Both branches call onCustomSelected,
        // so hasNoCustomContacts has no effect on the result.
        if (((RadioButton) v).isChecked()) {
            if (!listener.hasNoCustomContacts()) {
                listener.onCustomSelected();
            } else {
                listener.onCustomSelected();
            }
        }
    }

    @Override
    protected void applyVisibility(RadioGroup group) {
        if (hideParticipants) {
            participantsOption.setVisibility(View.GONE);
            // Hides both the layout's Participants view and the generated button with ID 2, which
            // is the Participants only label; Custom is made visible.
            RadioButton rb = (RadioButton) group.findViewById(2);
            rb.setVisibility(View.GONE);
            customOption.setVisibility(View.VISIBLE);
        } else {
            participantsOption.setVisibility(View.VISIBLE);
        }
    }

}

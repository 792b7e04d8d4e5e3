/*
 * Callback for a closed dialog, given the dialog and the clicked id.
 */
package belneto.tribeway;

import android.app.Dialog;

public interface DialogActionListener {

    public void onDialogClosed(Dialog dialog, String clickedId);
}

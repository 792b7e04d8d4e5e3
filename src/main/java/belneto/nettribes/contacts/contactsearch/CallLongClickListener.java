/*
 * On a long press of a row, shows a Holo Light themed dialog with the single option "Voice Tribe";
 * a CallDialogListener, which keeps the pressed view as its anchor, handles the choice.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

class CallLongClickListener implements View.OnLongClickListener {

    final MutualFriendsAdapter adapter;

    CallLongClickListener(MutualFriendsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        CharSequence[] items = {"Voice Tribe"};
        ContextThemeWrapper wrapper = new ContextThemeWrapper(adapter.fragment.getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setItems(items, new CallDialogListener(this, v));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}

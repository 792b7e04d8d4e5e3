/*
 * On a long press in the chat list, toggles the checked state of that row, using the message
 * store's current flag for the position.
 */
package belneto.nettribes.custom;

import android.view.View;
import android.widget.AdapterView;

class ParticipantLongClickListener implements AdapterView.OnItemLongClickListener {
    final BaseActivity activity;

    ParticipantLongClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        // The toggle is skipped when either the list view or the message store is null.
        if (activity.chatListView != null && activity.messageStore != null) {
            activity.chatListView
                    .setItemChecked(position, !activity.messageStore.isChecked(position));
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}

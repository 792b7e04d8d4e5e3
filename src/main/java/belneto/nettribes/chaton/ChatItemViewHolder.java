/*
 * Builds a row holder whose click runs the helper's shared load-more listener and whose view
 * height is written into the helper's scrollPadding, so the most recently built holder sets that
 * value.
 */
package belneto.nettribes.chaton;

import android.view.View;

public class ChatItemViewHolder
        extends TransparentBackgroundHolder {
    final MessagesBaseHelper owner;

    public ChatItemViewHolder(MessagesBaseHelper helper, View view,
                              int viewType, com.bignerdranch.android.multiselector.MultiSelector multiSelector) {
        super(view, multiSelector);
        owner = helper;
        view.setOnClickListener(helper.loadMoreClickListener);
        helper.scrollPadding = view.getHeight();
    }
}

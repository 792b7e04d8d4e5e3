/*
 * Creates a row holder of type T for an item view and view type.
 */
package belneto.nettribes.chaton;

import android.view.View;

public interface ViewHolderFactory<T extends TransparentBackgroundHolder> {
    public T createViewHolder(View itemView, int viewType);

}

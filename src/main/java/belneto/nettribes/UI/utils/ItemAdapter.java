/*
 * Adapter-style contract exposing item count, per-position views, enablement, view type and an
 * integer id.
 */
package belneto.nettribes.UI.utils;

import android.view.View;
import android.view.ViewGroup;

public interface ItemAdapter {
    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    boolean isEnabled(int position);

    int getItemViewType(int position);

    int getItemId(int position);
}

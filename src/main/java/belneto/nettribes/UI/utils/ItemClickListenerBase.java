/*
 * Abstract base for AdapterView item click listeners; it adds no members of its own.
 */
package belneto.nettribes.UI.utils;

import android.widget.AdapterView;

public abstract class ItemClickListenerBase implements
		AdapterView.OnItemClickListener {

}

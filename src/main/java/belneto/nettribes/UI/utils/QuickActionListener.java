/*
 * Receives the popup, the clicked row's position and its MenuItem2 action id.
 */
package belneto.nettribes.UI.utils;

public interface QuickActionListener {
     void onItemClick(PopupMenu2 source, int pos, int actionId);
}

/*
 * One no-argument callback; PopupMenu2 calls it when the popup closes without an item click.
 */
package belneto.nettribes.UI.utils;

public interface DismissListener {
    public void onDismissed();
}

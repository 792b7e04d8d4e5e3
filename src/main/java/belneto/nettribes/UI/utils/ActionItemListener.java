/*
 * Callback interface with one method, onRefresh, which receives a RefreshActionItem argument.
 */
package belneto.nettribes.UI.utils;

public interface ActionItemListener {
    void onRefresh(RefreshActionItem items);
}

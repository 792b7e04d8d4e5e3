package belneto.nettribes.UI.utils;

public interface ActionItemListener {
    void onRefreshAction(RefreshActionItem items);
}

/*
 * Callback receiving the page position whenever the pager selects a tab, via
 * DelegatingTabPageChangeListener.
 */
package belneto.nettribes.UI.utils;

public interface OnTabSelectedListener {

    void onTabSelected(int position);
}

// Stand-in for ActionBar-PullToRefresh's OnRefreshListener
// (uk.co.senab.actionbarpulltorefresh.library.listeners; Chris Banes' library, which no registry
// serves in this form): told when the user pulled a view down to refresh it.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}

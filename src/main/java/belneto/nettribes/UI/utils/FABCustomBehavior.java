/*
 * A CoordinatorLayout behavior that shows its FloatingActionButton when a CustomAppBarLayout
 * dependency reports COLLAPSED and hides it in any other state. It does this only when the button
 * is anchored to that app bar. The child is cast to FloatingActionButton, so attaching this
 * behavior to another view type throws ClassCastException.
 */
package belneto.nettribes.UI.utils;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public class FABCustomBehavior extends CoordinatorLayout.Behavior {

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return handleDependency(parent, (FloatingActionButton) child, dependency);
    }

    /**
     * Implements custom behavior for FAB in case of specific dependency was changed
     */
    public boolean handleDependency(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (dependency instanceof CustomAppBarLayout) {
            updateFabVisibility(parent, (CustomAppBarLayout) dependency, child);
        }
        // Returning false tells CoordinatorLayout that the child's size and position were not
        // changed; only its visibility may have been.
        return false;
    }

    /**
     * Shows/hides the FAB depending on the app bar state.
     */
    private boolean updateFabVisibility(CoordinatorLayout parent, CustomAppBarLayout appBarLayout, FloatingActionButton child) {
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // A button anchored elsewhere is left untouched.
        if (lp.getAnchorId() != appBarLayout.getId()) {
            return false;
        }

        if (appBarLayout.getState() == CollapseState.COLLAPSED) {
            child.show();
        } else {
            child.hide();
        }
        return true;
    }

}

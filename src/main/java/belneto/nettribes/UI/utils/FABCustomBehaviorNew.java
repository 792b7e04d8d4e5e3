/*
 * A CoordinatorLayout behavior that hides its FloatingActionButton when a CustomAppBarLayout
 * dependency reports COLLAPSED and shows it in any other state. This is the reverse of
 * FABCustomBehavior, and there is no anchor check, so any such app bar change affects the button.
 */
package belneto.nettribes.UI.utils;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

public class FABCustomBehaviorNew extends CoordinatorLayout.Behavior {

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
        // Returning false reports that the child's size and position are unchanged.
        return false;
    }

    /**
     * Shows/hides the FAB depending on the app bar state.
     */
    private boolean updateFabVisibility(CoordinatorLayout parent, CustomAppBarLayout appBarLayout, FloatingActionButton child) {
        if (appBarLayout.getState() == CollapseState.COLLAPSED) {
            child.hide();
        } else {
            child.show();
        }
        return true;
    }

}

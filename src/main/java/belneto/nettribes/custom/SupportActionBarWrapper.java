/*
 * Implements each listed ActionBar method by calling the same method on a held support-library bar
 * and returning its result unchanged. ListenableActionBarWrapper overrides hide and show and then
 * calls super to reach the held bar. The only state is that reference, so getters such as getTitle
 * or getTabCount report changes made on the wrapped bar directly too.
 */
package belneto.nettribes.custom;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SpinnerAdapter;

import android.support.v7.app.ActionBar;

/**
 * Forwards each listed method unchanged to the wrapped ActionBar, so subclasses can override single
 * calls and still reach the real bar through super.
 */
public class SupportActionBarWrapper extends ActionBar {
    /**
     * Set only by the constructor; a null value is not checked and makes each forwarding method
     * throw NullPointerException.
     */
    private ActionBar wrapped;

    /**
     * Relies on the implicit no-argument super constructor; the base part it builds is not
     * consulted by any method overridden here.
     */
    public SupportActionBarWrapper(ActionBar wrapped) {
        this.wrapped = wrapped;
    }

    public int getHeight() {
        return wrapped.getHeight();
    }

    public void hide() {
        wrapped.hide();
    }

    public boolean isShowing() {
        return wrapped.isShowing();
    }

    public void setBackgroundDrawable(Drawable d) {
        wrapped.setBackgroundDrawable(d);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        wrapped.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        wrapped.setDisplayShowHomeEnabled(showHome);
    }

    public void setHomeButtonEnabled(boolean needsSavedState) {
        wrapped.setHomeButtonEnabled(needsSavedState);
    }

    /**
     * The int is a string resource id resolved by the wrapped bar; setTitle(CharSequence) below
     * sets literal text instead.
     */
    public void setTitle(int title) {
        wrapped.setTitle(title);
    }

    public void show() {
        wrapped.show();
    }

    public void setDisplayShowTitleEnabled(boolean visible) {
        wrapped.setDisplayShowTitleEnabled(visible);
    }

    public void setHomeAsUpIndicator(int title) {
        wrapped.setHomeAsUpIndicator(title);
    }

    /**
     * Replaces any custom view on the wrapped bar; it is shown only while DISPLAY_SHOW_CUSTOM is
     * on, which setDisplayShowCustomEnabled or setDisplayOptions control.
     */
    public void setCustomView(View arg0) {
        wrapped.setCustomView(arg0);
    }

    public void setCustomView(View arg0, ActionBar.LayoutParams arg1) {
        wrapped.setCustomView(arg0, arg1);
    }

    public void setCustomView(int arg0) {
        wrapped.setCustomView(arg0);
    }

    public void setIcon(int arg0) {
        wrapped.setIcon(arg0);
    }

    public void setIcon(Drawable arg0) {
        wrapped.setIcon(arg0);
    }

    public void setLogo(int arg0) {
        wrapped.setLogo(arg0);
    }

    public void setLogo(Drawable arg0) {
        wrapped.setLogo(arg0);
    }

    /**
     * The adapter supplies list items and the listener receives selections; both take effect only
     * while the wrapped bar is in list navigation mode.
     */
    public void setListNavigationCallbacks(SpinnerAdapter arg0, ActionBar.OnNavigationListener arg1) {
        wrapped.setListNavigationCallbacks(arg0, arg1);
    }

    public void setSelectedNavigationItem(int arg0) {
        wrapped.setSelectedNavigationItem(arg0);
    }

    public int getSelectedNavigationIndex() {
        return wrapped.getSelectedNavigationIndex();
    }

    public int getNavigationItemCount() {
        return wrapped.getNavigationItemCount();
    }

    public void setTitle(CharSequence arg0) {
        wrapped.setTitle(arg0);
    }

    public void setSubtitle(CharSequence arg0) {
        wrapped.setSubtitle(arg0);
    }

    public void setSubtitle(int arg0) {
        wrapped.setSubtitle(arg0);
    }

    public void setDisplayOptions(int arg0) {
        wrapped.setDisplayOptions(arg0);
    }

    /**
     * arg1 is a mask: only the bits it names take the matching bits of arg0. For example, arg0 0
     * with mask DISPLAY_SHOW_TITLE hides the title and keeps every other option.
     */
    public void setDisplayOptions(int arg0, int arg1) {
        wrapped.setDisplayOptions(arg0, arg1);
    }

    public void setDisplayUseLogoEnabled(boolean arg0) {
        wrapped.setDisplayUseLogoEnabled(arg0);
    }

    public void setDisplayShowCustomEnabled(boolean arg0) {
        wrapped.setDisplayShowCustomEnabled(arg0);
    }

    public View getCustomView() {
        return wrapped.getCustomView();
    }

    public CharSequence getTitle() {
        return wrapped.getTitle();
    }

    public CharSequence getSubtitle() {
        return wrapped.getSubtitle();
    }

    public int getNavigationMode() {
        return wrapped.getNavigationMode();
    }

    public void setNavigationMode(int arg0) {
        wrapped.setNavigationMode(arg0);
    }

    public int getDisplayOptions() {
        return wrapped.getDisplayOptions();
    }

    /**
     * Tabs created here belong to the wrapped bar, matching the addTab, selectTab and removeTab
     * calls below, which also go to it.
     */
    public ActionBar.Tab newTab() {
        return wrapped.newTab();
    }

    public void addTab(ActionBar.Tab arg0) {
        wrapped.addTab(arg0);
    }

    public void addTab(ActionBar.Tab arg0, boolean arg1) {
        wrapped.addTab(arg0, arg1);
    }

    public void addTab(ActionBar.Tab arg0, int arg1) {
        wrapped.addTab(arg0, arg1);
    }

    public void addTab(ActionBar.Tab arg0, int arg1, boolean arg2) {
        wrapped.addTab(arg0, arg1, arg2);
    }

    public void removeTab(ActionBar.Tab arg0) {
        wrapped.removeTab(arg0);
    }

    public void removeTabAt(int arg0) {
        wrapped.removeTabAt(arg0);
    }

    public void removeAllTabs() {
        wrapped.removeAllTabs();
    }

    public void selectTab(ActionBar.Tab arg0) {
        wrapped.selectTab(arg0);
    }

    public ActionBar.Tab getSelectedTab() {
        return wrapped.getSelectedTab();
    }

    public ActionBar.Tab getTabAt(int arg0) {
        return wrapped.getTabAt(arg0);
    }

    public int getTabCount() {
        return wrapped.getTabCount();
    }

    /**
     * Registration is held by the wrapped bar, so removeOnMenuVisibilityListener below undoes it.
     */
    public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener arg0) {
        wrapped.addOnMenuVisibilityListener(arg0);
    }

    public void removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener arg0) {
        wrapped.removeOnMenuVisibilityListener(arg0);
    }
}

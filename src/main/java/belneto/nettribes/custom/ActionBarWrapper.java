/*
 * Hands an existing framework ActionBar to code that expects an ActionBar: each overridden method
 * passes its arguments straight to the stored bar and returns its result. All bar state lives in
 * the wrapped instance, so reads here report whatever that bar holds.
 */
package belneto.nettribes.custom;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Wrapper around an action bar which forwards every call to the wrapped
 * action bar.
 *
 */
public class ActionBarWrapper extends ActionBar {
	/**
	 * The bar that receives every forwarded call. It is set once in the constructor; if it is
	 * null, each method below throws NullPointerException on first use.
	 */
	private ActionBar actionBar;
	
	/**
	 * No null check is made. The base part built by super() holds none of the forwarded state, and
	 * ActionBar methods not overridden in this class run on that base part without reaching the
	 * wrapped bar.
	 */
	public ActionBarWrapper(ActionBar actionBar) {
		super();
		this.actionBar = actionBar;
	}

	/**
	 * Returns the wrapped bar's context, so views inflated for setCustomView pick up that bar's
	 * theme.
	 */
	public Context getThemedContext(){
		return actionBar.getThemedContext();
	}
    public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener){
    	actionBar.addOnMenuVisibilityListener(listener);
    }
    /**
     * Tabs passed in should come from newTab on this wrapper, which returns tabs made by the
     * wrapped bar, so that bar adds and selects tabs it created.
     */
    public void addTab(ActionBar.Tab tab){
    	actionBar.addTab(tab);
    }
    public void 	addTab(ActionBar.Tab tab, boolean setSelected){
    	actionBar.addTab(tab,setSelected);
    }
    /**
     * position is an index into the wrapped bar's tab list, the same index used by getTabAt and
     * removeTabAt.
     */
    public void 	addTab(ActionBar.Tab tab, int position){
    	actionBar.addTab(tab,position);
    }
    public void 	addTab(ActionBar.Tab tab, int position, boolean setSelected){
    	actionBar.addTab(tab,position,setSelected);
    }
   
    public View getCustomView(){
    	return actionBar.getCustomView();
    }
    public int 	getDisplayOptions(){
    	return actionBar.getDisplayOptions();
    }
    public int 	getHeight(){
    	return actionBar.getHeight();
    }
    public int 	getNavigationItemCount(){
    	return actionBar.getNavigationItemCount();
    }
    public int 	getNavigationMode(){
    	return actionBar.getNavigationMode();
    }
    public int 	getSelectedNavigationIndex(){
    	return actionBar.getSelectedNavigationIndex();
    }
    public ActionBar.Tab 	getSelectedTab(){
    	return actionBar.getSelectedTab();
    }
    public CharSequence 	getSubtitle(){
    	return actionBar.getSubtitle();
    }
    public ActionBar.Tab 	getTabAt(int index){
    	return actionBar.getTabAt(index);
    }
    public int 	getTabCount(){
    	return actionBar.getTabCount();
    }
    public CharSequence 	getTitle(){
    	return actionBar.getTitle();
    }
    /**
     * Hides the wrapped bar directly; no listener is told, unlike in ListenableActionBarWrapper.
     */
    public void 	hide(){
    	actionBar.hide();
    }
    public boolean 	isShowing(){
    	return actionBar.isShowing();
    }
    public ActionBar.Tab 	newTab(){
    	return actionBar.newTab();
    }
    public void 	removeAllTabs() {
    	actionBar.removeAllTabs();
    }
    public void 	removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener){
    	actionBar.removeOnMenuVisibilityListener(listener);
    }
    public void 	removeTab(ActionBar.Tab tab){
    	actionBar.removeTab(tab);
    }
    public void 	removeTabAt(int position){
    	actionBar.removeTabAt(position);
    }
    public void 	selectTab(ActionBar.Tab tab){
    	actionBar.selectTab(tab);
    }
    public void 	setBackgroundDrawable(Drawable d){
    	actionBar.setBackgroundDrawable(d);
    }
    public void 	setCustomView(View view){
    	actionBar.setCustomView(view);
    }
    public void 	setCustomView(int resId){
    	actionBar.setCustomView(resId);
    }
    public void 	setCustomView(View view, ActionBar.LayoutParams layoutParams){
    	actionBar.setCustomView(view,layoutParams);
    }
    public void 	setDisplayHomeAsUpEnabled(boolean showHomeAsUp){
    	actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
    public void 	setDisplayOptions(int options){
    	actionBar.setDisplayOptions(options);
    }
    /**
     * Only bits set in mask change. For example, options DISPLAY_SHOW_TITLE with mask
     * DISPLAY_SHOW_TITLE | DISPLAY_SHOW_HOME shows the title, hides the home area and leaves the
     * other bits as they were.
     */
    public void 	setDisplayOptions(int options, int mask){
    	actionBar.setDisplayOptions(options,mask);
    }
    public void 	setDisplayShowCustomEnabled(boolean showCustom){
    	actionBar.setDisplayShowCustomEnabled(showCustom);
    }
    public void 	setDisplayShowHomeEnabled(boolean showHome){
    	actionBar.setDisplayShowHomeEnabled(showHome);
    }
    public void 	setDisplayShowTitleEnabled(boolean showTitle){
    	actionBar.setDisplayShowTitleEnabled(showTitle);
    }
    public void 	setDisplayUseLogoEnabled(boolean useLogo){
    	actionBar.setDisplayUseLogoEnabled(useLogo);
    }
    public void 	setIcon(int resId){
    	actionBar.setIcon(resId);
    }
    public void 	setIcon(Drawable icon){
    	actionBar.setIcon(icon);
    }
    public void 	setListNavigationCallbacks(SpinnerAdapter adapter,
    		ActionBar.OnNavigationListener callback){
    	actionBar.setListNavigationCallbacks(adapter, callback);
    }
    public void 	setLogo(int resId){
    	actionBar.setLogo(resId);
    }
    public void 	setLogo(Drawable logo){
    	actionBar.setLogo(logo);
    }
    /**
     * The mode decides whether the list callbacks or the tab methods above take effect on the
     * wrapped bar.
     */
    public void 	setNavigationMode(int mode){
    	actionBar.setNavigationMode(mode);
    }
    public void 	setSelectedNavigationItem(int position){
    	actionBar.setSelectedNavigationItem(position);
    }
    public void 	setSubtitle(CharSequence subtitle){
    	actionBar.setSubtitle(subtitle);
    }
    public void 	setSubtitle(int resId){
    	actionBar.setSubtitle(resId);
    }

    public void 	setTitle(CharSequence title) {
    	actionBar.setTitle(title);
    }
    public void 	setTitle(int resId) {
    	actionBar.setTitle(resId);
    }
    public void 	show() {
    	actionBar.show();
    }
}

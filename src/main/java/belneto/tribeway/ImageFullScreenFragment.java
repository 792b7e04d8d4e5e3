/*
 * Shows a swipeable full-screen pager of images. Subclasses supply the page count, the container
 * the pager is inflated into, and the per-page loading, lookup and enable/disable reactions. The
 * `ImagePagerAdapter` built in `onCreateView` receives this fragment and the count. `onAttach`
 * must store the activity before `onCreate` reads its application context. `onCreateView` must run
 * before `refresh`, `postToPager`, `getHolderByPosition` or `getChildViews`, because they use the
 * pager and adapter it creates.
 */
package belneto.tribeway;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iml.tribeway.R;

import belneto.nettribes.photoview.CustomViewPager;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageFullScreenFragment extends Fragment{
	public NApplication app;
	public Activity activity;
	private CustomViewPager viewPager;
	private ImagePagerAdapter adapter;
	private static float defaultScale = 0.75f;
	/**
	 * Holds a clone of the inflater themed with `Theme_Holo_CustomPtrHeader`; it is set in
	 * `onCreateView`.
	 */
	LayoutInflater inflater;
	/**
	 * Returned by `getCurrentView`; it starts as null.
	 */
	View currentView = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	protected int getLayoutId() {
		return R.layout.image_full_screen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application object to be an `NApplication`. `activity` is already
		// set because `onAttach` runs before `onCreate`.
		app = (NApplication)activity.getApplicationContext();
	}
	
	/**
	 * Returning null makes `setupViewPager` install no page-change listener.
	 */
	protected ViewPager.OnPageChangeListener createPageChangeListener() {
		return null;
	}
	
	protected ImageItem createHolder(){
		return new ImageItem();
	}
	
	protected void onPageViewCreated(View pageView, ImageItem holder, int position){}
	
	protected abstract int getPageCount();
	
	protected abstract ViewGroup getContainer();
	
	/**
	 * Turns the photo view on or off, then tells the subclass so it can adjust related UI.
	 */
	void setHolderEnabled(ImageItem holder, boolean enabled) {
		holder.photoView.setEnabled(enabled);
		onHolderEnabledChanged(holder, enabled);
	}
	protected abstract void onHolderEnabledChanged(ImageItem holder, boolean enabled);
	protected void onHolderBound(ImageItem holder) {}
	// Resets the photo to its unzoomed scale
	protected void resetHolder(ImageItem holder) {
		holder.photoView.setScale(1.0f, 0.0f, 0.0f);
	}
	protected abstract void loadPageImage(ImageItem holder);
	
	protected abstract Object getItemAt(int position);
	
	protected abstract int findPosition(Object object,int oldPosition);
	
	private void setupViewPager() {
		adapter = new ImagePagerAdapter(this, getPageCount());
		// A limit of 1 keeps the current page plus one neighbour on each side, so the pager holds
		// at most three page children.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(createPageChangeListener());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The result from `super` is discarded and replaced two lines below.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		container = getContainer();
		// `inflate` with a non-null root attaches the layout and returns that root. So when
		// `getContainer()` returns a view, the fragment's root is the container itself. When it
		// returns null, the root is the inflated pager layout.
		root = inflater.inflate(R.layout.image_view_pager, container);
		this.inflater = inflater.cloneInContext(new ContextThemeWrapper(activity, R.style.Theme_Holo_CustomPtrHeader));
		viewPager = (CustomViewPager) root.findViewById(R.id.view_pager);
		setupViewPager();
		return root;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the pager's children when the view is torn down.
		viewPager.removeAllViewsInLayout();
	}
	
	public final View getCurrentView(){
		return currentView;
	}
	
	/**
	 * Reads `getPageCount()` again and pushes it into the adapter before notifying, so added or
	 * removed items change the page range.
	 */
	public final void refresh() {
		adapter.setCount(getPageCount());
		adapter.notifyDataSetChanged();
	}
	
	public final void postToPager(Runnable task){
		viewPager.post(task);
	}
	
	/**
	 * Only searches pages that are currently attached. For example, with page 5 showing, children
	 * cover positions 4 to 6, so asking for 8 returns null. Every child's tag must be an
	 * `ImageItem`, or the cast fails.
	 */
	protected final ImageItem getHolderByPosition(int position) {
		int active = viewPager.getChildCount();
		for (int i=0; i<active; ++i){
			ImageItem holder = (ImageItem)viewPager.getChildAt(i).getTag();
			if (holder.position==position){
				return holder;
			}
		}
		return null;
	}
	
	/**
	 * Returns a snapshot list; later changes to the pager's children do not appear in it.
	 */
	protected List<View> getChildViews(){
		List<View> children = new ArrayList<View>();
		int totalViews = viewPager.getChildCount();
		for (int i=0;i<totalViews;i++){
			children.add(viewPager.getChildAt(i));
		}
		return children;
	}
	
}

/*
 * Margin layout params that can be built from sizes, from other params or from XML attributes.
 * They carry hasWeight and fillsWidth flags, which start false.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class WeightLayoutParams extends ViewGroup.MarginLayoutParams {
	/**
	 * A one-entry attribute list holding the platform layout_weight attribute, which is passed to
	 * obtainStyledAttributes.
	 */
	private final static int[] LAYOUT_WEIGHT_ATTRS = new int[] {
			android.R.attr.layout_weight
		};
	boolean hasWeight;
	boolean fillsWidth;
	
	/**
	 * The no-argument form matches the parent in both width and height.
	 */
	public WeightLayoutParams() {

		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}
	public WeightLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
	public WeightLayoutParams(ViewGroup.MarginLayoutParams source) {
		super(source);
	}
	
	public WeightLayoutParams(Context c, AttributeSet attrs) {

		super(c, attrs);
		final TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_WEIGHT_ATTRS);
		a.recycle();
	}
}

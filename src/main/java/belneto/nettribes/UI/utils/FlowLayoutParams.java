/*
 * Margin layout params that carry an extra index read from XML, which stays -1 when the attribute
 * is absent or the params are built in code.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import iml.tribeway.R;

/**
 * Custom layout params for the FlowLayout viewgroup
 *
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {
	public int index = -1;

	public FlowLayoutParams(int arg0, int arg1) {
		super(arg0, arg1);
	}

	public FlowLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
		try {
			// This reads the first attribute of the styleable, and recycle in finally releases the
			// TypedArray even if reading throws.
			index = a.getInt(0, -1);
		} finally {
			a.recycle();
		}
	}

	public FlowLayoutParams(ViewGroup.LayoutParams p) {
		super(p);
	}

}

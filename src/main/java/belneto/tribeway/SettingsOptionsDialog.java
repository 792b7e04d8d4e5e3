/*
 * Single-choice dialog that shows one radio row per option string and reports the picked index to
 * a `PositionListener`. `valueView`'s text decides which row starts checked and receives the newly
 * chosen option text. `onCreateView` inflates the layout, sets the title, strips the window title
 * and background, then builds the rows. A choice notifies the listener and closes the dialog 300
 * ms later through a `Timer` whose task hops back to the UI thread.
 */
package belneto.tribeway;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.NApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences the lint rule that fragments need a public no-argument constructor; this class has only
 * the five-argument one.
 */
@SuppressLint("ValidFragment")
public class SettingsOptionsDialog extends DialogFragment {
	
	// The first check-change callback comes from checking the current value, not from the user
	boolean skipInitialCheck = true;
	/**
	 * Receives the zero-based index of the option the user picks.
	 */
	PositionListener listener;
	NApplication application;
	String[] options;
	/**
	 * `populateRadios` reads this view's text unconditionally, so it must be non-null when the
	 * dialog is shown.
	 */
	TextView valueView;
	String title;
	
	public SettingsOptionsDialog(String title, NApplication application, PositionListener listener, String[] options, TextView valueView){
		this.listener = listener;
		this.application = application;
		this.options = options;
		this.valueView = valueView;
		this.title=title;
	}
	
	private void populateRadios(RadioGroup radioGroup) {

		RadioButton[] rb = new RadioButton[options.length];
		// Converts 220 dp to pixels; at density 2.0 that is 440 px, used as the target row width.
		float dialogWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220,getActivity().getResources().getDisplayMetrics());
		radioGroup.setOrientation(LinearLayout.VERTICAL);

		final Typeface regularTypeFace = application.getRegularFont();
		// Computes 14 dp in pixels (28 px at density 2.0) for measuring option text.
		float childSize = getActivity().getResources().getDisplayMetrics().density*14;
		for (int i = 0; i < options.length; i++) {
			final int index = i;
			rb[i] = new RadioButton(getActivity());
			// An empty `StateListDrawable` removes the default left-hand radio circle; the themed
			// radio image is added on the right further down.
			rb[i].setButtonDrawable(new StateListDrawable());
			RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
			// Each row except the last gets a 2 px bottom margin, giving a thin gap between rows.
			if(i == 0){
				param.setMargins(0, 0, 0, 2);
			} else if(i==options.length-1){
				param.setMargins(0, 0, 0, 0);
			} else {
				param.setMargins(0, 0, 0, 2);
			}
			rb[i].setTextColor(getResources().getColor(R.color.dialog_text_color));
			rb[i].setLayoutParams(param);
			radioGroup.addView(rb[i]);
			// Cuts off the first ten characters, the length of "Visible to", so "Visible to
			// Friends" shows " Friends". The full option string is still what gets written back
			// and compared.
			if(options[i].indexOf("Visible to")!=-1){
				rb[i].setText(options[i].substring(10));
			} else {
				rb[i].setText(options[i]);
			}
			
			rb[i].setTextSize(14);
			rb[i].setTextColor(Color.parseColor("#939393"));
			
			// This size and the gray color set just above are the values that take effect, since
			// they come after the earlier calls.
			rb[i].setTextSize(16);
			// Ids 0 to n-1 match the option indexes, so `radioGroup.check` and the listener index
			// line up.
			rb[i].setId(i);
			Paint paint  = new Paint();
			paint.setTextSize(childSize);
			
			float textSize = paint.measureText(options[i]);
			
			
			rb[i].setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity()
					  .getResources().getDrawable(R.drawable.apptheme_btn_radio_holo_light), null);
			// Padding equals row width minus measured text width, pushing the radio image toward
			// the right edge. For example, 440 − 180 gives 260 px. Text wider than 220 dp gives a
			// negative value.
			rb[i].setCompoundDrawablePadding((int)(dialogWidth - textSize));
			
			rb[i].setPadding(20, 10, 20, 10);
			rb[i].setTypeface(regularTypeFace);
			
			// Even rows get a light gray background and odd rows white, giving alternating
			// shading.
			if(i%2==0){
				rb[i].setBackgroundColor(Color.parseColor("#F4F4F4"));
			} else {
				rb[i].setBackgroundColor(Color.WHITE);
			}
			
			rb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(skipInitialCheck){
						skipInitialCheck=false;
						return;
					}
					
					// Unchecking the previously selected button also calls back with false; only
					// the newly checked one is reported.
					if(isChecked){
						if(valueView!=null){
							valueView.setText(options[index]);
						}
						
						listener.onPositionSelected(index);
						dismissDelayed();
					}
				}
			});
			
			rb[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listener.onPositionSelected(index);
					dismissDelayed();
				}
			});
			rb[i].setEnabled(true);
		}
		// Compares without regard to case. Checking a button here runs its check listener, and
		// that first call is the one `skipInitialCheck` absorbs.
		String valueIs = valueView.getText().toString();
		for (int i = 0; i < options.length; i++) {
			if(valueIs.equalsIgnoreCase(options[i])){
				radioGroup.check(rb[i].getId());
			}
		}
	}
	
	/**
	 * Keeps the dialog visible for 300 ms after a choice. The `Timer` runs off the UI thread, so
	 * dismissal is posted back to it. If the fragment has been detached by then, `getActivity()`
	 * is null and nothing happens.
	 */
	protected void dismissDelayed(){
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				if(SettingsOptionsDialog.this.getActivity()!=null){
					SettingsOptionsDialog.this.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}
		};
		
		new Timer().schedule(tt, 300);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_options_dialog, container);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.parent_linear_layout);

		TextView title_textview = (TextView) view.findViewById(R.id.dialog_title);
		if(!TextUtils.isEmpty(title)){
			title_textview.setText(title);
		}
		// Title removal has to precede setting the window content; `DialogFragment` sets the
		// content only after `onCreateView` returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		populateRadios((RadioGroup) view.findViewById(R.id.radios));
		return view;
	}
}

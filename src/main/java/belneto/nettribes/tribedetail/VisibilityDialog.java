/*
 * Base dialog that builds a list of radio options at runtime from a label array and leaves
 * behaviour to subclass hooks. onCreateView inflates the layout and wires Cancel and OK, then
 * waits for the first layout pass so the option area's width is known. Only then are the buttons
 * created and restoreSelection and applyVisibility called, in that order. Check changes reach
 * onOptionChecked or onOptionUnchecked, OK calls onConfirm, and both buttons close the dialog
 * after a short delay; the hooks do nothing here.
 */
package belneto.nettribes.tribedetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

@SuppressLint("ValidFragment")
public class VisibilityDialog extends DialogFragment implements View.OnClickListener {

    String[] labels;
    String title;
    /**
     * Width of typeLayout in pixels, read in the layout callback before any button is created; it
     * is 0 until then.
     */
    protected int measuredWidth;
    NApplication app;
    RadioGroup radioGroup;
    View participantsOption;
    View customOption;
    View typeLayout;
    // The first check change is skipped; it comes from restoring the initial selection.
    boolean ignoreCheckChange = true;

    public VisibilityDialog(String title, NApplication app, String[] labels) {
        this.app = app;
        this.title = title;
        this.labels = labels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requestFeature must come before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.tribe_visibility_dialog,
                container);
        TextView titleText = (TextView) view.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);

        radioGroup = (RadioGroup) view.findViewById(R.id.radios);

        typeLayout = view.findViewById(R.id.tribe_visibility_type_layout);

        View btn = view.findViewById(R.id.cancel);

        btn.setOnClickListener(this);
        btn = view.findViewById(R.id.okay);
        btn.setOnClickListener(this);
        // Buttons are created in the first layout pass because the width is 0 before measuring.
        // The listener removes itself first so it runs once, even though adding buttons causes
        // more layout passes.
        typeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        typeLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) typeLayout
                                .getLayoutParams();
                        measuredWidth = typeLayout.getMeasuredWidth();

                        // Order matters: restoreSelection checks buttons by ID and applyVisibility
                        // looks one up, so both need the buttons that addOptions adds.
                        addOptions(radioGroup);
                        restoreSelection(radioGroup);
                        applyVisibility(radioGroup);
                    }
                });

        // Assigned after the listener is registered but before it can run, so applyVisibility sees
        // them set.
        participantsOption = view.findViewById(R.id.Participants);
        customOption = view.findViewById(R.id.Custom);
        return view;
    }

    @Override
    public void onClick(View v) {
        // OK calls onConfirm before the delayed dismiss; Cancel only dismisses.
        switch (v.getId()) {
            case R.id.cancel:
                dismissLater();
                break;
            case R.id.okay:
                onConfirm();
                dismissLater();
                break;
        }
    }

    /**
     * Adds one button per label, in array order, with the index as its view ID.
     */
    final void addOptions(RadioGroup group) {
        group.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            createOptionButton(group, i, label);
        }
    }

    private void createOptionButton(final RadioGroup group, final int index,
                                    String label) {
        final Typeface typeFace = app.getRegularFont();
        // text18 is three quarters of the measured width, and savedAttr is 14 dp in pixels. For
        // example, a width of 400 px at density 2 gives text18 = 300 and a measuring size of 28
        // px; a label measuring 80 px then gets 220 px of drawable padding.
        float text18 = (float) (0.75 * measuredWidth);
        float savedAttr = getActivity().getResources().getDisplayMetrics().density * 14;

        final RadioButton option = new RadioButton(getActivity());
        StateListDrawable bgListDrawable = new StateListDrawable();

        option.setButtonDrawable(bgListDrawable);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Text colour and size are each set twice; the later calls win, so the text ends up 16 sp
        // in #939393.
        option.setTextColor(this.getResources().getColor(
                R.color.dialog_text_color));

        option.setLayoutParams(params);
        option.setText(label);
        option.setTextSize(14);
        option.setTextColor(Color.parseColor("#939393"));
        option.setTextSize(16);
        // The ID equals the label index, which subclasses rely on for group.check and
        // findViewById.
        option.setId(index);

        // The label is measured with a plain Paint at 14 dp, not with the button's typeface or its
        // 16 sp size, so the width is an estimate.
        Paint paint = new Paint();
        paint.setTextSize(savedAttr);
        float textWidth = paint.measureText(label);

        float total = textWidth;

        option.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity()
                .getResources().getDrawable(
                        R.drawable.apptheme_btn_radio_holo_light), null);

        // Pushes the radio drawable towards the right, past the label text.
        option.setCompoundDrawablePadding((int) (text18 - total));

        option.setPadding(20, 10, 20, 10);

        option.setTypeface(typeFace);

        // Even indices get light grey and odd ones white, except index 3, which is forced to grey
        // as well.
        if (index % 2 == 0) {
            option.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            option.setBackgroundColor(Color.WHITE);
        }

        if (index == 3) {
            option.setBackgroundColor(Color.parseColor("#F4F4F4"));
        }

        option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The flag is shared by all buttons. The very first callback from any of them only
                // clears it, and every later one goes to the hooks.
                if (!ignoreCheckChange) {
                    if (isChecked) {
                        onOptionChecked(option);
                    } else {
                        onOptionUnchecked(option);
                    }
                } else {
                    ignoreCheckChange = false;
                }
            }
        });
        option.setEnabled(true);
        // The subclass configures each button before it joins the group.
        configureButton(option, label);
        group.addView(option);
    }

    /**
     * Waits 300 ms on a Timer thread, then dismisses on the UI thread. getActivity() is called
     * after the delay; it is null once the dialog was closed meanwhile (e.g. Back), and then
     * there is nothing left to dismiss.
     */
    private void dismissLater() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }, 300);
    }

    /**
     * Empty defaults; when none is overridden, OK only dismisses the dialog.
     */
    protected void onConfirm() {

    }

    protected void restoreSelection(RadioGroup group) {

    }

    protected void applyVisibility(RadioGroup group) {

    }

    protected void configureButton(RadioButton option, String label) {

    }

    protected void onOptionChecked(RadioButton option) {

    }

    protected void onOptionUnchecked(RadioButton option) {

    }

}

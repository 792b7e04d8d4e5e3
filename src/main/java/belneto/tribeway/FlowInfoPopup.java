/*
 * Builds a configurable information dialog. Callers set the title, texts, button labels and
 * listeners through the setters and then show the fragment; onCreateView checks the required
 * values, inflates the layout and fills it from those fields. Optional parts collapse when unset:
 * the title block after setTitleHidden, the secondary text when null, the negative button when it
 * has no listener, and the don't-show-again row unless setCheckBoxEnabled was called. onStart and
 * configuration changes both centre the window at 90% of the screen width.
 */
package belneto.tribeway;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

/**
 * <p/>
 * This class is a generic class for all popups being shown in app.
 */

public class FlowInfoPopup extends DialogFragment {


    /* =============================================================================================
     * Variables
     * =============================================================================================*/

    private String titleString;
    private String primaryText;
    private String secondaryText;
    private String positiveActionLabel;
    private String negativeActionLabel;
    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;

    private boolean titleHidden = false;
    private boolean checkBoxEnabled = false;

    private RelativeLayout titleLayout;
    private ImageView titleIcon;
    private TextView titleText;
    private View titleSeparator;
    private TextView info1Text;
    private TextView info2Text;
    /**
     * Package-private, unlike the other views, and assigned only in onCreateView, so it stays null
     * until the view is created.
     */
    CheckBox dontShowAgainCheckBox;
    private LinearLayout dontShowAgainLayout;
    private TextView dontShowAgainText;
    private TextView positiveActionText;
    private TextView negativeActionText;
    private View actionablesDivider;

    private Drawable titleIconDrawable;

    /* =============================================================================================
     * View.OnClickListener
     * =============================================================================================*/

    private View.OnClickListener dontShowAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Lets a tap on the label text toggle the box, so the text as well as the box changes
            // the state.
            dontShowAgainCheckBox.setChecked(!dontShowAgainCheckBox.isChecked());
        }
    };

    /* =============================================================================================
     * Getter & Setter
     * =============================================================================================*/

    public void setTitleText(String title) {
        this.titleString = title;
    }

    /**
     * This switch only turns on; no setter turns the title back on, and once it is set,
     * onCreateView no longer requires a title string.
     */
    public void setTitleHidden() {
        titleHidden = true;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * Also turns on only; it makes the don't-show-again row visible and is the guard that
     * isDontShowAgainChecked tests.
     */
    public void setCheckBoxEnabled() {
        checkBoxEnabled = true;
    }

    public boolean isDontShowAgainChecked() {
        // Calling this without setCheckBoxEnabled throws a NullPointerException with an
        // explanatory message. With the box enabled, the popup's view must already exist, because
        // the checkbox field is set only in onCreateView.
        if (!checkBoxEnabled) {
            throw new NullPointerException("CheckBox should be enabled first to get the status");
        }
        return dontShowAgainCheckBox.isChecked();
    }

    public void setPositiveActionText(String positiveActionText) {
        this.positiveActionLabel = positiveActionText;
    }

    public void setNegativeActionText(String negativeActionText) {
        this.negativeActionLabel = negativeActionText;
    }

    public void setPositiveActionClickListener(View.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setNegativeActionClickListener(View.OnClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }

    /* =============================================================================================
     * Overridden Functions
     * =============================================================================================*/

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Setting windowAnimations on the dialog window's attributes makes the window use that
        // style when it appears and disappears.
        wmlp.windowAnimations = R.style.dialogAnimationUpDown;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Required values are checked before anything is inflated. A missing primary text, a
        // missing positive listener, or a missing title while the title is shown throws a
        // NullPointerException that names the setter to call.
        if (primaryText == null)
            throw new NullPointerException("setPrimaryText needs to be called before showing the popup.");

        if (positiveClickListener == null)
            throw new NullPointerException("setPositiveActionClickListener needs to be called before showing the popup.");

        if (!titleHidden) {
            if (titleString == null)
                throw new NullPointerException("setTitleText needs to be called if title is enabled or call setTitleHidden.");
        }

        View popupView = inflater.inflate(R.layout.flow_info_popup_dialog, container);

        // styling and loading up background
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The title feature is removed above while the dialog has no content yet, since
        // requestFeature must precede setting content; this drawable then becomes the window
        // background.
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_info_popup_bg));


        titleLayout = (RelativeLayout) popupView.findViewById(R.id.info_title_layout);
        titleIcon = (ImageView) popupView.findViewById(R.id.info_title_icon);
        titleText = (TextView) popupView.findViewById(R.id.info_title_text);
        titleSeparator = popupView.findViewById(R.id.info_title_separator);
        info1Text = (TextView) popupView.findViewById(R.id.text_info_1);
        info2Text = (TextView) popupView.findViewById(R.id.text_info_2);
        dontShowAgainLayout = (LinearLayout) popupView.findViewById(R.id.dont_show_again_layout);
        dontShowAgainCheckBox = (CheckBox) popupView.findViewById(R.id.dont_show_again_check_box);
        dontShowAgainText = (TextView) popupView.findViewById(R.id.dont_show_again_text);
        positiveActionText = (TextView) popupView.findViewById(R.id.info_postive_action);
        negativeActionText = (TextView) popupView.findViewById(R.id.info_negative_action);
        actionablesDivider = popupView.findViewById(R.id.info_actionables_divider);

        // fill data to all views
        if (titleHidden) {
            titleLayout.setVisibility(View.GONE);
            titleSeparator.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleSeparator.setVisibility(View.VISIBLE);
            titleText.setText(titleString);
            if (titleIconDrawable == null) {
                titleIcon.setVisibility(View.GONE);
            } else {
                titleIcon.setVisibility(View.VISIBLE);
                titleIcon.setImageDrawable(titleIconDrawable);
            }
        }

        info1Text.setText(primaryText);
        // Only the secondary line is optional; when it is null, its view is removed from layout
        // instead of showing an empty line.
        if (secondaryText == null) {
            info2Text.setVisibility(View.GONE);
        } else {
            info2Text.setText(secondaryText);
        }
        if (checkBoxEnabled) {
            dontShowAgainLayout.setVisibility(View.VISIBLE);
        } else {
            dontShowAgainLayout.setVisibility(View.GONE);
        }
        // Attached whether or not checkBoxEnabled is set; while the row is gone it receives no
        // taps.
        dontShowAgainText.setOnClickListener(dontShowAgainClickListener);
        // Without a label, the positive button keeps the text its layout defines.
        if (positiveActionLabel != null) {
            positiveActionText.setText(positiveActionLabel);
        }
        positiveActionText.setOnClickListener(positiveClickListener);

        // The negative button's presence depends on its listener, not its label: a label set
        // without a listener is ignored, and the button and divider are hidden.
        if (negativeClickListener == null) {
            hideNegativeAction();
        } else {
            if (negativeActionLabel != null) {
                negativeActionText.setText(negativeActionLabel);
            }
            negativeActionText.setOnClickListener(negativeClickListener);
        }

        return popupView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs in onStart, once the dialog's window exists, and again on configuration changes so
        // the width follows the new screen width after rotation.
        updateWindowLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Integer arithmetic gives 90% of the current screen width, rounded down: a width of 1080
        // gives 972, and a width of 1081 also gives 972 (9729 / 10).
        int requiredWidth = (width * 9) / 10;
        getDialog().getWindow().setLayout(requiredWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /* =============================================================================================
     * Private Functions
     * =============================================================================================*/

    private void hideNegativeAction() {
        negativeActionText.setVisibility(View.GONE);
        actionablesDivider.setVisibility(View.GONE);
        // Raising the positive button's weight to 100 lets it take the space in the action row
        // left by the hidden negative button and divider; the cast assumes the button's parent is
        // a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveActionText.getLayoutParams();
        params.weight = 100;
        positiveActionText.setLayoutParams(params);
    }
}

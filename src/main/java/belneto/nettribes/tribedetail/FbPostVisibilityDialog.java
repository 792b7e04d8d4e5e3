/*
 * Lets the user pick who can see a Facebook post and reports that choice to a TribeResultListener.
 * configureButton tags buttons by label, restoreSelection preselects one, onOptionChecked keeps
 * the current pick in visibility, and onConfirm passes it to presenter.
 */
package belneto.nettribes.tribedetail;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sromku.simple.fb.entities.Privacy.PrivacySettings;

import belneto.nettribes.logging.Log2;

@SuppressLint("ValidFragment")
public class FbPostVisibilityDialog extends VisibilityDialog {

  /**
   * A button name outside these three labels stays untagged, so checking it sets visibility to
   * null.
   */
  private static String[] visibilityOptions = {

      "Public", "Friends", "Only Me" };

  private TribeResultListener presenter;

  PrivacySettings visibility;

  @Override
  protected void onConfirm() {

    presenter.onResult(visibility);
  }

  @Override
  protected void restoreSelection(RadioGroup group) {

    // Always preselects the view with id 1, so the group must contain that radio button, and its
    // tag becomes the initial visibility.
    int checkedId = 1;

    Log2.logInfo("FbPostVisibilityDialog", " checkedId - " + checkedId);

    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
    group.check(checkedId);
    visibility = (PrivacySettings) radioButton.getTag();
  }

  @Override
  protected void configureButton(RadioButton button, String name) {

    if (name.equals(visibilityOptions[0])) {
      button.setTag(PrivacySettings.EVERYONE);
    } else if (name.equals(visibilityOptions[1])) {
      button.setTag(PrivacySettings.ALL_FRIENDS);
    } else if (name.equals(visibilityOptions[2])) {
      button.setTag(PrivacySettings.SELF);
    }
  }

  @Override
  protected void onOptionChecked(RadioButton button) {
    visibility = (PrivacySettings) button.getTag();
  }

  @Override
  protected void onOptionUnchecked(RadioButton button) {
  }

  @Override
  protected void applyVisibility(RadioGroup group) {

    // Uses the inherited option views and ignores the group passed in.
    customOption.setVisibility(View.GONE);
    participantsOption.setVisibility(View.VISIBLE);
  }

  protected FbPostVisibilityDialog() {
    super(null, null, null);
  }
}

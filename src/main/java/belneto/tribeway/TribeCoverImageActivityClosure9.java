/*
 * Handles a click on a cover page. It starts loading for the holder in the view's tag, hides the
 * soft keyboard from that holder's comment input, and closes the emoji picker if it is open.
 */
package belneto.tribeway;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import iml.tribeway.R;

class TribeCoverImageActivityClosure9
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure9(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    CoverImageViewHolder localCoverImageViewHolder = (CoverImageViewHolder)paramView.getTag();
    this.activity.startLoadForPage(localCoverImageViewHolder);
    ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(localCoverImageViewHolder.commentInput.getWindowToken(), 0);
    // When the picker is showing, the flag is cleared and the button icon reset before dismissing
    // it, so the activity's state matches the closed picker.
    if (this.activity.emojiconPopup.isShowing())
    {
      this.activity.emojiPickerShown = false;
      localCoverImageViewHolder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
      this.activity.emojiconPopup.dismiss();
    }
  }
}

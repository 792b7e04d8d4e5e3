/*
 * Puts a cover page into caption-editing mode. It shows the emoticons panel, hides the page
 * container, fills the comment input with the page's existing caption and brings up the soft
 * keyboard on it.
 */
package belneto.tribeway;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TribeCoverImageActivityClosure8
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure8(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    int i = this.activity.pager.getCurrentItem();
    // Goes on only when the comment bar of the page the pager is showing is not visible (0 is
    // View.VISIBLE); otherwise the click is ignored. pageHolders must hold an entry for the
    // pager's current index.
    if (((CoverImageViewHolder)this.activity.pageHolders.get(Integer.valueOf(i))).commentBar.getVisibility() != 0)
    {
      // The holder to edit comes from the clicked view's tag.
      CoverImageViewHolder localCoverImageViewHolder = (CoverImageViewHolder)paramView.getTag();
      localCoverImageViewHolder.selected = true;
      // 0 makes the panel visible, and 8 (View.GONE) removes the container from layout.
      localCoverImageViewHolder.emoticonsPanel.setVisibility(0);
      localCoverImageViewHolder.container.setVisibility(8);
      // pageItems is looked up by the holder's index; a null caption leaves the input as it was.
      if (((CoverPage)this.activity.pageItems.get(localCoverImageViewHolder.index)).getCaption() != null)
      {
        localCoverImageViewHolder.commentInput.setText(((CoverPage)this.activity.pageItems.get(localCoverImageViewHolder.index)).getCaption());
        // Puts the cursor after the last character of the caption.
        localCoverImageViewHolder.commentInput.setSelection(localCoverImageViewHolder.commentInput.getText().length());
      }
      InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
      // The input is made focusable first, since requestFocus fails on a view that cannot take
      // focus.
      localCoverImageViewHolder.commentInput.setFocusableInTouchMode(true);
      localCoverImageViewHolder.commentInput.setFocusable(true);
      localCoverImageViewHolder.commentInput.requestFocus();
      localInputMethodManager.showSoftInput(localCoverImageViewHolder.commentInput, 1);
    }
  }
}

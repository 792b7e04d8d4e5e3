/*
 * Runnable that starts the AnimationDrawable passed in with its owning
 * MoreTribeInformationClosure8 listener, for posting to a view's queue.
 */
package belneto.nettribes.tribedetail;

import android.graphics.drawable.AnimationDrawable;

class MoreTribeInformationClosure8x1
  implements Runnable
{
  final MoreTribeInformationClosure8 owner;
  final AnimationDrawable frameAnimation;

  MoreTribeInformationClosure8x1(MoreTribeInformationClosure8 owner, AnimationDrawable frameAnimation) {
    this.owner = owner;
    this.frameAnimation = frameAnimation;
  }
  
  @Override
  public void run()
  {
    this.frameAnimation.start();
  }
}

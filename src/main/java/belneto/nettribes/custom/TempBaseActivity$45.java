/*
 * Dialog click handler that, for any button, opens the SignIn screen in a fresh task and finishes
 * this activity.
 */
package belneto.nettribes.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import belneto.nettribes.login.SignIn;

class TempBaseActivity$45
  implements DialogInterface.OnClickListener
{
  final TempBaseActivity activity;
  final Context context;
  
  TempBaseActivity$45(TempBaseActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // An explicit intent for SignIn, built from the context captured when the handler was created.
    Intent intent = new Intent(this.context, SignIn.class);
    // new task, clearing the existing task
    intent.setFlags(268468224);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}

/*
 * Switches to the Theme_Holo_CustomPtrHeader style once the superclass onCreate has run, so
 * subclasses that call super.onCreate first get that theme.
 */
package belneto.nettribes.custom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import iml.tribeway.R;

public abstract class ThemeSetterActivity
  extends FragmentActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTheme(R.style.Theme_Holo_CustomPtrHeader);
  }
}

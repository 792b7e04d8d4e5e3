package belneto.nettribes.custom;

import android.os.Bundle;

/**
 * Base of the screens that show as a dialog over the current screen: the dialog theme replaces the
 * one that ThemeSetterActivity sets, before the subclass inflates its layout.
 */
public class DialogBaseActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before the subclass calls setContentView; otherwise the layout
		// keeps the earlier theme.
		setTheme(android.R.style.Theme_Holo_Light_Dialog);
	}
}

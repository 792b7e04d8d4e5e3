/*
 * Runnable that hides one TextView, held strongly; like any view change it belongs on the UI
 * thread.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.widget.TextView;

class HideViewTask implements Runnable {
	final ChatMediaLoader owner;
	private TextView view;

	public HideViewTask(ChatMediaLoader chatMediaLoader, TextView view) {
		this.owner = chatMediaLoader;
		this.view = view;
	}

	@Override
	public void run() {
		view.setVisibility(View.GONE);
	}
}

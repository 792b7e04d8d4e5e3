package belneto.nettribes.uicontroller;

import lib.state.machine.callbacks.EventCallback;

class HClosure9 implements EventCallback {
	final TribeUiController controller;
	
	HClosure9(TribeUiController _controller) {
		controller = _controller;
	}
	
	@Override
	public void call() {
		// do nothing
	}

}

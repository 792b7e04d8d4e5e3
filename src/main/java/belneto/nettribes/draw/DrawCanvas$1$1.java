package belneto.nettribes.draw;

class DrawCanvas$1$1 implements Runnable
{
	final DrawCanvas$1 owner;

	DrawCanvas$1$1(final DrawCanvas$1 owner1) {
		super();
		this.owner = owner1;
	}

	/**
	 * Runs on the thread of the handler posted by DrawCanvas$1, so the view is invalidated from
	 * the UI thread rather than the timer thread.
	 */
	@Override
	public void run() {
		// advance the dash phase so dashed lines appear to move
		owner.canvas.dashPhase = owner.canvas.dashPhase + 3.0f;
		owner.canvas.invalidate();
	}
}

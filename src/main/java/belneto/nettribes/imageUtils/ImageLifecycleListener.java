package belneto.nettribes.imageUtils;

public interface ImageLifecycleListener {
	/**
	 * Pair start and stop calls on the same object.
	 */
	public void start();
	public void stop();

}

/*
 * Fetches a cached tribe off the main thread and writes its title, host display name and picture
 * count into three text views on the main thread. The views are held weakly, so a load that
 * finishes after its screen is gone changes nothing. The single worker runs loads one at a time in
 * the order they were submitted. Subclasses change only how the count reads, by overriding
 * formatCount.
 */
package belneto.nettribes.chaton;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills the views of a shared post (its tribe): title, owner name and picture count, read from the
 * tribe cache on a background thread. shutdown stops the loads still waiting.
 */
public class PostMediaInfoLoader {

	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, because the text views may only be changed on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadPostInfo(TextView titleView, TextView ownerView, TextView countView, final String postId) {
		// Weak references keep a queued load from holding the views, and through them their
		// screen, in memory; a view that has been collected is skipped.
		final WeakReference<TextView> titleRef = new WeakReference<TextView>(titleView);
		final WeakReference<TextView> ownerRef = new WeakReference<TextView>(ownerView);
		final WeakReference<TextView> countRef = new WeakReference<TextView>(countView);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final TribeInfoStd tribeInfo;
				try {
					TribeContentApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
					tribeInfo = tribeApi.getCachedTribe(postId);
				} catch (RuntimeException e) {
					Log2.logError("UI_PostMediaInfoLoader", "Unable to load post " + postId + ": " + e);
					return;
				}
				if (tribeInfo == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						TextView title = titleRef.get();
						TextView owner = ownerRef.get();
						TextView count = countRef.get();
						if (title != null) {
							title.setText(tribeInfo.getTribeTitle());
						}
						// Owner and count may be absent from the tribe info, so each view is
						// filled only when its value is present; otherwise it keeps its earlier
						// text.
						if (owner != null && tribeInfo.getHostProfile() != null) {
							owner.setText(tribeInfo.getHostProfile().getDisplayName());
						}
						if (count != null && tribeInfo.getTrailPicCount() != null) {
							// The count is null-checked, then unboxed for formatCount: 3 gives "3"
							// here and "3 pictures" in PostPictureCountLoader.
							count.setText(formatCount(tribeInfo.getTrailPicCount()));
						}
					}
				});
			}
		});
	}

	protected String formatCount(int count) {
		return String.valueOf(count);
	}

	public void shutdown() {
		// Interrupts the running load and drops the queued ones; UI updates already posted to the
		// handler still run.
		executor.shutdownNow();
	}
}

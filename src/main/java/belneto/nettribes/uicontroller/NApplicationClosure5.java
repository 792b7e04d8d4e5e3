/*
 * Loads a tribe's cropped cover bitmap for an ImageLoader: tribe info comes from the application
 * cache or else the API's cached copy, the cropped cover bytes are decoded, and a
 * TribeFullCoverFetcher service is started for the full image, with the result handed back through
 * loader.putBitmap.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.tribe.TribeFullCoverFetcher;
import belneto.nettribes.utils.Utils;

/**
 * Fetches tribe cover images on demand
 */
class NApplicationClosure5 implements BitmapFetcher
{
	final NApplication app;

	NApplicationClosure5(NApplication app)
	{
		super();
		this.app = app;
	}

	@Override
	public void fetchBitmap(String argument, ImageLoader loader)
	{
		byte[] data;
		Bitmap retval = null;

		TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();

		try
		{
			TribeInfoStd info = app.tribeInfoCache.get(argument);

			if (null == info)
			{
				info = api.getCachedTribe(argument);
			}

			// Returns without calling putBitmap, so the loader gets no entry for this id.
			if (null == info || null == info.getCroppedCoverUri())
			{
				Log2.logInfo("C57LOGModule10NApplication", "Could not find tribe info while looking for cover image! tribeID : " + argument);
				return;
			}

			data = api.loadTribeImage(argument, info.getCroppedCoverUri());

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and drops alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			retval = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);

			//Asynchronously fetches the full picture through a service
			Bundle args = new Bundle();
			args.putString("tribeID", info.getTribeId());
			Intent intent = new Intent(app, TribeFullCoverFetcher.class);
			intent.putExtras(args);
			app.startService(intent);
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure from lookup to service start lands here; retval stays null
			// unless decoding had already finished.
			Log2.logInfo("C57LOGModule10NApplication", "Error in decode of cropped content");
			Utils.toErrorCode(ex);
		}

		// Reached after success or a caught failure, so the loader may receive null.
		loader.putBitmap(argument, retval);
	}
}

/*
 * Lazily builds the application's chat manager: ensureChatManager creates a ChatMgrOpsTemplate
 * only while the application holds no chat service, handing it a ChatHost that routes delayed jobs
 * to the main handler and reads the self id, context and cover image cache from the application.
 */
package belneto.nettribes.uicontroller;

import android.content.Context;

import jalvivan.chat.api.ChatHost;
import jalvivan.chat.api.impl.ChatMgrOpsTemplate;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;

public class ChatController
{
	NApplication app;
	private ChatMgrOpsTemplate chatManager;

	public ChatController(final NApplication app)
	{
		this.app = app;
		Log2.logError("CreateMessageDB", "CreateMessageDB Called");
	}


	public void ensureChatManager()
	{
		// Once setChatService has stored a manager, later calls skip creation, so callers may
		// invoke this repeatedly.
		if (null == app.getChatService())
		{
			ChatHost host = new ChatHost()
			{
				@Override
				public void processAsyncDelayedJob(Runnable r, long delayMs)
				{
					postDelayed2(r, delayMs);
				}


				@Override
				public String getSelfUserId()
				{
					Log2.logError("CreateMessageDB", "self id of the user: inside call: "+app.getSelfId());
					return app.getSelfId();
				}


				@Override
				public Context getAppContext()
				{
					return app;
				}


				@Override
				public void flushTribeCoverCache(String argument)
				{
					// Eviction is skipped when no banner loader exists yet.
					ImageLoader bannerPicture = app.getBannerPicture();
					if (null != bannerPicture)
					{
						bannerPicture.evict(argument);
					}
				}
			};
			Log2.logError("CreateMessageDB", "self id of the user: "+app.getSelfId());
			chatManager = new ChatMgrOpsTemplate(app, host, app.getObjectMapper(), app.getSelfId());
			app.setChatService(this.chatManager);
		}
	}


	/**
	 * Posts the runnable on the main handler after the given delay
	 * 
	 * @param runnable
	 * @param delayMillis
	 */
	final void postDelayed2(final Runnable runnable, final long delayMillis)
	{
		// The job runs on the main handler's looper thread, not on the caller's thread.
		app.getMainHandler().postDelayed(runnable, delayMillis);
	}
}

/*
 * Each timer tick hands the dash animation step to the handler's thread.
 */
package belneto.nettribes.draw;

import android.os.Handler;

import java.util.TimerTask;

class DrawCanvas$1 extends TimerTask
{
	DrawCanvas canvas;
	Handler handler;
	
	@Override
	public void run() {
		handler.post(new DrawCanvas$1$1(this));
	}
}

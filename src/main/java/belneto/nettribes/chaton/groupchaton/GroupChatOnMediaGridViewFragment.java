/*
 * Group variant of the media grid fragment whose only change is the controller it creates to fill
 * the grid.
 */
package belneto.nettribes.chaton.groupchaton;

import android.view.ViewGroup;

import belneto.nettribes.chaton.ChatOnMediaGridViewFragment;
import belneto.nettribes.chaton.GridView2;
import belneto.nettribes.chaton.MediaGridController;
import belneto.nettribes.uicontroller.NApplication;

public class GroupChatOnMediaGridViewFragment extends
		ChatOnMediaGridViewFragment implements GridView2 {

	@Override
	protected MediaGridController createGridPresenter(String convId,
			NApplication app, ViewGroup mediaView) {
		// Passes the host activity, the container view and this fragment, which is the GridView2
		// the controller draws into.
		return new GroupConversationFactory(this.getActivity(), convId, app,
				mediaView, this);
	}
}

/*
 * Extends the caption done handling: the base click logic runs first. It then logs a
 * TwChatonPostShared analytics event typed SelfPost when the selected tribe's host profile has
 * SELF connection status, and PublicPost otherwise.
 */
package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class PostSharedClickListener extends CaptionDoneListener {

	final ChatOnPostCaptionsFragment fragment;

	PostSharedClickListener(ChatOnPostCaptionsFragment outer) {
		super(outer);
		fragment = outer;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// When no tribe is selected, the post counts as PublicPost.
		boolean isSelfPost = (fragment.selectedTribe != null && fragment.selectedTribe.getHostProfile().getConnectionStatus() == ConnectionStatus.SELF);

		HashMap<String, String> params = new HashMap<String, String>();
		if (isSelfPost) {
			params.put("ChatonSharedPostType", "SelfPost");
		} else {
			params.put("ChatonSharedPostType", "PublicPost");
		}
		FlurryUtils.logFlurryEvent("TwChatonPostShared", params);

	}
}

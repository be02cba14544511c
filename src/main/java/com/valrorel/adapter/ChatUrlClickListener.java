/*
 * Opens a popup fragment with a chat message's web URL when its bubble is tapped. The URL travels
 * in the fragment's arguments under a fixed key. The adapter's context is cast to FeedBackActivity
 * to show the fragment, so the adapter must be built with that activity.
 */
package com.valrorel.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.valrorel.activity.FeedBackActivity;
import com.valrorel.domain.FeedbackMessage;
import com.valrorel.fragment.feedback.UrlPopupFragment;

final class ChatUrlClickListener implements View.OnClickListener {
	private final FeedbackMessage message;
	final  ChatAdapter chatAdapter;

	ChatUrlClickListener(ChatAdapter a,final FeedbackMessage msg) {
		chatAdapter = a;
		message = msg;
	}

	@Override
	public final void onClick(View v) {
		if(!TextUtils.isEmpty(message.webUrl)){
			Fragment urlPopupFragment = new UrlPopupFragment();
			Bundle arguments = new Bundle();
			arguments.putString("com.dog.feedback.pop.url", message.webUrl);
			urlPopupFragment.setArguments(arguments);
			((FeedBackActivity) chatAdapter.context).showFragment(urlPopupFragment);
		}
		
	}
}

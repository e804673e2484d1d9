/*
 * Shows the network-error toast for VoiceDeleteCallback.onFailure, which posts this runnable with
 * runOnUiThread because the HTTP callback may run off the UI thread.
 */
package com.meltera.fnk.activity.voice;

import com.meltera.fnk.R;
import unnamed.ToastUtils;

class FailureToastRunnable implements Runnable {

	final VoiceDeleteCallback parent;

	FailureToastRunnable(VoiceDeleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtils.showToastRes(parent.activity, R.string.msg_network_error);
	}

}

/*
 * Runs after the token refresh that VoiceDeleteCallback starts on a 401, and either resends the
 * request through onConfirmed with the same key or gives up with a toast.
 */
package com.meltera.fnk.activity.voice;

import unnamed.RefreshCallback;

class RetryRefreshCallback implements RefreshCallback {

	final VoiceDeleteCallback parent;

	RetryRefreshCallback(VoiceDeleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onRetry() {
		// 尝试不足两次时重新验证，否则提示
		if (parent.activity.attemptCounter[0] < 2) {
			parent.activity.onConfirmed(parent.voiceModelKey);
		}
		else {
			parent.activity.runOnUiThread(new RetryToastRunnable(this));
		}
	}

}

/*
 * Shows the parse-error toast when VoiceDeleteCallback cannot turn a 200 response body into a
 * BaseResponse; it is posted to the UI thread and uses the application context rather than the
 * activity.
 */
package com.meltera.fnk.activity.voice;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.ToastUtils;

class NullResponseToastRunnable implements Runnable {

	final VoiceDeleteCallback parent;

	NullResponseToastRunnable(VoiceDeleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtils.showToastRes(MelteRaApplication.getContext(), R.string.response_parse_error);
	}

}

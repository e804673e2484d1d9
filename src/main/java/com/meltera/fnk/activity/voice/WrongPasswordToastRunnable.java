/*
 * Shows the wrong-password toast on the UI thread when VoiceDeleteCallback gets a 200 reply whose
 * errorNumber is 400.
 */
package com.meltera.fnk.activity.voice;

import com.meltera.fnk.R;
import unnamed.ToastUtils;

class WrongPasswordToastRunnable implements Runnable {

	final VoiceDeleteCallback parent;

	WrongPasswordToastRunnable(VoiceDeleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtils.showToastRes(parent.activity, R.string.password_wrong);
	}

}

package com.meltera.fnk.activity.voice;

import unnamed.ToastUtils;

class WrongPasswordToastRunnable implements Runnable {

	final VoicePrintActivityClosure9 parent;

	WrongPasswordToastRunnable(VoicePrintActivityClosure9 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtils.showToastRes(parent.activity, 2131690036);
	}

}

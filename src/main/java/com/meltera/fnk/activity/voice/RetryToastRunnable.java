package com.meltera.fnk.activity.voice;

import unnamed.ToastUtils;

class RetryToastRunnable implements Runnable {

	final RetryRefreshCallback parent;

	RetryToastRunnable(RetryRefreshCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtils.showToastRes(parent.parent.activity, 2131689927);
	}

}

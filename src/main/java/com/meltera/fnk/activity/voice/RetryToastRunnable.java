/*
 * Shows the network-error toast on the UI thread once RetryRefreshCallback has stopped retrying;
 * it reaches the activity through its parent's parent.
 */
package com.meltera.fnk.activity.voice;

import com.meltera.fnk.R;
import unnamed.ToastUtils;

class RetryToastRunnable implements Runnable {

	final RetryRefreshCallback parent;

	RetryToastRunnable(RetryRefreshCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ToastUtils.showToastRes(parent.parent.activity, R.string.msg_network_error);
	}

}

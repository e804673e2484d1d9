package com.meltera.fnk.fragments;

import unnamed.RefreshCallback;

class QRWebLoginFragment$2$1 implements RefreshCallback {
	final QRWebLoginFragment$2 owner;

	QRWebLoginFragment$2$1(QRWebLoginFragment$2 paramanonymous2) {
		this.owner = paramanonymous2;
	}

	@Override
	public void onRefreshed() {
		if (QRWebLoginFragment.retryCounter[0] < 2) {
			this.owner.owner.login();
			return;
		}
		this.owner.owner.onError();
	}

}

package com.meltera.fnk.fragments;

import unnamed.RefreshCallback;

class QRWebLoginFragment$4$1 implements RefreshCallback{
		final QRWebLoginFragment$4 owner;

		QRWebLoginFragment$4$1(QRWebLoginFragment$4 paramanonymous2){
			this.owner = paramanonymous2;
		}

		@Override
		public void onRefreshed(){

						if (QRWebLoginFragment.retryCounter[0] < 2) {
						 this.owner.owner.login();
						 return;
						}
			                 this.owner.owner.onError();
		}

}

package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltera.fnk.application.MelteRaApplication;

import unnamed.TokenRefresher;

class QRWebLoginFragment$4 implements Response.ErrorListener{
		final QRWebLoginFragment owner;

		QRWebLoginFragment$4(QRWebLoginFragment paramQRWebLoginFragment){
			this.owner = paramQRWebLoginFragment;
		}
		
		@Override
		public void onErrorResponse(VolleyError error){
				if ((error.networkResponse != null)
						&& (error.networkResponse.statusCode == 401)) {
					QRWebLoginFragment.retryCounter[0] += 1;
					// 重新得到token
					TokenRefresher.getInstance().refreshToken(
							MelteRaApplication.getAppContext(),
							new QRWebLoginFragment$4$1(this));
				} else
					this.owner.onError();
		}
}

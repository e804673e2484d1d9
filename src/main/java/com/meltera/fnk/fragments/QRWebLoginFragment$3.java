package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.meltera.fnk.net.response.BaseResponse;

class QRWebLoginFragment$3 implements  Response.Listener<BaseResponse>{
	final QRWebLoginFragment owner;

	QRWebLoginFragment$3(QRWebLoginFragment paramQRWebLoginFragment){
		this.owner = paramQRWebLoginFragment;
	}
	
	@Override
	public void onResponse(BaseResponse response){
		this.owner.onSuccess();
	}
	
}

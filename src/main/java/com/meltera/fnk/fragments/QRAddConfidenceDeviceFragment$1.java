package com.meltera.fnk.fragments;

import com.android.volley.Response.Listener;
import com.meltera.fnk.net.response.BaseResponse;

class QRAddConfidenceDeviceFragment$1 implements Listener<BaseResponse>{
	final QRAddConfidenceDeviceFragment owner;

	QRAddConfidenceDeviceFragment$1(QRAddConfidenceDeviceFragment paramQRAddConfidenceDeviceFragment){
		this.owner = paramQRAddConfidenceDeviceFragment;
	}
	
	@Override
	public void onResponse(BaseResponse paramBaseResponse)
	{
		this.owner.onAddSuccess();
	}
}

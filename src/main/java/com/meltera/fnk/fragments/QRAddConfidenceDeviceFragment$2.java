package com.meltera.fnk.fragments;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class QRAddConfidenceDeviceFragment$2 implements ErrorListener{
		final QRAddConfidenceDeviceFragment owner;

		QRAddConfidenceDeviceFragment$2(QRAddConfidenceDeviceFragment paramQRAddConfidenceDeviceFragment){
			this.owner = paramQRAddConfidenceDeviceFragment;
		}
		
		@Override
		public void onErrorResponse(VolleyError paramVolleyError){
			this.owner.onAddError(paramVolleyError);
		}

}

package com.meltera.fnk.fragments;

class QRAddConfidenceDeviceFragment$3 implements Runnable{
	final QRAddConfidenceDeviceFragment owner;

	QRAddConfidenceDeviceFragment$3(QRAddConfidenceDeviceFragment paramQRAddConfidenceDeviceFragment){
		this.owner = paramQRAddConfidenceDeviceFragment;
	}

	@Override
	public void run(){
		if (this.owner.callback != null)
	        this.owner.callback.onReset();
	}
}

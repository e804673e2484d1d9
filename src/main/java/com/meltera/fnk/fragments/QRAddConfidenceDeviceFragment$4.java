package com.meltera.fnk.fragments;

class QRAddConfidenceDeviceFragment$4 implements Runnable{
		final QRAddConfidenceDeviceFragment owner;

		QRAddConfidenceDeviceFragment$4(QRAddConfidenceDeviceFragment paramQRAddConfidenceDeviceFragment){
			this.owner = paramQRAddConfidenceDeviceFragment;
		}

		@Override
		public void run(){
			if (this.owner.callback != null)
		        this.owner.callback.onToggle(this.owner.deviceExists);
		}
}

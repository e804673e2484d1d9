package com.meltera.fnk.view;

import com.journeyapps.barcodescanner.CameraPreview;

class IDPViewfinderView$1 implements CameraPreview.StateListener {
    final IDPViewfinderView viewfinderView;
    
    IDPViewfinderView$1(final IDPViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }
    
    public void cameraClosed() {
    }
    
    public void cameraError(final Exception ex) {
    }
    
    public void previewSized() {
        this.viewfinderView.refreshSizes();
        this.viewfinderView.invalidate();
    }
    
    public void previewStarted() {
    }
    
    public void previewStopped() {
    }
}

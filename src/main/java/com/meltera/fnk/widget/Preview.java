package com.meltera.fnk.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import unnamed.LogUtil;

/**
 * The face screen's camera preview: shows the camera on its surface and hands each preview frame to the
 * callback (the face screen) once camera and surface are there.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private boolean surfaceReady;

    public Preview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera, Camera.PreviewCallback previewCallback) {
        if (this.camera != null && this.camera != camera) {
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
        }
        this.camera = camera;
        this.previewCallback = previewCallback;
        startPreview();
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (surfaceReady) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.error("Preview", "failed to start the preview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}

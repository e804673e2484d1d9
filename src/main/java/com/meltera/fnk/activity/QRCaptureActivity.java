/*
 * Runs a barcode scanning screen on an IDPCompoundBarcodeView, driven by the zxing CaptureManager.
 * onCreate probes the camera and shows a toast if it fails. It then reads the title and scan type
 * from the intent, sets the focus, metering and torch options, and starts a single decode. The
 * capture manager is passed onResume, onPause, onDestroy and onSaveInstanceState, and the action
 * bar is set up again on each onResume. Tapping the scanner's title text opens manual input and
 * finishes this screen.
 */
package com.meltera.fnk.activity;

import android.view.WindowManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.activity.otp.ManualInputNetAppActivity;
import com.meltera.fnk.view.IDPCompoundBarcodeView;
import com.meltera.fnk.view.MyNormalActionBar;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import unnamed.ToastUtil;

public class QRCaptureActivity extends BaseActivity
{
    private CaptureManager captureManager;
    private IDPCompoundBarcodeView barcodeView;
    private String title;
    private Intent intent;
    private MyNormalActionBar actionBar;
    private int scanType;
    Camera camera;
    
    public QRCaptureActivity() {
        super();
        this.title = "";
        this.scanType = 1;
        this.camera = null;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_qr_capture);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The probe only warns, so the scanner setup below still runs when the camera could not be
        // opened.
        if (!this.checkLockState()) {
            ToastUtil.showToastRes(this, R.string.camera_unavailable);
        }
        this.intent = this.getIntent();
        // The title stays empty unless the extra holds non-empty text, and scan_type falls back to
        // 1, the same default the constructor sets.
        if (!TextUtils.isEmpty(this.intent.getStringExtra("title"))) {
            this.title = this.intent.getStringExtra("title");
        }
        this.scanType = this.intent.getIntExtra("scan_type", 1);
        this.barcodeView = (IDPCompoundBarcodeView)this.findViewById(R.id.barcode_scanner);
        if (this.barcodeView != null) {
            this.barcodeView.setScanState(this.scanType);
            this.barcodeView.getTitleText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (view.getId() == R.id.title_text) {
                        QRCaptureActivity.this.startActivity(new Intent(QRCaptureActivity.this, ManualInputNetAppActivity.class));
                        QRCaptureActivity.this.finish();
                    }
                }
            });
            final CameraSettings cameraSettings = this.barcodeView.getBarcodeView().getCameraSettings();
            this.barcodeView.requestFocus();
            cameraSettings.setAutoFocusEnabled(true);
            cameraSettings.setContinuousFocusEnabled(true);
            // The settings are written back before captureManager.onResume resumes the barcode
            // view in onResume, which is when the camera opens with them.
            cameraSettings.setFocusMode(CameraSettings.FocusMode.MACRO);
            cameraSettings.setMeteringEnabled(true);
            cameraSettings.setAutoTorchEnabled(true);
            this.barcodeView.getBarcodeView().setCameraSettings(cameraSettings);
            this.captureManager = new CaptureManager(this, this.barcodeView);
        }
        // initializeFromIntent reads the scan options from the intent and the saved state, and
        // decode() asks for one result rather than continuous scanning.
        this.captureManager.initializeFromIntent(this.getIntent(), savedInstanceState);
        this.captureManager.decode();
    }
    
    private void handlePushNotification() {
        (this.actionBar = (MyNormalActionBar)this.findViewById(R.id.my_top_barExpire)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int id = view.getId();
                if (id == R.id.back_btn || id == R.id.left_image) {
                    QRCaptureActivity.this.finish();
                }
            }
        });
        // This runs from onResume, so the listener and title are set again each time the screen
        // comes back to the foreground.
        this.actionBar.setTitle(this.title);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.captureManager.onResume();
        this.handlePushNotification();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.captureManager.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // The field is normally null after the probe, so release runs here only if stopping or
        // releasing the camera in the probe threw.
        if (this.camera != null) {
            this.camera.release();
        }
        this.barcodeView.pause();
        this.barcodeView = null;
        super.onDestroy();
        this.captureManager.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        this.captureManager.onSaveInstanceState(outState);
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // The barcode view gets each key first, and the activity's default handling runs only when
        // it returns false.
        return this.barcodeView.onKeyDown(n, keyEvent) || super.onKeyDown(n, keyEvent);
    }
    
    // Probes whether the camera can be opened and configured, then releases it
    public boolean checkLockState() {
        // Any failure while opening or configuring the camera leaves b false. This includes a null
        // from Camera.open on a device without a back-facing camera, which makes getParameters
        // throw.
        boolean b = false;
        try {
            this.camera = Camera.open();
            final Camera.Parameters parameters = this.camera.getParameters();
            this.camera.setParameters(parameters);
            b = true;
        }
        catch (Exception ignored) {}
        // The camera is released whether or not the probe succeeded, because only one client can
        // hold it and the scanner opens it again later.
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                this.camera.release();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return b;
            }
        }
        this.camera = null;
        return b;
    }
    
    @Override
    public int isNeedVpn() {
        return 0;
    }
}

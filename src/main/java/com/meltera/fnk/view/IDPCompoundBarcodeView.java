/*
 * Compound barcode scanner view that inflates its own layout and wires a custom viewfinder to the
 * barcode surface. Callers configure it from an Intent, then drive it with resume, pause and
 * decodeSingle or decodeContinuous. Each decode wraps the caller's callback together with this
 * view. setScanState swaps between the scanning layout and a manual/hint layout with
 * state-specific texts. The volume keys turn the torch on.
 */
package com.meltera.fnk.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.client.android.DecodeHintManager;
import com.meltera.fnk.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.Map;
import java.util.Set;

import unnamed.ForwardingBarcodeCallback;

public class IDPCompoundBarcodeView extends CompoundBarcodeView {
    /**
     * These fields are filled by initViews from the inflated layout; every constructor calls it,
     * so they are set before any other method runs.
     */
    private BarcodeView barcodeView;
    private IDPViewfinderView viewfinderView;
    private LinearLayout scanLayout;
    private LinearLayout manualLayout;
    private LinearLayout extraLayout;
    private Context context;
    public TextView titleText;
    public TextView hintText;
    public TextView messageText;
    public TextView subMessageText;

    /**
     * Static accessor for the private viewfinder that keeps its IDP type, unlike getViewFinder,
     * which declares the base ViewfinderView.
     */
    public static IDPViewfinderView viewfinderOf(IDPCompoundBarcodeView view){
        return view.viewfinderView;
    }

    public TextView getTitleText(){
        return titleText;
    }

    public IDPCompoundBarcodeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public IDPCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public IDPCompoundBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Inflates the scanner layout into this view; the ids looked up below must exist in it,
        // since the results are used without null checks.
        inflate(getContext(), R.layout.fasttoken_decoder_compound, this);

        barcodeView = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
        viewfinderView = (IDPViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        scanLayout = (LinearLayout)findViewById(R.id.scan_layout);
        manualLayout = (LinearLayout) findViewById(R.id.manualLayout);
        extraLayout = (LinearLayout) findViewById(R.id.extra_layout);
        // Linking the viewfinder to the surface lets it read the framing rectangles and redraw
        // once the preview is sized.
        viewfinderView.setCameraPreview(barcodeView);
        titleText = (TextView) findViewById(R.id.title_text);
        hintText = (TextView) findViewById(R.id.hint_info);
        messageText = (TextView) findViewById(R.id.message_text);
        subMessageText = (TextView) findViewById(R.id.sub_message_text);



    }


    // switches between the scan layout and the manual/hint layout
    public void setScanState(int state){
        // States 1, 2 and 5 show the scan layout with different message pairs. States 3 and 4 show
        // the manual layout with a hint, and only 4 reveals the extra layout. States 1, 2 and 5
        // leave the extra layout's visibility as it was. Any other value shows the scan layout and
        // leaves the texts unchanged.
        switch (state){
            case 1:
                this.scanLayout.setVisibility(View.VISIBLE);
                this.manualLayout.setVisibility(GONE);
                messageText.setText(getResources().getString(R.string.scan_title_text));
                subMessageText.setText(getResources().getString(R.string.scan_sub_title_text));
                break;
            case 2:
                this.scanLayout.setVisibility(View.VISIBLE);
                this.manualLayout.setVisibility(GONE);
                messageText.setText(getResources().getString(R.string.scan_bind_title_text));
                subMessageText.setText(getResources().getString(R.string.scan_bind_sub_title_text));
                break;
            case 3:
                manualLayout.setVisibility(View.VISIBLE);
                this.scanLayout.setVisibility(GONE);
                this.extraLayout.setVisibility(GONE);
                hintText.setText(getResources().getString(R.string.no_available_dev));
                break;
            case 4:
                manualLayout.setVisibility(View.VISIBLE);
                this.scanLayout.setVisibility(GONE);
                this.extraLayout.setVisibility(View.VISIBLE);
                hintText.setText(getResources().getString(R.string.no_app_can_add));
                break;
            case 5:
                this.scanLayout.setVisibility(View.VISIBLE);
                this.manualLayout.setVisibility(GONE);
                messageText.setText(getResources().getString(R.string.scan_to_auth));
                subMessageText.setText(getResources().getString(R.string.operate_in_meltera));
                break;
            default:
                this.scanLayout.setVisibility(View.VISIBLE);
                this.manualLayout.setVisibility(GONE);
                break;
        }
    }



    @Override
    public void initializeFromIntent(Intent intent) {


        Set<BarcodeFormat> decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);
        Map<DecodeHintType,Object> decodeHints = DecodeHintManager.parseDecodeHints(intent);
        CameraSettings settings = new CameraSettings();

        // A camera id is applied only when the extra is present and non-negative; -1 is used when
        // the value is missing.
        if(intent.hasExtra("SCAN_CAMERA_ID")) {
            int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
            if(cameraId >= 0) {
                settings.setRequestedCameraId(cameraId);
            }
        }

        String customPromptMessage = intent.getStringExtra("PROMPT_MESSAGE");
        // A null prompt keeps the current status text.
        if(customPromptMessage != null) {
            setStatusText(customPromptMessage);
        }
        String characterSet = intent.getStringExtra("CHARACTER_SET");
        MultiFormatReader reader = new MultiFormatReader();

        reader.setHints(decodeHints);
        // Focus is forced to continuous autofocus regardless of the Intent.
        settings.setAutoFocusEnabled(true);
        settings.setContinuousFocusEnabled(true);
        settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);

        barcodeView.setCameraSettings(settings);
        // The decoder factory carries the parsed formats, hints and character set into decoding.
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(decodeFormats, decodeHints,characterSet,false));



    }

    /**
     * Pauses only the inner barcode surface; resume mirrors this.
     */
    public void pause() {

        barcodeView.pause();

    }

    public void resume() {
        barcodeView.resume();
    }

    public BarcodeView getBarcodeView() {

        // Looks the surface up by id on each call rather than returning the field.
        return (BarcodeView) findViewById(R.id.zxing_barcode_surface);
    }

    public ViewfinderView getViewFinder() {

        return viewfinderView;
    }

    public void decodeSingle(BarcodeCallback callback) {

        // The caller's callback is wrapped together with this view before the surface sees it.
        barcodeView.decodeSingle(new ForwardingBarcodeCallback(this ,callback));
    }

    public void decodeContinuous(BarcodeCallback callback) {

        barcodeView.decodeContinuous(new ForwardingBarcodeCallback(this ,callback));

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Either volume key turns the torch on and consumes the event. The focus and camera keys
        // are consumed with no action, and all other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                barcodeView.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                barcodeView.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}

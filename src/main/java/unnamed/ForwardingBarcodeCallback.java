/*
 * Wraps a BarcodeCallback for an IDPCompoundBarcodeView. Decoded results pass straight through to
 * the wrapped callback. Possible result points are first added one by one to the view's
 * viewfinder, so they appear on screen, and then the unchanged list goes to the wrapped callback.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.meltera.fnk.view.IDPCompoundBarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

/**
 * A simple wrapper around a BarcodeCallback which passes possible
 * ResultPoint events to the underlying BarcodeView
 */
public class ForwardingBarcodeCallback implements BarcodeCallback {

    private BarcodeCallback callback;

    final IDPCompoundBarcodeView view;

    public ForwardingBarcodeCallback(IDPCompoundBarcodeView view, BarcodeCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        this.callback.barcodeResult(result);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
        for (ResultPoint point : resultPoints) {
            IDPCompoundBarcodeView.viewfinderOf(view).addPossibleResultPoint(point);
        }
        this.callback.possibleResultPoints(resultPoints);
    }
}

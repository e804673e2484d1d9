/*
 * Viewfinder overlay drawn over the camera preview. It darkens everything outside the framing
 * rectangle, blinks a laser line across its middle, and plots candidate result points scaled from
 * preview coordinates. Framing rectangles come from the attached CameraPreview and are refreshed
 * on each draw and when the preview reports its size. While no result bitmap is set, each draw
 * schedules another redraw 30 ms later, so the overlay animates continuously. Once a result bitmap
 * is set, it is drawn in the frame instead and the timed redraws stop.
 */
package com.meltera.fnk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class IDPViewfinderView extends ViewfinderView {

    protected static final String TAG = ViewfinderView.class.getSimpleName();

    /**
     * Alpha steps for the blinking laser, advanced once per frame and wrapping after the eighth.
     */
    protected static final int[] scannerAlpha = { 0, 64, 128, 192, 255, 192, 128, 64 };

    protected final Paint paint;
    protected Bitmap resultBitmap;
    protected final int maskColor;
    protected final int resultColor;
    protected final int laserColor;
    protected final int resultPointColor;
    protected int scannerAlphaIndex;
    /**
     * Holds points gathered since the last draw; lastPossibleResultPoints holds the set drawn one
     * frame earlier, which is shown fainter.
     */
    protected List<ResultPoint> possibleResultPoints;
    protected List<ResultPoint> lastPossibleResultPoints;
    protected CameraPreview cameraPreview;

    protected Rect framingRect;
    protected Rect previewFramingRect;

    public IDPViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();

        // Colors come from the zxing_finder attributes, falling back to the library's color
        // resources; the typed array is recycled once all four are read.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_finder);

        this.maskColor = styledAttributes.getColor(R.styleable.zxing_finder_zxing_viewfinder_mask,
                resources.getColor(R.color.zxing_viewfinder_mask));

        this.resultColor = styledAttributes.getColor(R.styleable.zxing_finder_zxing_result_view,
                resources.getColor(R.color.zxing_result_view));

        this.laserColor = styledAttributes.getColor(R.styleable.zxing_finder_zxing_viewfinder_laser,
                resources.getColor(R.color.zxing_viewfinder_laser));

        this.resultPointColor = styledAttributes.getColor(R.styleable.zxing_finder_zxing_possible_result_points,
                resources.getColor(R.color.zxing_possible_result_points));

        styledAttributes.recycle();
        this.scannerAlphaIndex = 0;
        this.possibleResultPoints = new ArrayList<ResultPoint>(5);
        this.lastPossibleResultPoints = null;
    }


    public void setCameraPreview(CameraPreview view) {
        this.cameraPreview = view;
        // The listener re-reads the framing rectangles and invalidates once the preview is sized.
        view.addStateListener(new PreviewSizedListener(this));
    }




    /**
     * Keeps the previous rectangles unless both new ones are non-null, so a partly known layout
     * never replaces a complete one.
     */
    protected void refreshSizes(){
        if(cameraPreview == null){

            return ;
        }
        Rect framingRect = cameraPreview.getFramingRect();
        Rect previewFramingRect = cameraPreview.getPreviewFramingRect();

        if(framingRect != null && previewFramingRect != null){
            this.framingRect = framingRect;
            this.previewFramingRect = previewFramingRect;

        }


    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();
        if(framingRect == null || previewFramingRect == null) {
            return;
        }

        final Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // draw exterior mask
        paint.setColor((this.resultBitmap != null) ? this.resultColor : this.maskColor);
        // Four bands cover the area outside the frame: above, left, right and below. The right and
        // bottom bands start one pixel past the frame edges.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (this.resultBitmap != null) {
            // draw the result bitmap inside the framing rect
            paint.setAlpha(160);
            // A null source rect draws the whole bitmap stretched to fill the frame.
            canvas.drawBitmap(this.resultBitmap, null, frame, paint);
        } else {

            // draw a blinking laser line through the middle
            paint.setColor(this.laserColor);
            paint.setAlpha(IDPViewfinderView.scannerAlpha[this.scannerAlphaIndex]);
            // For example, index 7 draws alpha 64 and then wraps to 0, so the next frame's laser
            // is fully transparent.
            this.scannerAlphaIndex = (this.scannerAlphaIndex + 1) % IDPViewfinderView.scannerAlpha.length;
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
            // These scales map preview coordinates onto the frame. A 600-pixel-wide frame over a
            // 1200-pixel preview gives 0.5, so a point at x 400 lands 200 pixels right of
            // frame.left.
            float scaleX = (float) frame.width() / (float) previewFrame.width();
            float scaleY = (float) frame.height() / (float) previewFrame.height();

            final List<ResultPoint> currentPossible = this.possibleResultPoints;
            final List<ResultPoint> currentLast = this.lastPossibleResultPoints;
            final int frameLeft = frame.left;
            final int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                // With no new points, the faint set from the previous frame is still drawn this
                // time and then dropped.
                this.lastPossibleResultPoints = null;

            } else {
                // The list is swapped for a new one rather than cleared, because the old list
                // becomes lastPossibleResultPoints and is drawn again next frame at radius 3.
                this.possibleResultPoints = new ArrayList<ResultPoint>(5);
                this.lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(this.resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 6.0F, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(this.resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 3.0F, paint);
                }
            }


            // The redraw region extends 6 pixels past the frame, matching the radius of the
            // largest point circles.
            postInvalidateDelayed(30L, frame.left - 6, frame.top - 6, frame.right
                    + 6, frame.bottom + 6);

        }
    }

    @Override
    public void drawViewfinder() {
        // Clears the result bitmap and recycles it, so a bitmap handed to drawResultBitmap is
        // owned by this view from then on.
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    @Override
    public void drawResultBitmap(Bitmap barcode) {
        // Setting a bitmap switches onDraw to the result view and stops the timed redraws.
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = this.possibleResultPoints;
        points.add(point);
        int size = points.size();
        // Once the list exceeds 60 points, the oldest are dropped down to 30; at 61 points, the
        // first 31 are removed.
        if (size > 60) {
            // trim it
            points.subList(0, size - 30).clear();
        }
    }


    static class PreviewSizedListener implements CameraPreview.StateListener {
        final IDPViewfinderView viewfinderView;
    
        PreviewSizedListener(final IDPViewfinderView viewfinderView) {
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
}

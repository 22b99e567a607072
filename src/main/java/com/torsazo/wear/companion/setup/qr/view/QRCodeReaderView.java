/*
 * A SurfaceView whose surface lifecycle owns the camera. surfaceCreated opens the camera and
 * starts the preview with this view as the frame callback, and surfaceDestroyed stops and releases
 * it. Each frame is decoded as a QR code only while canScan is true and a listener is set. A
 * failed open is reported once through cameraNotFound, and every frame without a readable code
 * triggers QRCodeNotFoundOnCamImage.
 */
package com.torsazo.wear.companion.setup.qr.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Camera preview that reads QR codes: while scanning is allowed, each preview frame is decoded and
 * a found text is handed to the listener with the frame and the camera parameters.
 */
@SuppressWarnings("deprecation")
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, byte[] points, Camera.Parameters parameters);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    public OnQRCodeReadListener listener;
    /**
     * Turning this off skips frames without stopping the preview, so scanning can resume by
     * setting it back to true.
     */
    public boolean canScan = true;
    public Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    public QRCodeReaderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setCanScan(boolean canScan) {
        this.canScan = canScan;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back-facing camera. The next call then
            // throws, and that is handled as camera not found.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // A camera that opened but failed to start is released so that a later open can get
            // it.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
            }
            camera = null;
            if (listener != null) {
                listener.cameraNotFound();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stop and release so no frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The callback runs for every preview frame, so these cheap checks come before the
        // parameter lookup and the decode.
        if (!canScan || listener == null || data == null) {
            return;
        }
        // The preview size from the parameters tells how to read the raw frame bytes.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        try {
            // The first width × height bytes of the frame are read as luminance over the whole
            // uncropped frame, and false means the image is not mirrored.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // The raw frame bytes and the parameters they were read with are passed in the slots
            // after the text.
            listener.onQRCodeRead(result.getText(), data, parameters);
        } catch (Exception e) {
            // Any decode failure lands here, including a frame with no code, so this fires on
            // every such frame while scanning.
            listener.QRCodeNotFoundOnCamImage();
        }
    }
}

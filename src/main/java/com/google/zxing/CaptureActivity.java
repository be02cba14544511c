package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selranex.R;

/**
 * Scans a box's QR code with the camera and returns its text under "kaolapoID" (KlpChoiceActivity,
 * request 16). Each preview frame is decoded inside the viewfinder's framing rectangle.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qr_code_scan);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            closeCamera();
            setResult(RESULT_OK, new Intent().putExtra("kaolapoID", text));
            finish();
        }
    }

    /**
     * Decodes an NV21 preview frame: the framing rectangle where it lies within the frame, else the
     * whole frame. Returns the code's text, or null when the frame holds none.
     */
    String decode(byte[] data, int width, int height) {
        Rect rect = new Rect(CameraManager.get().getFramingRect());
        View view = findViewById(R.id.viewfinder_view);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // The viewfinder sets the rectangle in its own coordinates; the frame has the preview's size.
            rect.set(rect.left * width / view.getWidth(), rect.top * height / view.getHeight(),
                    rect.right * width / view.getWidth(), rect.bottom * height / view.getHeight());
        }
        if (rect.isEmpty() || !rect.intersect(0, 0, width, height)) {
            rect.set(0, 0, width, height);
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

/*
 * Scans codes through the camera preview, opening the camera in onResume and releasing it in
 * onPause and onDestroy. The camera and the preview surface can become ready in either order, so
 * openCamera and surfaceCreated both call startPreview, and startPreview runs only once both
 * exist. Each preview frame is handed to the ZXing reader, and a frame without a code is skipped.
 * The first frame that decodes releases the camera and finishes the screen with the code's text.
 */
package com.talberio.v2pay.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talberio.v2pay.R;

import java.io.IOException;

/**
 * Scans a bar code or QR code with the camera and returns its text as the extra "result" with
 * RESULT_OK. The extra "desc" is shown under the preview.
 */
public class BarCodeScanActivity extends BasicActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Preview size, read once when the camera opens; onPreviewFrame relies on it to know how many
     * luminance bytes make up a frame, so it must match the camera's actual preview size.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * One reader serves every frame; it is reset after each attempt.
     */
    private MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code_scan);
        ((TextView) findViewById(R.id.tv_scan_desc)).setText(getIntent().getStringExtra("desc"));
        ((SurfaceView) findViewById(R.id.sv_scan)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * The preview callback is set at once, so frames are decoded even before the surface exists.
     */
    private void openCamera() {
        // Keeps a second call from opening the camera again while it is still held.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // no camera, or no permission for it
            e.printStackTrace();
            finish();
            return;
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        // This rotates only what is drawn on the surface; the frame bytes keep the sensor's
        // orientation, which is why decoding uses the unrotated preview width and height.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Whichever of the camera and the surface arrives second starts the preview.
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared first so no more frames reach onPreviewFrame. mCamera is set
            // to null so a later openCamera or releaseCamera sees no camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Decodes one NV21 frame; a frame without a code is skipped and the next one is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reads the whole frame with no crop and no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
                0, 0, mPreviewWidth, mPreviewHeight, false);
        Result result;
        try {
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            // Runs whether or not the frame decoded, so the reader starts clean for the next
            // frame.
            mReader.reset();
        }
        // The camera is released before finishing so later frames cannot decode again and set a
        // second result.
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from attaching the preview to a destroyed
        // surface.
        mHolder = null;
    }
}

/*
 * Reads a code from the camera preview and returns its text to the caller. The camera opens in
 * onResume, but the surface holder only arrives through surfaceCreated. showPreview is called from
 * both places and attaches the display once both exist, whichever comes first. Each preview frame
 * goes to one shared MultiFormatReader. When a frame decodes, its text is sent back with RESULT_OK
 * under the extra "result" and the activity finishes. onPause detaches the callback and releases
 * the camera.
 */
package com.pelvibex.ukongm.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans a QR or bar code with the camera: each preview frame is decoded with zxing until one
 * holds a code, whose text goes back to the caller in the extra "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        // The surface may already exist when the activity resumes, so the display is attached here
        // too. If the holder is still null this does nothing, and surfaceCreated attaches it
        // later.
        showPreview();
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that onPreviewFrame is not handed frames
            // from a camera that is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Once the field is null, a later onPause and showPreview both skip the released
            // camera.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        showPreview();
    }

    private void showPreview() {
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Dropping the holder keeps the next onResume from binding the preview to a destroyed
        // surface.
        holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The first width×height bytes of the frame are read as luminance and nothing is cropped.
        // For example, a 640×480 preview uses bytes 0 to 307199.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            // The reader is reset after every attempt, whether it decoded or not, so no state from
            // this frame carries into the next one.
            reader.reset();
        }
    }
}

/*
 * Scans a QR code with the legacy camera API. onCreate builds a column of title text, preview
 * surface and hint text, and asks for the camera permission if it is missing. onResume opens the
 * camera and starts the preview, with this activity as the per-frame callback. onPreviewFrame
 * decodes each frame and finishes on the first success, and onPause releases the camera. The
 * preview display is attached by whichever of onResume and surfaceCreated comes second, since it
 * needs both camera and surface.
 */
package com.xd.scan.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tornetra.future.config.Common;

import java.io.IOException;

/**
 * Shows the "title" and "hint" extras around the camera preview and decodes each preview frame
 * (NV21) until a QR code is found; its text goes back under "result" with Common.SCAN_RESULT_CODE.
 */
public class ScanActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text("title"));
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        // Height 0 with weight 1 gives the preview all the height the two texts leave.
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(text("hint"));
        setContentView(layout);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    private TextView text(String extra) {
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra(extra));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as for a cancelled request, also closes the page.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    /** Opens the camera when allowed; after the permission request this runs again. */
    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            // This rotates only what is shown: frames passed to onPreviewFrame keep the sensor
            // orientation, which QR decoding accepts.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            showPreview();
            camera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void showPreview() {
        try {
            // In either order the first call finds one part missing and does nothing, and the
            // second attaches.
            if (camera != null && surface != null) {
                camera.setPreviewDisplay(surface);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        showPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // Only the first width*height bytes, the Y plane of NV21, are read as luminance, over
            // the whole frame and unmirrored. The camera argument is not used.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                    0, 0, previewSize.width, previewSize.height, false);
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(Common.SCAN_RESULT_CODE, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: the next one is tried.
        }
    }
}

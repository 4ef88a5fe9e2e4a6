package com.wellevia.global.core.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.wellevia.global.base.utils.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * The back camera, shown on the scan screen's surface, handing single preview frames to the
 * decoder: each frame goes to the given handler as a message (what, width, height, NV21 bytes).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final String TAG = "---CameraManager---";
    /** Preview sizes above this many pixels make decoding slow without reading better. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera (or the first one) onto the surface, with continuous focus and the
     * largest preview size within MAX_PREVIEW_PIXELS.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened;
        try {
            opened = Camera.open();
            if (opened == null && Camera.getNumberOfCameras() > 0) {
                opened = Camera.open(0);
            }
        } catch (RuntimeException e) {
            throw new IOException("camera not available", e);
        }
        if (opened == null) {
            throw new IOException("no camera");
        }
        camera = opened;
        configure(camera);
        camera.setPreviewDisplay(holder);
    }

    private void configure(Camera c) {
        try {
            Camera.Parameters parameters = c.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    int pixels = size.width * size.height;
                    if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            c.setParameters(parameters);
            Camera.Size size = c.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        } catch (RuntimeException e) {
            LogUtil.logError(TAG + "configure: " + e.getMessage());
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame to the handler as message what (arg1 width, arg2 height,
     * obj the NV21 bytes). Does nothing while the preview is stopped.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        final int width = previewWidth;
        final int height = previewHeight;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                handler.obtainMessage(what, width, height, data).sendToTarget();
            }
        });
    }
}

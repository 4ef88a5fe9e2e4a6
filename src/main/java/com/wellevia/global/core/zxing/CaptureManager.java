package com.wellevia.global.core.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * Runs the camera scan of a scan screen: the camera preview on its surface, frames decoded by
 * CaptureHandler, each code read handed to the result listener. Follows the screen's lifecycle:
 * start once the views exist, then onResume, onPause and onDestroy as the fragment gets them.
 */
public class CaptureManager implements SurfaceHolder.Callback, DecodeResultListener {

    private static final String TAG = "---CaptureManager---";
    /** CaptureHandler's restart message. */
    private static final int RESTART_PREVIEW = 6;

    private final Fragment fragment;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final CameraManager cameraManager;
    private ScanResultListener resultListener;
    private CaptureHandler handler;
    private boolean hasSurface;
    private boolean started;
    private boolean resumed;

    /**
     * cameraManager may be null for the device's back camera.
     */
    public CaptureManager(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView,
                          CameraManager cameraManager) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.cameraManager = cameraManager != null ? cameraManager : new CameraManager();
    }

    public void setResultListener(ScanResultListener listener) {
        this.resultListener = listener;
    }

    public void start() {
        started = true;
        surfaceView.getHolder().addCallback(this);
        resumed = true;
        openIfReady();
    }

    public void onResume() {
        resumed = true;
        openIfReady();
    }

    public void onPause() {
        resumed = false;
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    public void onDestroy() {
        onPause();
        surfaceView.getHolder().removeCallback(this);
        started = false;
    }

    private void openIfReady() {
        if (!started || !resumed || !hasSurface || handler != null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceView.getHolder());
            handler = new CaptureHandler(activity, viewfinderView, cameraManager, this);
        } catch (IOException | RuntimeException e) {
            LogUtil.logError(TAG + "camera not opened: " + e.getMessage());
            cameraManager.closeDriver();
        }
    }

    /**
     * A code was read: the listener gets its text; when it does not take it (false), scanning
     * goes on.
     */
    @Override
    public void handleDecodeResult(Result result, Bitmap bitmap, float scaleFactor) {
        boolean taken = resultListener != null && result != null && resultListener.onResultCallback(result.getText());
        if (!taken && handler != null) {
            handler.sendEmptyMessage(RESTART_PREVIEW);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}

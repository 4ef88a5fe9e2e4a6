package com.wellevia.global.core.zxing.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.global.core.zxing.camera.CameraManager;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the camera and the screen never wait for it. Its
 * handler (getHandler) takes decode requests (1) and quit (5); results go back to the capture
 * handler as decode succeeded (3) or failed (2).
 */
public final class DecodeThread extends Thread {

    private final Handler resultHandler;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(Activity activity, CameraManager cameraManager, Handler resultHandler) {
        super("QrDecodeThread");
        this.resultHandler = resultHandler;
    }

    /**
     * Waits until the thread's looper is running.
     */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(resultHandler);
        handlerReady.countDown();
        Looper.loop();
    }
}

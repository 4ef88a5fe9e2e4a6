package com.wellevia.global.core.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.wellevia.global.core.zxing.camera.CameraManager;
import com.wellevia.global.core.zxing.decode.DecodeThread;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

    private Activity activity;
    private ViewfinderView viewfinderView;

    private final DecodeThread decodeThread;
    private State state;

    private final CameraManager cameraManager;
    private final DecodeResultListener resultListener;

    /**
     * PREVIEW while a frame is out for decoding, SUCCESS after a result and before the first
     * request, DONE after quitSynchronously. Only SUCCESS lets restartPreviewAndDecode request a
     * frame.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    /**
     * 构造函数，初始化二维码扫码结果的处理 Handler
     *
     * @param activity      activity
     * @param viewfinderView 扫码界面 UI
     * @param cameraManager  取景器管理类
     * @param listener       识别结果处理器
     */
    public CaptureHandler(Activity activity, ViewfinderView viewfinderView,
                          CameraManager cameraManager, DecodeResultListener listener) {
        this.activity = activity;
        this.viewfinderView = viewfinderView;
        this.resultListener = listener;
        decodeThread = new DecodeThread(activity, cameraManager, this);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        state = State.SUCCESS;

        // Must be assigned before restartPreviewAndDecode runs, because that call reads this
        // field.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    public void quitSynchronously() {
        // DONE turns later restart requests into no-ops. The message removals below stop a late
        // success from setting SUCCESS again.
        state = State.DONE;
        cameraManager.stopPreview();
        // 5: quit
        Message quit = Message.obtain(decodeThread.getHandler(), 5);
        quit.sendToTarget();
        try {
            // Wait at most half a second; should be enough time, and onPause() will timeout quickly
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        // 3: decode succeeded, 2: decode failed
        removeMessages(3);
        removeMessages(2);
    }

    /**
     * Requests at most one frame per SUCCESS, so repeated restart messages (6) don't pile up
     * decode requests.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // 1: decode
            cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                    1);
            if (viewfinderView != null) {
                viewfinderView.refresh();
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 6: // restart preview
                restartPreviewAndDecode();
                break;
            case 3: // decode succeeded
                // Unlike a failed decode, success requests no new frame. Scanning resumes only on
                // a restart message (6).
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                float scaleFactor = 1.0f;
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0,
                                compressedBitmap.length, null);
                        // Mutable copy:
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    // Bundle.getFloat returns 0 for a missing key, so a bundle without it gives 0,
                    // not the 1.0 default above.
                    scaleFactor = bundle.getFloat("barcode_scaled_factor");
                }
                resultListener.handleDecodeResult((Result) message.obj,
                        barcode, scaleFactor);

                break;
            case 2: // decode failed
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                        1);
                break;
        }
    }

}

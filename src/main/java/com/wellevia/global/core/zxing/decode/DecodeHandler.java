/*
 * Decodes camera preview frames on the thread whose looper it is built on, which must already be
 * prepared. A DECODE message carries arg1 width, arg2 height and obj the NV21 bytes, the layout
 * CameraManager.requestPreviewFrame sends. Each frame ends in one DECODE_FAILED or
 * DECODE_SUCCEEDED message to the result handler. A success carries a JPEG of the frame. QUIT
 * stops the loop.
 */
package com.wellevia.global.core.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads QR codes from NV21 preview frames on the decode thread.
 */
final class DecodeHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_FAILED = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int QUIT = 5;

    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Once QUIT has set this false, messages still queued are dropped.
     */
    private boolean running = true;

    DecodeHandler(Handler resultHandler) {
        super(Looper.myLooper());
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are looked for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            running = false;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        if (data != null && width > 0 && height > 0) {
            // The whole frame is the crop, from 0,0 at full width and height and not mirrored.
            // Only the luminance bytes of the NV21 frame are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                    false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                // Clears the reader's state after each frame, found or not, while keeping the
                // hints set in the constructor.
                reader.reset();
            }
        }
        if (result == null) {
            // Null data, a zero size or no code found all end as one failure message.
            Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
            return;
        }
        Message success = Message.obtain(resultHandler, DECODE_SUCCEEDED, result);
        Bundle bundle = new Bundle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        // Quality 50 over the whole frame. If compression fails, the bundle has only the scale
        // factor.
        if (image.compressToJpeg(new Rect(0, 0, width, height), 50, out)) {
            bundle.putByteArray("barcode_bitmap", out.toByteArray());
        }
        // 1.0 because the frame was decoded at its full size.
        bundle.putFloat("barcode_scaled_factor", 1.0f);
        success.setData(bundle);
        success.sendToTarget();
    }
}
